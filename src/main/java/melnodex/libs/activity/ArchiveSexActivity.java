/*
 * Lets the user pick a sex from two options, with the current value marked, and returns the choice
 * as soon as one is tapped. The "archive_cstomersex" extra maps "1" to index 0 and "2" to index 1.
 * Any other value maps to 2, which marks nothing. A tap returns "1" or "2" under the same key and
 * finishes.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;

public class ArchiveSexActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private TextView[] mTextViews;
    private ImageView[] mImageViews;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sex);
        mTextViews = new TextView[]{(TextView) this.findViewById(R.id.tv_sex_man),
                (TextView) this.findViewById(R.id.tv_sex_women)};
        mImageViews = new ImageView[]{(ImageView) findViewById(R.id.iv_sex_man),
                (ImageView) findViewById(R.id.iv_sex_women)};
        String sex = getIntent().getStringExtra("archive_cstomersex");
        showSelectView("1".equals(sex) ? 0 : "2".equals(sex) ? 1 : 2);
        mTextViews[0].setOnClickListener(this);
        mTextViews[1].setOnClickListener(this);
        mImageViews[0].setOnClickListener(this);
        mImageViews[1].setOnClickListener(this);
    }

    @Override
    protected void onChangedTitleBar(final TextView left, final TextView center, final TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.archive_create_sex);
    }

    /**
     * Both marks are hidden first, so at most one is visible. An index other than 0 or 1 leaves
     * both hidden.
     */
    private void showSelectView(final int index) {
        mImageViews[0].setVisibility(View.GONE);
        mImageViews[1].setVisibility(View.GONE);
        switch (index) {
            case 0:
                mImageViews[0].setVisibility(View.VISIBLE);
                break;
            case 1:
                mImageViews[1].setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        String sex = null;
        switch (v.getId()) {
            case R.id.tv_sex_man:
            case R.id.iv_sex_man:
                sex = "1";
                showSelectView(0);
                break;
            case R.id.tv_sex_women:
            case R.id.iv_sex_women:
                sex = "2";
                showSelectView(1);
                break;
            default:
                break;
        }
        // Only the four option views have this listener, so sex is always "1" or "2" when the
        // result is returned.
        setResult(RESULT_OK, new Intent().putExtra("archive_cstomersex", sex));
        finish();
    }
}
