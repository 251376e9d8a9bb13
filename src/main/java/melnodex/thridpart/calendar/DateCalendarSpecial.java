/*
 * Gregorian helpers: isLeapYear's result feeds month2days to size a month.
 */
package melnodex.thridpart.calendar;

//公历的闰年与每月天数
public class DateCalendarSpecial {

	public DateCalendarSpecial() {}

	/** 闰年：能被4整除且不能被100整除，或能被400整除 */
	public boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * 当月天数
	 * @param isLeapYear 是否闰年
	 * @param month 1-12
	 */
	public int month2days(boolean isLeapYear, int month) {
		switch (month) {
			case 2:
				return isLeapYear ? 29 : 28;
			case 4:
			case 6:
			case 9:
			case 11:
				return 30;
			// Months outside 1-12, such as 0 or 13, also land here and get 31.
			default:
				return 31;
		}
	}
}
