/*
 * Maps pager positions to months counted from January 1970, building one month fragment per page.
 */
package melnodex.thridpart.calendar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class CalendarPagerAdapter extends FragmentStatePagerAdapter {

	private int mSize;

	public CalendarPagerAdapter(FragmentManager fm, int size) {
		super(fm);
		mSize = size;
	}

	@Override
	public Fragment getItem(int position) {
		int year  = position2Year(position);
		int month = position2Month(position);
		return CalendarPagerFragment.newInstance(year, month);
	}

	@Override
	public int getCount() {
		return mSize * 2;
	}

	public int position2Year(int position) {
		// Position 0 is January 1970; e.g. position 25 gives (25 + 23640) / 12 = 1972, and
		// position2Month gives 23665 % 12 + 1 = 2, February.
		return (position + 1970 * 12) / 12;
	}

	public int position2Month(int position) {
		return (position + 1970 * 12) % 12 + 1;
	}
}
