/*
 * A date-and-time picker built from five wheels: year, month, day, hour and minute in 5-minute
 * steps. Each wheel's item index maps to a value by a fixed offset: year - 1970, month - 1, day -
 * 1, hour, and minute / 5. showDate writes a time into the wheels, and date() reads them back as a
 * formatted string. The year and month wheels report when scrolling stops, so the day wheel can be
 * rebuilt with the right number of days.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import melnodex.app.R;
import melnodex.thridpart.calendar.DateCalendarSpecial;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.view.wheel.MinutesAdapter;
import melnodex.thridpart.view.wheel.NumericWheelAdapter;
import melnodex.thridpart.view.wheel.OnWheelScrollListener;
import melnodex.thridpart.view.wheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

public class SelectDateView extends LinearLayout implements OnWheelScrollListener{

    private static final String FORMAT = "%d-%02d-%02d %02d:%02d";
    private final static int DEFAULT_YEAR = 2018;
    private WheelView[] mWheelViews;
    private DateCalendarSpecial mDcSpecial;

    public SelectDateView(Context context){
        this(context,null);
    }

    public SelectDateView(Context context, @Nullable AttributeSet attrs){
        super(context,attrs);
        View.inflate(context, R.layout.select_view_date,this);

        this.mWheelViews = new WheelView[5];
        this.mWheelViews[0] = (WheelView)findViewById(R.id.wv_select_year);
        this.mWheelViews[1] = (WheelView)findViewById(R.id.wv_select_month);
        this.mWheelViews[2] = (WheelView)findViewById(R.id.wv_select_day);
        this.mWheelViews[3] = (WheelView)findViewById(R.id.wv_select_hour);
        this.mWheelViews[4] = (WheelView)findViewById(R.id.wv_select_minute);
        this.mDcSpecial = new DateCalendarSpecial();

        //设置年Adapter
        this.mWheelViews[0].setAdapter(new NumericWheelAdapter(1970,2050));
        // Cyclic wheels wrap around, so scrolling past 2050 returns to 1970.
        this.mWheelViews[0].setCyclic(true);
        this.mWheelViews[0].setTextSize(R.dimen.textsize_dp_17);

        //设置月Adapter
        this.mWheelViews[1].setAdapter(new NumericWheelAdapter(1,12,"%02d"));
        this.mWheelViews[1].setCyclic(true);
        this.mWheelViews[1].setTextSize(R.dimen.textsize_dp_17);

        //设置日期Adapter
        this.mWheelViews[2].setAdapter(new NumericWheelAdapter(1,31,"%02d"));
        this.mWheelViews[2].setCyclic(true);
        this.mWheelViews[2].setTextSize(R.dimen.textsize_dp_17);

        //设置小时Adapter
        this.mWheelViews[3].setAdapter(new NumericWheelAdapter(0,23,"%02d"));
        this.mWheelViews[3].setCyclic(true);
        this.mWheelViews[3].setTextSize(R.dimen.textsize_dp_17);

        //设置分钟Adapter
        this.mWheelViews[4].setAdapter(new MinutesAdapter(0,55,5));
        this.mWheelViews[4].setCyclic(true);
        this.mWheelViews[4].setTextSize(R.dimen.textsize_dp_17);

        showDate(null);

        // Only year and month change how many days a month has, so only these two wheels need the
        // day-wheel rebuild.
        this.mWheelViews[0].addScrollingListener(this);
        this.mWheelViews[1].addScrollingListener(this);
    }

    public void showDate(String date){
        long time = DateUtils.getInstance().seconds(date,1);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(time);
        // Rounds up to the next 5-minute step here, so 10:57 carries into 11:00 (hour, day and
        // month included).
        current.add(Calendar.MINUTE, (5 - current.get(Calendar.MINUTE) % 5) % 5);
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH) + 1;
        int day = current.get(Calendar.DAY_OF_MONTH);

        boolean isLeptYear = this.mDcSpecial.isLeapYear(year);
        // The day wheel gets a fresh adapter sized to this month, for example 29 entries for
        // February of a leap year.
        int maxDay = this.mDcSpecial.month2days(isLeptYear,month);
        int hour = current.get(Calendar.HOUR_OF_DAY);
        int minute = current.get(Calendar.MINUTE);

        this.mWheelViews[0].setCurrentItem(year - 1970);
        this.mWheelViews[1].setCurrentItem(month - 1);
        this.mWheelViews[2].setAdapter(new NumericWheelAdapter(1,maxDay,"%02d"));
        // The current day is set after the new adapter, because replacing the adapter changes the
        // wheel's items.
        this.mWheelViews[2].setCurrentItem(day - 1);
        this.mWheelViews[3].setCurrentItem(hour);
        // After the rounding above, the minute is always a multiple of 5, so the division is
        // exact; for example 35 gives index 7.
        this.mWheelViews[4].setCurrentItem(minute / 5);
    }

    /**
     * Reverses the index offsets. For example, indices 48, 2, 14, 9 and 7 give "2018-03-15 09:35".
     */
    public String date(){
        int year  = this.mWheelViews[0].getCurrentItem() + 1970;
        int month = this.mWheelViews[1].getCurrentItem() + 1;
        int day   = this.mWheelViews[2].getCurrentItem() + 1;
        int hour  = this.mWheelViews[3].getCurrentItem();
        int minute = this.mWheelViews[4].getCurrentItem() * 5;

        // A fixed locale keeps the digits and separators stable whatever the device language.
        return String.format(Locale.CHINA,FORMAT,year,month,day,hour,minute);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        int year = this.mWheelViews[0].getCurrentItem() + 1970;
        int month = this.mWheelViews[1].getCurrentItem() + 1;
        int day = this.mWheelViews[2].getCurrentItem() + 1;

        boolean isLeptYear = this.mDcSpecial.isLeapYear(year);
        int maxDay = this.mDcSpecial.month2days(isLeptYear,month);

        this.mWheelViews[2].setAdapter(new NumericWheelAdapter(1,maxDay,"%02d"));
        this.mWheelViews[2].setCurrentItem(day <= maxDay ? day - 1 : maxDay - 1);
    }
}
