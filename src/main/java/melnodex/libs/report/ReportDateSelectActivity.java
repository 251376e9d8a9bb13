/*
 * Lets the user pick a start date and an optional end date, and returns them to the caller as
 * result extras. The preset dates come from the starting intent in onChangedTitleBar, and onCreate
 * reads these fields after super.onCreate and setContentView. The end-date row stays hidden behind
 * an "add end" row until that row is tapped or a preset end date exists. mHasEndTime records which
 * of these happened. The right title button sends RESULT_OK with the start date, adds the end date
 * only when that flag is set, and finishes.
 */
package melnodex.libs.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.SelectDateView;

public class ReportDateSelectActivity extends BaseTitleBarActivity
{
    private String mStartTime;
    private String mEndTime;
    private SelectDateView mSdvStart;
    private SelectDateView mSdvEnd;
    private LinearLayout mLlAddEnd;
    private LinearLayout mLlEnd;
    /**
     * Set to true when the end row is revealed, and nothing sets it back, so once the row appears
     * its date is always returned.
     */
    private boolean mHasEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_date_select);

        mLlAddEnd = (LinearLayout)findViewById(R.id.report_date_ll_addend);
        mSdvStart = (SelectDateView)findViewById(R.id.report_date_sdv_start);
        mSdvEnd = (SelectDateView)findViewById(R.id.report_date_sdv_end);
        mLlEnd = (LinearLayout)findViewById(R.id.report_date_ll_end);

        // With no preset start date, the start picker keeps whatever it shows from the layout.
        if (!StringUtils.getInstance().isEmpty(mStartTime))
        {
            mSdvStart.showDate(mStartTime);
        }
        // A preset end date reveals the end row at once, giving the same state as tapping the add
        // row.
        if (!StringUtils.getInstance().isEmpty(mEndTime))
        {
            mHasEndTime = true;
            mLlAddEnd.setVisibility(View.GONE);
            mLlEnd.setVisibility(View.VISIBLE);
            mSdvEnd.showDate(mEndTime);
        }

        mLlAddEnd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mHasEndTime = true;
                mLlEnd.setVisibility(View.VISIBLE);
                mLlAddEnd.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected int addTitleBarLayout()
    {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right)
    {
        center.setText(R.string.report_select_date_title);
        right.setTextColor(Color.parseColor("#FFBC35"));
        right.setText(R.string.easeui_keyboard_complete);

        mStartTime = getIntent().getStringExtra("report_datestart");
        mEndTime = getIntent().getStringExtra("report_dateend");
    }

    @Override
    protected void onTitleBarClickRight(View v)
    {
        Intent intent = new Intent();
        intent.putExtra("report_datestart", mSdvStart.date());
        // Without an end time the result has no "report_dateend" extra, so a caller reading it
        // with getStringExtra gets null.
        if (mHasEndTime)
        {
            intent.putExtra("report_dateend", mSdvEnd.date());
        }
        setResult(Activity.RESULT_OK, intent);

        finish();
    }
}
