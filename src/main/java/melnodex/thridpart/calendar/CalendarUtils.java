/*
 * Builds month pages for a calendar and tracks one selected date in a lazily created singleton.
 * Pages are counted in months from January 1970: number2select and number2today turn dates into
 * page indexes, and calendarDate fills a page's 42 cells. Each cell gets a solar date plus lunar
 * day names, solar terms and festivals. Lunar values come from android.icu ChineseCalendar, and
 * solar term days are computed from an approximate solar longitude. setSelect, getSelect,
 * type2solar and number2today all share the selection.
 */
package melnodex.thridpart.calendar;

import android.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * 日历数据：月视图的6x7日期（公历、农历、节气、节日）、选中日期与日期颜色。
 * 翻页的第0页为1970年1月。
 */
public class CalendarUtils {
	private static CalendarUtils instance;

	/** 月份名称，下标为月份-1 */
	public static final String[] LUNAR_DAYS_U = {"一月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "十一月", "十二月"};

	private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "冬月", "腊月"};
	private static final String[] LUNAR_NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
	/** 二十四节气，自小寒（1月上旬）起，每月两个 */
	private static final String[] TERMS_24 = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
			"立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
			"立冬", "小雪", "大雪", "冬至"};
	/**
	 * Keys are "month-day" without zero padding, matching how calendarDate builds them from ints,
	 * for example "5-1".
	 */
	private static final Map<String, String> SOLAR_FESTIVALS = new HashMap<>();
	private static final Map<String, String> LUNAR_FESTIVALS = new HashMap<>();
	static {
		SOLAR_FESTIVALS.put("1-1", "元旦");
		SOLAR_FESTIVALS.put("2-14", "情人节");
		SOLAR_FESTIVALS.put("3-8", "妇女节");
		SOLAR_FESTIVALS.put("3-12", "植树节");
		SOLAR_FESTIVALS.put("5-1", "劳动节");
		SOLAR_FESTIVALS.put("5-4", "青年节");
		SOLAR_FESTIVALS.put("6-1", "儿童节");
		SOLAR_FESTIVALS.put("7-1", "建党节");
		SOLAR_FESTIVALS.put("8-1", "建军节");
		SOLAR_FESTIVALS.put("9-10", "教师节");
		SOLAR_FESTIVALS.put("10-1", "国庆节");
		SOLAR_FESTIVALS.put("12-25", "圣诞节");
		LUNAR_FESTIVALS.put("1-1", "春节");
		LUNAR_FESTIVALS.put("1-15", "元宵节");
		LUNAR_FESTIVALS.put("5-5", "端午节");
		LUNAR_FESTIVALS.put("7-7", "七夕");
		LUNAR_FESTIVALS.put("8-15", "中秋节");
		LUNAR_FESTIVALS.put("9-9", "重阳节");
		LUNAR_FESTIVALS.put("12-8", "腊八节");
	}

	/** 选中日期，null为未选 */
	private volatile CalendarDate.Solar mSelect;
	private DateCalendarSpecial mDcSpecial = new DateCalendarSpecial();

	private CalendarUtils() {}

	public static synchronized CalendarUtils getInstance() {
		if (instance == null) instance = new CalendarUtils();
		return instance;
	}

	//---------------------------------------------------------------------------------------------- 选中与翻页

	/**
	 * 以提醒日期（yyyy-MM-dd）为选中日期，为空或无效时选中今天。
	 * @return 到今天（或到更晚的选中日期）所在月的月数，翻页数为其2倍
	 */
	public int number2today(String remindDate) {
		CalendarDate.Solar select = parse(remindDate);
		// Stores the selection as a side effect, so later number2select calls use it.
		mSelect = select != null ? select : today();
		CalendarDate.Solar today = today();
		int todayIndex = (today.year - 1970) * 12 + today.month - 1;
		// Adding 1 turns the larger index into a page count, so whichever comes later, today or
		// the selection, still has a page. January 1970 is index 0 and December 1970 is index 11.
		return Math.max(todayIndex, number2select()) + 1;
	}

	/** 选中日期所在月的页码，未选时为今天所在月 */
	public int number2select() {
		CalendarDate.Solar select = mSelect != null ? mSelect : today();
		return (select.year - 1970) * 12 + select.month - 1;
	}

	public void setSelect(CalendarDate.Solar solar) {
		if (solar == null) {
			mSelect = null;
		} else {
			// Copies the fields so later changes to the caller's object do not move the selection.
			CalendarDate.Solar select = new CalendarDate.Solar();
			select.year = solar.year;
			select.month = solar.month;
			select.day = solar.day;
			mSelect = select;
		}
	}

	/** @return 选中日期 yyyy-MM-dd，未选为null */
	public String getSelect() {
		// Read once so the null check and the formatting use the same object.
		CalendarDate.Solar select = mSelect;
		return select == null ? null : String.format(Locale.CHINA, "%04d-%02d-%02d", select.year, select.month, select.day);
	}

	/**
	 * 当月日期的颜色下标：4为今天，3为选中，其余为0（非当月的1由列表自己给出）
	 */
	public int type2solar(CalendarDate.Solar solar) {
		CalendarDate.Solar today = today();
		// Today is checked first, so a selection on today still gets 4.
		if (same(solar, today)) return 4;
		if (same(solar, mSelect)) return 3;
		return 0;
	}

	private boolean same(CalendarDate.Solar a, CalendarDate.Solar b) {
		return a != null && b != null && a.year == b.year && a.month == b.month && a.day == b.day;
	}

	private CalendarDate.Solar today() {
		Calendar calendar = Calendar.getInstance();
		CalendarDate.Solar solar = new CalendarDate.Solar();
		solar.year = calendar.get(Calendar.YEAR);
		solar.month = calendar.get(Calendar.MONTH) + 1;
		solar.day = calendar.get(Calendar.DAY_OF_MONTH);
		return solar;
	}

	private CalendarDate.Solar parse(String date) {
		try {
			String[] ymd = date.trim().split("-");
			int year = Integer.parseInt(ymd[0]);
			int month = Integer.parseInt(ymd[1]);
			int day = Integer.parseInt(ymd[2]);
			// Rejects a month outside 1-12 or a day past that month's length from mDcSpecial. A
			// null date, a missing part or a non-number throws and also returns null.
			if (month < 1 || month > 12 || day < 1 || day > mDcSpecial.month2days(mDcSpecial.isLeapYear(year), month)) {
				return null;
			}
			CalendarDate.Solar solar = new CalendarDate.Solar();
			solar.year = year;
			solar.month = month;
			solar.day = day;
			return solar;
		} catch (Exception e) {
			return null;
		}
	}

	//---------------------------------------------------------------------------------------------- 月视图

	/**
	 * 月视图的42天：自本月1日所在周的周日起，6行7列；isInclude 为是否本月。
	 * 每天都带农历（日名、节日）与公历节日、节气。
	 */
	public List<CalendarDate> calendarDate(int year, int month) {
		List<CalendarDate> list = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear drops the current time fields, so only the set date at noon remains.
		calendar.set(year, month - 1, 1, 12, 0, 0);
		// SUNDAY is 1, so a month whose 1st falls on a Wednesday (4) steps back 3 days, and a
		// month starting on Sunday stays put.
		calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));

		ChineseCalendar chinese = new ChineseCalendar();
		Map<Integer, String> terms = new HashMap<>();
		Set<Integer> termMonths = new HashSet<>();
		for (int i = 0; i < 42; i++) {
			int y = calendar.get(Calendar.YEAR);
			int m = calendar.get(Calendar.MONTH) + 1;
			int d = calendar.get(Calendar.DAY_OF_MONTH);
			CalendarDate date = new CalendarDate(y, m, d, y == year && m == month);
			// Term days are computed once for each year and month met in the 42 cells, which span
			// up to three months. Keys are year*10000 + month*100 + day.
			if (termMonths.add(y * 100 + m)) {
				for (int t = 0; t < 2; t++) {
					// Each month has two terms: month 1 gives indexes 0 and 1, and month 3 gives 4
					// and 5.
					int index = (m - 1) * 2 + t;
					terms.put(y * 10000 + m * 100 + termDay(y, index), TERMS_24[index]);
				}
			}
			date.solar.term24 = terms.get(y * 10000 + m * 100 + d);
			date.solar.festival = SOLAR_FESTIVALS.get(m + "-" + d);

			chinese.setTimeInMillis(calendar.getTimeInMillis());
			CalendarDate.Lunar lunar = new CalendarDate.Lunar();
			lunar.year = chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
			lunar.month = chinese.get(ChineseCalendar.MONTH) + 1;
			lunar.day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
			lunar.isleap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
			// Lunar day 1 shows the month name, with the leap marker in front in a leap month.
			// Other days use lunarDay.
			lunar.dayName = lunar.day == 1 ? (lunar.isleap ? "闰" : "") + LUNAR_MONTHS[lunar.month - 1] : lunarDay(lunar.day);
			// Leap months get no lunar festival. The last day of month 12 gets the eve label
			// whether it is the 29th or the 30th, overriding the table.
			if (!lunar.isleap) {
				lunar.festival = LUNAR_FESTIVALS.get(lunar.month + "-" + lunar.day);
				if (lunar.month == 12 && lunar.day == chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)) {
					lunar.festival = "除夕";
				}
			}
			date.lunar = lunar;

			list.add(date);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/** 农历日名：初一…初十、十一…二十、廿一…廿九、三十 */
	private String lunarDay(int day) {
		// Day 15 uses index 4 after the ten prefix, and day 25 uses index 4 after the twenty
		// prefix.
		if (day <= 10) return "初" + LUNAR_NUMBERS[day - 1];
		if (day < 20) return "十" + LUNAR_NUMBERS[day - 11];
		if (day == 20) return "二十";
		if (day < 30) return "廿" + LUNAR_NUMBERS[day - 21];
		return "三十";
	}

	/**
	 * 节气在北京时间的日期（日）：求太阳视黄经到达 285° + 15° × index 的时刻。
	 * @param index 0为小寒，23为冬至
	 */
	private int termDay(int year, int index) {
		// Modulo 360 wraps the later terms: index 5 gives 360, which becomes 0, and index 6 gives
		// 15.
		double longitude = (285 + 15 * index) % 360;
		// 自1月6日起每个节气约隔15.2天，再按黄经差迭代
		double jd = julianDay(year, 1, 6) + index * 365.2422 / 24;
		// Each of six rounds moves jd by the remaining angle times days per degree. The difference
		// is first folded into -180 to 180 so each step takes the short way around.
		for (int i = 0; i < 6; i++) {
			double diff = longitude - sunLongitude(jd);
			diff -= 360 * Math.floor((diff + 180) / 360);
			jd += diff * 365.2422 / 360;
		}
		Calendar beijing = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		// 2440587.5 is the Julian day of the Unix epoch, so this turns the day count into
		// milliseconds before the day is read in GMT+8.
		beijing.setTimeInMillis((long) ((jd - 2440587.5) * 86400000L));
		return beijing.get(Calendar.DAY_OF_MONTH);
	}

	/** 公历日期0时（世界时）的儒略日 */
	private double julianDay(int year, int month, int day) {
		// January and February count as months 13 and 14 of the previous year, and b is the
		// Gregorian calendar correction.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		int a = year / 100;
		int b = 2 - a + a / 4;
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	/** 太阳视黄经（度），低精度算法，误差约0.01° */
	private double sunLongitude(double jd) {
		double t = (jd - 2451545.0) / 36525;
		double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
		double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
		double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
				+ (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
		// Folds the angle into the range 0 to 360.
		return lambda - 360 * Math.floor(lambda / 360);
	}
}
