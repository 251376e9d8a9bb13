/*
 * Checks that showDate rounds a time up to the next 5-minute step and carries over: 10:57 becomes
 * 11:00, and 23:58 on 2023-12-31 becomes 00:00 on 2024-01-01. A time already on a step, such as
 * 09:40 on leap day 2024-02-29, stays as it is.
 */
package melnodex.thridpart.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The date wheels (year, month, day, hour, 5-minute steps) round a shown time up to the next
 * step, carrying into the hour, day and year.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectDateViewTest {

	@Test
	public void shownTimeRoundsUpToTheNextFiveMinutesWithCarry() {
		SelectDateView view = new SelectDateView(RuntimeEnvironment.getApplication());
		view.showDate("2024-03-05 10:57");
		assertEquals("2024-03-05 11:00", view.date());
		view.showDate("2023-12-31 23:58");
		assertEquals("2024-01-01 00:00", view.date());
		view.showDate("2024-02-29 09:40");
		assertEquals("2024-02-29 09:40", view.date());
	}
}
