/*
 * Formats and parses date-time strings for display, sorting keys and reminders, always with a
 * fresh SimpleDateFormat in the device's default time zone. Inputs come in three forms:
 * "yyyy-MM-dd HH:mm:ss" strings, "yyyy-MM-dd" strings, and epoch values in seconds, which are
 * multiplied by 1000 before formatting. The relative-time helpers (groupsTime and the two
 * notesTime overloads) compare the parsed time with now and pick a label from the app's string
 * resources. The idx overloads build sortable decimal strings, either from a timestamp or by
 * placing a value between two neighbours' indexes. Parse failures never propagate from most
 * methods: each one returns its own fallback ("", -1, 0, the input, or the current time).
 */
package melnodex.thridpart.utils;

import android.content.Context;

import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CRemindInfo;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * One day in milliseconds, 86,400,000; the trailing L makes the final multiply long, and
     * remindDate shifts by this fixed amount per day.
     */
    private static final long MILLIS_DAY        = 1000 * 60 * 60 * 24L;
    // ------------------------------------------------
    private static DateUtils instance = null;

    private DateUtils() {
    }

    public static DateUtils getInstance() {
        if (instance == null) {
            instance = new DateUtils();
        }
        return instance;
    }

    /**
     * 当前时间
     *
     * @return
     */
    public String createDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 当前时间
     *
     * @return
     */
    public String createDate(long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(milliseconds));
    }

    /**
     * @param create_time 秒数
     * @return
     */
    public String createDate(String create_time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = "";
        try {
            // Input is epoch seconds, so it is scaled to milliseconds; any parse failure leaves
            // the result as "".
            date = formatter.format(new Date(Long.parseLong(create_time) * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @param create_time 时间字符串, 加上指定毫秒数
     * @return
     */
    public String createDate(String create_time, long stamp) {
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Adds the offset in milliseconds, e.g. "… 10:00:00" with stamp 90000 becomes "…
            // 10:01:30"; on failure the input string is returned unchanged.
            long create_seconds = sdf.parse(create_time).getTime() + stamp;
            create_time = sdf.format(new Date(create_seconds));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return create_time;
    }

    /**
     * 秒数转年月日
     *
     * @param create_time
     * @return
     */
    public String ymd2time(String create_time) {
        String date;
        try {
            // Parses epoch seconds and formats with the localized date pattern and no time suffix;
            // a non-numeric input yields "".
            date = seconds2ymd(BaseApplication.getContext(), Long.parseLong(create_time), "");
        } catch (Exception e) {
            date = "";
        }
        return date;
    }

    /**
     * 获取秒数 转年月日
     *
     * @param seconds
     * @return
     */
    public String ymd2time(long seconds) {
        return seconds2ymd(BaseApplication.getContext(), seconds, "");
    }

    /**
     * 获取带时分格式
     *
     * @param create_time
     * @return
     */
    public String ymd2second(String create_time) {
        String date;
        try {
            // The " HH:mm" suffix is appended to the localized date pattern, so the result shows
            // the date followed by hours and minutes.
            date = seconds2ymd(BaseApplication.getContext(), Long.parseLong(create_time), " HH:mm");
        } catch (Exception e) {
            date = "";
        }
        return date;
    }

    /**
     * 根据指定时间转年月日格式
     *
     * @param create_time
     * @return
     */
    public String ymd2date(String create_time) {
        return ymd2date(create_time, false);
    }

    /**
     * 根据指定时间转年月日格式
     *
     * @param create_time
     * @return
     */
    public String ymd2date(String create_time, boolean isSecond) {
        String date;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 注意MM月
            final String second = isSecond ? " HH:mm" : "";
            // Converts the parsed milliseconds to seconds because seconds2ymd multiplies by 1000
            // again.
            long create_seconds = sdf.parse(create_time).getTime() / 1000;

            date = seconds2ymd(BaseApplication.getContext(), create_seconds, second);
        } catch (Exception e) {
            date = "";
        }
        return date;
    }

    /**
     * 根据秒数转指定时间
     *
     * @param seconds
     * @return
     */
    public String ymd(String seconds) {
        String date;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Same output pattern as createDate(String); bad input also gives "".
            date = dateFormat.format(new Date(Long.parseLong(seconds) * 1000));
        } catch (Exception e) {
            date = "";
        }
        return date;
    }

    /**
     * 秒转当前时间
     *
     * @param seconds
     * @return
     */
    private String seconds2ymd(Context context, long seconds, String key) {
        // The date pattern comes from a string resource on the application context, so its layout
        // follows the current locale; key is appended to it as extra pattern text.
        String timeFormat = BaseApplication.getContext().getString(R.string.statistics_detail_time);
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat + key);
        return dateFormat.format(new Date(seconds * 1000));
    }

    /**
     * 当天时间
     *
     * @return
     */
    public String todayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 消息发送中显示时分
     *
     * @return
     * @throws Exception
     */
    public String hm() throws Exception {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(new Date(System.currentTimeMillis()));
        // Keeps everything from the space onward, so the result includes a leading space, e.g. "
        // 14:05".
        dateString = dateString.substring(dateString.indexOf(" "), dateString.length());
        return dateString;
    }

    /**
     * 聊天首页列表时间
     *
     * @param context
     *            上下文对象
     * @param local_time
     *            时间
     */
    public String groupsTime(Context context, String local_time) {
        // Stays 0 if parsing fails, which sends the method to the "just now" branch.
        double seconds = 0;
        int cur_year = 0;
        int bef_year = 0;
        int cur_hour = 0;
        Calendar curCanlendar = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            curCanlendar.setTime(new Date());
            long cur_time = curCanlendar.getTimeInMillis();
            cur_year = curCanlendar.get(Calendar.YEAR);
            cur_hour = curCanlendar.get(Calendar.HOUR_OF_DAY);
            long befTimestamp = format.parse(local_time).getTime();
            // From here curCanlendar holds the parsed time, not now; every later field read
            // describes the input time.
            curCanlendar.setTime(format.parse(local_time));
            bef_year = curCanlendar.get(Calendar.YEAR);
            // Integer millisecond division truncates to whole seconds before widening to double,
            // so 59,999 ms counts as 59 seconds. A future time gives a negative value and also
            // lands in the first branch.
            seconds = (cur_time - befTimestamp) / 1000; // 秒
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (seconds < 60) {
            local_time = context.getString(R.string.date_seconds);
        } else {
            double time = seconds / (60.0);
            if ((time >= 1.0) && (time < 60.0)) {
                // Whole minutes, 1 to 59, are passed into the date_minute format string.
                local_time = context.getString(R.string.date_minute, (int) time);
            } else {
                time /= (60.0);
                if ((time >= 1.0) && (time < 24.0)) {
                    int hour = curCanlendar.get(Calendar.HOUR_OF_DAY);
                    int minute = curCanlendar.get(Calendar.MINUTE);

                    // Under 24 hours ago but with a later clock hour than now means the time fell
                    // on the previous calendar day, e.g. now 01:00 and input 22:30 gives the
                    // date_days label instead of "22:30".
                    if (hour > cur_hour) {
                        local_time = context.getString(R.string.date_days);
                    } else {
                        local_time = String.format("%d:%02d", hour, minute);
                    }
                } else {
                    // Days are floored here, so 1.9 days counts as 1 and shows the date_days
                    // label; 2 to 7 days show a weekday name.
                    time = Math.floor(time / (24.0));
                    if ((time >= 1.0) && (time <= 7.0)) {
                        if (time == 1.0) {
                            local_time = context.getString(R.string.date_days);
                        } else {
                            // DAY_OF_WEEK runs 1 (Sunday) to 7, so the array is indexed from 0
                            // starting at Sunday, and the weekday is that of the input time.
                            local_time = context.getResources().getStringArray(R.array.date_weeks)[curCanlendar
                                    .get(Calendar.DAY_OF_WEEK) - 1];
                        }
                    } else {
                        // Older than a week: same year shows "M-d", otherwise "yyyy-M-d", with no
                        // zero padding.
                        if (cur_year == bef_year) {
                            int month = curCanlendar.get(Calendar.MONTH) + 1;
                            int days = curCanlendar.get(Calendar.DAY_OF_MONTH);
                            local_time = String.format("%d-%d", month, days);
                        } else {
                            int month = curCanlendar.get(Calendar.MONTH) + 1;
                            int days = curCanlendar.get(Calendar.DAY_OF_MONTH);
                            local_time = String.format("%d-%d-%d", bef_year, month, days);
                        }
                    }
                }
            }
        }

        return local_time;
    }

    /**
     * 笔记中的时间格式
     *
     * @param context
     * @param local_time
     * @return
     */
    public String notesTime(final Context context, String local_time) {
        // Null or blank input returns "" before any parsing.
        if (local_time == null || local_time.trim().length() == 0) {
            return "";
        }

        double seconds = 0;
        int cur_year = 0;
        int bef_year = 0;
        int cur_hour = 0;
        Calendar curCanlendar = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            curCanlendar.setTime(new Date());
            long cur_time = curCanlendar.getTimeInMillis();
            cur_year = curCanlendar.get(Calendar.YEAR);
            cur_hour = curCanlendar.get(Calendar.HOUR_OF_DAY);
            long befTimestamp = format.parse(local_time).getTime();
            curCanlendar.setTime(format.parse(local_time));
            bef_year = curCanlendar.get(Calendar.YEAR);
            seconds = (cur_time - befTimestamp) / 1000;// 秒
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Boundaries here differ from groupsTime: up to and including 60 seconds counts as "just
        // now", and exactly 60 minutes (3600 s) still uses the minute label with 60.
        if (seconds <= 60) {
            local_time = context.getString(R.string.date_seconds);
        } else {
            double time = (seconds) / (60.0);
            if (time > 1.0 && time <= 60.0) {
                // 1分到60分
                local_time = context.getString(R.string.date_minute, (int) time);
            } else {
                time /= (60.0);
                if (time > 1.0 && time <= 24.0) {
                    // 1小时到24小时
                    int hour = curCanlendar.get(Calendar.HOUR_OF_DAY);
                    int minute = curCanlendar.get(Calendar.MINUTE);
                    // Under a day ago, the clock time is prefixed with the date_days label when
                    // its hour is later than the current hour, meaning it was yesterday. Otherwise
                    // only " H:mm" remains, with a leading space.
                    local_time = ((hour > cur_hour) ? dateDays(context) : "") + String.format(" %d:%02d", hour, minute);
                } else {
                    // Unlike groupsTime, days are not floored, so 1.5 days is within the 1 to 7
                    // range.
                    time /= (24.0);
                    if (time > 1.0 && time <= 7.0) {
                        // 1天到7天
                        int hour = curCanlendar.get(Calendar.HOUR_OF_DAY);
                        int minute = curCanlendar.get(Calendar.MINUTE);
                        // Inside this branch time is already greater than 1.0, so the weekday name
                        // of the input date is used, followed by its time.
                        String week = (time == 1.0) ? dateDays(context) : dateWeeks(context, curCanlendar);
                        local_time = week + String.format(" %d:%02d", hour, minute);
                    } else if (cur_year == bef_year) {
                        int month = curCanlendar.get(Calendar.MONTH) + 1;
                        int days = curCanlendar.get(Calendar.DAY_OF_MONTH);
                        int hour = curCanlendar.get(Calendar.HOUR_OF_DAY);
                        int minute = curCanlendar.get(Calendar.MINUTE);
                        // Same-year older notes show "M-d H:mm"; other years prepend the year.
                        local_time = String.format("%d-%d %d:%02d", month, days, hour, minute);
                    } else {
                        int month = curCanlendar.get(Calendar.MONTH) + 1;
                        int days = curCanlendar.get(Calendar.DAY_OF_MONTH);
                        int hour = curCanlendar.get(Calendar.HOUR_OF_DAY);
                        int minute = curCanlendar.get(Calendar.MINUTE);
                        local_time = String.format("%d-%d-%d %d:%02d", bef_year, month, days, hour, minute);
                    }
                }
            }
        }
        return local_time;
    }

    /**
     * 笔记中的时间格式
     *
     * @param context
     * @param local_time
     * @return
     */
    public String notesTime(final Context context, String local_time, boolean isTags) {
        // No null check here: a null or unparseable input leaves seconds at 0 and curCanlendar at
        // now, so the result is the current "H:mm".
        double seconds = 0;
        int cur_year = 0;
        int bef_year = 0;
        int cur_hour = 0;
        Calendar curCanlendar = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            curCanlendar.setTime(new Date());
            long cur_time = curCanlendar.getTimeInMillis();
            cur_year = curCanlendar.get(Calendar.YEAR);
            cur_hour = curCanlendar.get(Calendar.HOUR_OF_DAY);
            long befTimestamp = format.parse(local_time).getTime();
            curCanlendar.setTime(format.parse(local_time));
            bef_year = curCanlendar.get(Calendar.YEAR);
            // Floating-point division keeps fractional seconds, unlike the other two relative-time
            // methods.
            seconds = ((double) (cur_time - befTimestamp)) / 1000d;// 秒
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 保底格式
        int hour = curCanlendar.get(Calendar.HOUR_OF_DAY);
        int minute = curCanlendar.get(Calendar.MINUTE);
        // Base label is the input's "H:mm"; each later branch only adds a prefix to it.
        local_time = String.format("%d:%02d", hour, minute);

        // Up to 60 seconds and from 1 to 60 minutes, the label stays the bare "H:mm".
        if (!(seconds <= 60)) {
            // 1分到60分保持时分格式
            double time = seconds / (60.0);
            if (!(time > 1.0 && time <= 60.0)) {
                time /= (60.0);
                if (time > 1.0 && time <= 24.0) {
                    // 1小时到24小时
                    local_time = ((hour > cur_hour) ? (dateDays(context) + " ") : "") + local_time;
                } else {
                    time /= (24.0);
                    if (time > 1.0 && time <= 7.0) {
                        // 1天到7天
                        String week = dateWeeks(context, curCanlendar);
                        // Between 1 and 7 days the prefix is always the weekday name; this
                        // overload never uses the date_days label for that range.
                        local_time = week + " " + local_time;
                    } else {
                        int month = curCanlendar.get(Calendar.MONTH) + 1;
                        int days = curCanlendar.get(Calendar.DAY_OF_MONTH);

                        if (cur_year == bef_year) {
                            // Beyond a week the prefix is "M-d " in the same year, or "yyyy-M-d "
                            // otherwise.
                            local_time = String.format("%d-%d ", month, days) + local_time;
                        } else {
                            local_time = String.format("%d-%d-%d ", bef_year, month, days) + local_time;
                        }

                    }
                }
            }
        }

        return local_time;
    }

    private String dateDays(Context context) {
        return context.getString(R.string.date_days);
    }

    private String dateWeeks(Context context, Calendar curCanlendar) {
        // Index is DAY_OF_WEEK - 1, so the date_weeks array must list seven names starting at
        // Sunday.
        return context.getResources().getStringArray(R.array.date_weeks)[curCanlendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public long parseSeconds(String create_time) {
        long date;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 注意MM月
            // Keeps only the first 10 characters, so a full "yyyy-MM-dd HH:mm:ss" string is
            // accepted. Shorter strings throw and give 0.
            create_time = create_time.substring(0, 10);
            // The result is midnight of that day in local time, in milliseconds.
            date = sdf.parse(create_time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            date = 0;
        }
        return date;
    }

    public String ymdhms() {
        // Compact 14-digit timestamp with no separators, e.g. "yyyyMMddHHmmss".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 计算创建时间
     *
     * @param local_time
     * @return
     */
    public String ymdhms(String local_time) {
        String date;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 将字符串转化为时间格式
            long create_seconds = sdf.parse(local_time).getTime();
            date = String.valueOf(create_seconds);
        } catch (Exception e) {
            // An unparseable input falls back to the current time in milliseconds, so the caller
            // always gets a numeric string.
            date = String.valueOf(System.currentTimeMillis());
        }
        return date;
    }

    /**
     * 把年月日 时分字符串 转时间戳, 未指定时分时取09:00
     *
     * @param seconds
     * @return
     */
    public long ymdhm(String seconds, String hm) {
        long create_seconds = -1;
        String time;

        if (hm == null || hm.trim().length() == 0) {
            // A missing or blank time defaults to 09:00, so a bare date becomes 9 a.m. that day.
            time = "09:00";
        } else {
            time = hm;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 将字符串转化为时间格式
            // Returns epoch milliseconds; -1 signals a date or time that did not parse.
            create_seconds = sdf.parse(seconds + " " + time).getTime();
        } catch (Exception e) {
            // 什么都不用做
        }
        return create_seconds;
    }

    /**
     * 把年月日 时分字符串 转时间戳
     *
     * @param seconds
     * @return
     */
    public long ymdhm(String seconds) {
        long create_seconds = -1;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 将字符串转化为时间格式
            // Same as the two-argument form but expects date and time in one string; -1 on
            // failure.
            create_seconds = sdf.parse(seconds).getTime();
        } catch (Exception e) {
            // 什么都不用做
        }
        return create_seconds;
    }

    /**
     * 根据时间生成索引值
     *
     * @param local_time
     * @return
     */
    public String idx(String local_time) {
        // The default offset of 0.01 puts the index just after the timestamp in seconds.
        return idx(local_time, 0.01);
    }

    public String idx(String local_time, double offset) {
        String szNoFormat = "0";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long befTimestamp = format.parse(local_time).getTime();
            long szTimeStamp = befTimestamp;

            NumberFormat numberFormat = NumberFormat.getInstance();
            // Grouping is turned off so large numbers have no thousands separators and can be read
            // back with Double.parseDouble.
            numberFormat.setGroupingUsed(false);
            // Index is the time in seconds plus the offset, e.g. a parsed 1,500 ms gives 1.5 +
            // 0.01 = 1.51. On failure "0" is returned.
            szNoFormat = numberFormat.format((szTimeStamp / 1000.0) + offset);
        } catch (Exception e) {
        }
        return szNoFormat;
    }

    /**
     * 移动的索引值
     *
     * @param curr
     * @param next
     * @return
     */
    public String idx(CIncSyncNotes.CNotesInfo curr, CIncSyncNotes.CNotesInfo next, String localTime) {
        String szNoFormat;
        if (next == null) {
            // With no following item, the index comes from the supplied time via idx(String).
            szNoFormat = idx(localTime);
        } else {
            NumberFormat numberFormat = NumberFormat.getInstance();// dou转string 默认是会加逗号分隔
            numberFormat.setGroupingUsed(false);
            double idx_curr = Double.parseDouble(curr.getIdx());
            double idx_next = Double.parseDouble(next.getIdx());
            // Requires curr to be non-null whenever next is given, and both indexes must parse as
            // doubles.
            double idx_offset = idx_next - idx_curr;

            // A gap larger than 1 moves just one step past curr, e.g. 10 and 15 give 11. Otherwise
            // the midpoint is used, e.g. 10 and 10.5 give 10.25.
            if (idx_offset > 1) {
                idx_next = idx_curr + 1;
                szNoFormat = numberFormat.format(idx_next);
            } else {
                double idx_value = (idx_curr + idx_next) / 2.0;
                szNoFormat = numberFormat.format(idx_value);
            }
        }
        return szNoFormat;
    }

    /**
     * 提醒的索引值
     *
     * @param curr
     * @param next
     * @return
     */
    public String idx(CRemindInfo curr, CRemindInfo next) {
        NumberFormat numberFormat = NumberFormat.getInstance();// dou转string 默认是会加逗号分隔
        numberFormat.setGroupingUsed(false);
        String szNoFormat;
        // A missing curr, or one whose team title is 0, means the new index goes 0.01 before next,
        // so next must be present here.
        if (curr == null || curr.getTeamTitle() == 0) {
            double idx_next = Double.parseDouble(next.getIdx());
            idx_next -= 0.01;
            szNoFormat = numberFormat.format(idx_next);
        } else if (next == null || next.getTeamTitle() == 0) {
            double idx_curr = Double.parseDouble(curr.getIdx());
            double idx_sorder = idx_curr + 0.01;
            szNoFormat = numberFormat.format(idx_sorder);
        } else {
            double idx_curr = Double.parseDouble(curr.getIdx());
            double idx_next = Double.parseDouble(next.getIdx());
            // When curr sorts before next, the new index is curr + 0.01, e.g. 5 and 6 give 5.01.
            // Otherwise it is the midpoint, e.g. 6 and 5 give 5.5.
            if (idx_curr < idx_next) {
                double idx_sorder = idx_curr + 0.01;
                szNoFormat = numberFormat.format(idx_sorder);
            } else {
                double idx_value = (idx_curr + idx_next) / 2;
                szNoFormat = numberFormat.format(idx_value);
            }
        }
        return szNoFormat;
    }

    /**
     *
     * @param offset
     *            表示相差天数
     * @return
     */
    public String remindDate(int offset) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Offset counts whole days from now and may be negative, e.g. -1 gives yesterday's
        // "yyyy-MM-dd".
        return sdf.format(new Date(System.currentTimeMillis() + MILLIS_DAY * offset));
    }

    public long differenceTime(String createTime, String nowTime) {
        long between;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long timestamp = dateFormat.parse(createTime).getTime();
            long now = dateFormat.parse(nowTime).getTime();
            // Milliseconds from createTime to nowTime; negative if nowTime is earlier, and 0 if
            // either string fails to parse.
            between = now - timestamp;

        } catch (Exception e) {
            e.printStackTrace();
            between = 0;
        }
        return between;
    }

    /**
     * 秒数转年月日 时分
     *
     * @param create_time
     * @return
     */
    public String recordwords(String create_time) {
        long seconds = System.currentTimeMillis();
        try {
            // Input is epoch seconds; if it does not parse, the current time is formatted instead.
            seconds = Long.parseLong(create_time) * 1000;
        } catch (Exception e) {

        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(new Date(seconds));
    }

    /**
     * 获得该日期是星期几
     *
     * @param dayInWeek
     * @return
     */
    private String getDayInWeek(int dayInWeek) {

        // Maps Calendar DAY_OF_WEEK (1 = Sunday … 7 = Saturday) to two-letter codes; any other
        // value keeps the default "SU".
        String weekday = "SU";
        switch (dayInWeek) {
            case 1:
                weekday = "SU";
                break;
            case 2:
                weekday = "MO";
                break;
            case 3:
                weekday = "TU";
                break;
            case 4:
                weekday = "WE";
                break;
            case 5:
                weekday = "TH";
                break;
            case 6:
                weekday = "FR";
                break;
            case 7:
                weekday = "SA";
                break;

        }

        return weekday;
    }

    /**
     * 获得该日期是星期几
     *
     * @param dayInWeek
     * @return
     */
    private String getDayInWeekCHN(int dayInWeek) {
        // Same 1 to 7 Sunday-first mapping to single Chinese weekday characters, with Sunday as
        // the default.
        String weekday = "日";
        switch (dayInWeek) {
            case 1:
                weekday = "日";
                break;
            case 2:
                weekday = "一";
                break;
            case 3:
                weekday = "二";
                break;
            case 4:
                weekday = "三";
                break;
            case 5:
                weekday = "四";
                break;
            case 6:
                weekday = "五";
                break;
            case 7:
                weekday = "六";
                break;
        }

        return weekday;
    }

    /**
     * 获得月份的中文
     *
     * @param monthInMonth
     * @return
     */
    private String getMonthInCHN(int monthInMonth) {
        // Maps months 1 to 12 to Chinese numerals; out-of-range values return the value for
        // January.
        String weekday = "一";
        switch (monthInMonth) {
            case 1:
                weekday = "一";
                break;
            case 2:
                weekday = "二";
                break;
            case 3:
                weekday = "三";
                break;
            case 4:
                weekday = "四";
                break;
            case 5:
                weekday = "五";
                break;
            case 6:
                weekday = "六";
                break;
            case 7:
                weekday = "七";
                break;
            case 8:
                weekday = "八";
                break;
            case 9:
                weekday = "九";
                break;
            case 10:
                weekday = "十";
                break;
            case 11:
                weekday = "十一";
                break;
            case 12:
                weekday = "十二";
                break;
        }

        return weekday;
    }

    /**
     * Returns null when the string is not "yyyy-MM-dd"; each public wrapper below replaces null
     * with its own default.
     */
    private Calendar getCanlender(String date) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = null;
        try {
            Date d = sdf.parse(date);
            calendar = Calendar.getInstance();
            calendar.setTime(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * 获得该日期是星期几
     *
     * @param date
     *            yyyy-MM-dd
     * @return
     */
    public String getDayInWeek(String date) {

        Calendar calendar = getCanlender(date);
        if (calendar == null) {
            // An unparseable date is reported as Sunday.
            return "SU";
        }

        int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return getDayInWeek(dayInWeek);
    }

    /**
     * 获得该日期是星期几
     *
     * @param date
     *            yyyy-MM-dd
     * @return
     */
    public String getDayInWeekCHN(String date) {
        Calendar calendar = getCanlender(date);
        if (calendar == null) {
            return "日";
        }
        int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return getDayInWeekCHN(dayInWeek);
    }

    /**
     * 获得该日期是几号
     *
     * @param date
     *            yyyy-MM-dd
     * @return
     */
    public String getDayInMonth(String date) {

        Calendar calendar = getCanlender(date);
        if (calendar == null) {
            // Fallback for an unparseable date is "1".
            return "1";
        }

        int dayInMonth = calendar.get(Calendar.DAY_OF_MONTH);
        return (dayInMonth) + "";
    }

    /**
     * 获得该日期是几月
     *
     * @param date
     *            yyyy-MM-dd
     * @return
     */
    public String getMonth(String date) {

        Calendar calendar = getCanlender(date);
        if (calendar == null) {
            return "1";
        }

        // Calendar months are 0-based, so 1 is added to give 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        return (month) + "";
    }

    /**
     * 获得该日期是几月
     *
     * @param date
     *            yyyy-MM-dd
     * @return
     */
    public String getMonthCHN(String date) {
        Calendar calendar = getCanlender(date);
        if (calendar == null) {
            return "一";
        }

        int month = calendar.get(Calendar.MONTH) + 1;
        return getMonthInCHN(month);
    }

    /**
     * 获得下一天
     *
     * @param dateString
     * @return
     */
    public String getNextDay(String dateString) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(stringToDate(dateString));
        // Adding to DAY_OF_MONTH rolls over month and year, e.g. the last day of a month becomes
        // the 1st of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date dd = calendar.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(dd);
    }

    /**
     * 获得上一天
     *
     * @param dateString
     * @return
     */
    public String getLastDay(String dateString) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(stringToDate(dateString));
        // Subtracting one day also rolls back across month and year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date dd = calendar.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(dd);
    }

    /**
     * Returns null when the string is not "yyyy-MM-dd".
     */
    public Date stringToDate(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public boolean isDateFirstBigger(String str1, String str2) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(str1);
            dt2 = sdf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // True only when the first date is strictly later; equal dates give false.
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

    /**
     * 返回时间戳,type 1)"yyyy-MM-dd HH:mm" 2)"yyyy-MM-dd HH:mm:ss"
     */
    public long seconds(String date, int type) {
        SimpleDateFormat simpleDateFormat = null;
        // type 1 expects "yyyy-MM-dd HH:mm" and type 2 expects "yyyy-MM-dd HH:mm:ss"; both parse
        // with Locale.CHINA.
        switch (type) {
            case 1:
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                break;
            case 2:
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                break;
            default:
                break;
        }
        // An unknown type, like a parse failure below, yields the current time in milliseconds
        // rather than an error value.
        if (simpleDateFormat == null) {
            return System.currentTimeMillis();
        } else {
            try {
                return simpleDateFormat.parse(date).getTime();
            } catch (Exception e) {
            }
        }
        return System.currentTimeMillis();
    }

}
