/*
 * Shows a five-page swipeable guide of full-screen images with a step indicator, plus two links on
 * the last page that open web pages inside the app. onCreate wires the views and calls
 * initViewPager, which builds one ImageView per background and hands them to GuidePageAdapter. The
 * activity itself listens for page changes to swap the step image and toggle the links, and it
 * handles the close and link taps.
 */
package melnodex.libs.team.structure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.thridpart.notes.http.CNoteHttpPost;

import java.util.ArrayList;
import java.util.List;

public class StructureDetailSplashActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mPager;
    private LinearLayout mLlMore;
    private ImageView mIvDot;
    private TextView mTvTeam, mTvTrain;

    private List<View> mViewList;
    /**
     * Page backgrounds and step images are indexed by the same pager position, so the two arrays
     * must stay the same length.
     */
    private int[] mImageArr;
    private int[] mDotArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_structure_detail_splash);
        findViewById(R.id.detail_splash_iv_close).setOnClickListener(this);
        mPager = (ViewPager) findViewById(R.id.detail_splash_vp_pager);
        mLlMore = (LinearLayout) findViewById(R.id.detail_splash_ll_more);
        mIvDot = (ImageView) findViewById(R.id.detail_splash_iv_dot);
        mTvTeam = (TextView) findViewById(R.id.detail_splash_tv_team);
        mTvTrain = (TextView) findViewById(R.id.detail_splash_tv_train);
        mTvTeam.setOnClickListener(this);
        mTvTrain.setOnClickListener(this);
        initViewPager();
    }

    private void initViewPager(){
        mImageArr = new int[]{R.drawable.bg_team_detail_page1, R.drawable.bg_team_detail_page2,
                R.drawable.bg_team_detail_page3, R.drawable.bg_team_detail_page4,
                R.drawable.bg_team_detail_page5};
        mDotArr = new int[]{R.drawable.icon_detail_splash_step1, R.drawable.icon_detail_splash_step2,
                R.drawable.icon_detail_splash_step3, R.drawable.icon_detail_splash_step4,
                R.drawable.icon_detail_splash_step5};
        mViewList = new ArrayList<>();
        // One params object is shared by all page views, and each view fills the pager.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int len = mImageArr.length;
        for (int i = 0; i < len ; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            // Set as a background, so the image is stretched to the view bounds rather than scaled
            // by an ImageView scale type.
            imageView.setBackgroundResource(mImageArr[i]);
            mViewList.add(imageView);
        }
        mPager.setAdapter(new GuidePageAdapter(mViewList));
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position comes from the pager, whose page count equals mImageArr's length, so it
        // stays in range for mDotArr while both arrays have five entries.
        mIvDot.setImageResource(mDotArr[position]);
        // the "more" links only show on the last page
        if (position == mImageArr.length - 1){
            mLlMore.setVisibility(View.VISIBLE);
        } else {
            mLlMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.detail_splash_iv_close:
                finish();
                break;
            case R.id.detail_splash_tv_team:
                // The URL is a fixed base path followed by the current user id and the suffix from
                // getMyselfHelpDev; both links build it this way and differ only in base path and
                // title.
                String url = "http://app.teamnotes.example/app/teami/" + CNoteHttpPost.getInstance().getUserID()
                        + AppContext.getInstance().getMyselfHelpDev();
                // Launched by an implicit action string; help_name carries a string resource id as
                // an int, not text.
                Intent intent_team = new Intent("melnodex.libs.activity.action.WebViewActivity");
                intent_team.putExtra("help_name", R.string.structure_detail_splash_teammore1);
                intent_team.putExtra("help_url", url);
                intent_team.putExtra("help_mode", 2);
                startActivity(intent_team);
                break;
            case R.id.detail_splash_tv_train:
                String url1 = "http://app.teamnotes.example/app/aetv/" + CNoteHttpPost.getInstance().getUserID()
                        + AppContext.getInstance().getMyselfHelpDev();
                Intent intent_train = new Intent("melnodex.libs.activity.action.WebViewActivity");
                intent_train.putExtra("help_name", R.string.structure_detail_splash_train);
                intent_train.putExtra("help_url", url1);
                intent_train.putExtra("help_mode", 2);
                startActivity(intent_train);
                break;
        }
    }

    /**
     * Serves the prebuilt views and keeps the list, so a page removed by destroyItem is re-added
     * as the same view instance later.
     */
    public class GuidePageAdapter extends PagerAdapter {

        private List<View> viewList;

        public GuidePageAdapter(List<View> viewlist) {
            viewList = viewlist;
        }

        @Override
        public int getCount() {
            // A null list reports zero pages.
            return viewList != null ? viewList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }
    }
}
