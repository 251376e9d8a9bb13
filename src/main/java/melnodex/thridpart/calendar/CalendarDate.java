/*
 * Carries one calendar cell: solar fields set by the four-argument constructor, a lunar part that
 * constructor leaves null, and an inclusion flag.
 */
package melnodex.thridpart.calendar;

public class CalendarDate {
	//是否包含
	public boolean isInclude;

	//阳历
	public Solar solar;
	public static class Solar {
		public int    year;
		public int    month;
		public int     day;
		public String  festival;
		public String  term24;
	}

	//阴历
	public Lunar lunar;
	public static class Lunar {
		public int     year;
		public int    month;
		public int      day;
		public boolean isleap;
		public String  festival;
		public String  dayName;
	}

	public CalendarDate() {}

	public CalendarDate(int year, int month, int day, boolean _isInclude) {
		solar = new Solar();
		solar.year  = year;
		solar.month = month;
		solar.day   = day;

		isInclude = _isInclude;
	}

	/** 是否相同日子 */
	public boolean isSameDay(Solar _solar) {
		// False when either side is null; festival and term fields are ignored, so only year,
		// month and day decide.
		return solar != null
				&& _solar != null
				&& solar.year  == _solar.year
				&& solar.month == _solar.month
				&& solar.day   == _solar.day;
	}

}
