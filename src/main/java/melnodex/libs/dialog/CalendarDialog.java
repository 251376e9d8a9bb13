/*
 * Date picker that reports the picked date as a zero-padded "YYYY-MM-DD" string. The public
 * constructors take the current time, a Calendar, a YYYY-MM-DD string or explicit fields, and all
 * lead to a private one that wires the platform listener. The callback may be attached with
 * addCallback at any time before a date is picked.
 */
package melnodex.libs.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import melnodex.thridpart.utils.LogUtils;

import java.util.Calendar;

public class CalendarDialog extends DatePickerDialog {
    /**
     * Callback of this dialog only; it receives the dates picked in this dialog.
     */
    private ICalendarCallback mCallback;

    public CalendarDialog(Context context) {
        this(context, Calendar.getInstance());
    }

    /**
     * 
     * @param context
     * @param dateTime YYYY-MM-DD
     */
    public CalendarDialog(Context context, String dateTime) {
        this(context, onCreateCalendar(dateTime));
    }

    public CalendarDialog(Context context, Calendar calendar) {
        this(context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 
     * 描述：构造函数
     * 
     * @param context
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */
    public CalendarDialog(Context context, int year, int monthOfYear, int dayOfMonth) {
        this(context, new CalendarDialog[1], year, monthOfYear, dayOfMonth);
    }

    /**
     * The listener has to be built inside the super call, before this exists. It therefore reaches
     * the dialog through a one-element array that is filled right after super returns. A pick made
     * with no callback attached is dropped.
     */
    private CalendarDialog(Context context, final CalendarDialog[] self, int year, int monthOfYear, int dayOfMonth) {
        super(context, THEME_HOLO_LIGHT, new OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (self[0] != null && self[0].mCallback != null) {
                    // Picker months start at 0, so 1 is added: month 0 and day 5 give "-01-05".
                    self[0].mCallback.onCalendarDate(String.format("%04d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth));
                }
            }
        }, year, monthOfYear, dayOfMonth);
        self[0] = this;
    }

    /**
     * 
     * 描述：解析 YYYY-MM-DD，无效时返回当前时间
     * 
     * @param birthday
     * @return
     */
    private static Calendar onCreateCalendar(String birthday) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Reads fixed offsets 0–4, 5–7 and 8–10. Shorter text, null or non-digits throw and
            // are caught, which leaves the calendar at the current time.
            int year = Integer.parseInt(birthday.substring(0, 4));
            int month = Integer.parseInt(birthday.substring(5, 7));
            int day = Integer.parseInt(birthday.substring(8, 10));
            // A zero or negative part also keeps the current time.
            if (year <= 0 || month <= 0 || day <= 0) {
                return calendar;
            }

            // Calendar months are zero-based, hence month − 1.
            calendar.set(year, month - 1, day);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return calendar;
    }

    /**
     * 
     * @param callback
     */
    public CalendarDialog addCallback(ICalendarCallback callback) {
        mCallback = callback;
        return this;
    }

    public static interface ICalendarCallback {
        /**
         * 
         * @param dateTime YYYY-MM-DD
         */
        public void onCalendarDate(String dateTime);
    }

}
