/*
 * Checks DateUtils.groupsTime against dates relative to now. Three days ago should give that day's
 * weekday name from R.array.date_weeks. One day ago should give R.string.date_days instead. A
 * fixed date in an earlier year should give the year, month and day without zero padding.
 */
package melnodex.thridpart.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import melnodex.app.R;

/**
 * The time label of a notes group: a weekday within the last week, month-day this year,
 * year-month-day before.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

	/**
	 * Keeps the current time of day and moves back whole calendar days. The result is formatted as
	 * "yyyy-MM-dd HH:mm:ss", the form groupsTime is given here.
	 */
	private String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	@Test
	public void groupsTimeNamesTheWeekdayWithinAWeekAndTheDateBefore() {
		Context context = RuntimeEnvironment.getApplication();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -3);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an array index from 0 to
		// 6. For example, a Wednesday (4) picks date_weeks[3].
		String weekday = context.getResources().getStringArray(R.array.date_weeks)[c.get(Calendar.DAY_OF_WEEK) - 1];
		assertEquals(weekday, DateUtils.getInstance().groupsTime(context, daysAgo(3)));
		// Yesterday gives the date_days string, not a weekday, even though it is also within the
		// last week.
		assertEquals(context.getString(R.string.date_days), DateUtils.getInstance().groupsTime(context, daysAgo(1)));
		// "2019-03-05 10:00:00" gives "2019-3-5": the year is kept and the leading zeros of month
		// and day are dropped.
		assertEquals("2019-3-5", DateUtils.getInstance().groupsTime(context, "2019-03-05 10:00:00"));
	}
}
