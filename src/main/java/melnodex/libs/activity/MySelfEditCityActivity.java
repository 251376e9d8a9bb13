/*
 * Lets the user pick a profile city, either from an alphabetised list filled by CityUtils or by
 * tapping the city found by a one-shot AMap location fix. Search text, the letter side bar and
 * scrolling all work through the same adapter: filter results replace its contents, and the side
 * bar and the floating letter read its sections. Picking a city writes its code into the cached
 * user info and sends it with edituser. On success the returned user replaces the cached one and
 * the screen closes with RESULT_OK; a failure only shows a toast.
 */
package melnodex.libs.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import melnodex.app.R;
import melnodex.libs.adapter.MyselfCityAdapter;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CCityInfo;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.CityUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.SideBarView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class MySelfEditCityActivity extends BaseTitleBarActivity
        implements CityUtils.ICityCallback, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AMapLocationListener, ILoginCallback<CLoginResult>,
        SideBarView.OnTouchingLetterChangedListener, TextWatcher {

    private MyselfCityAdapter mAdapter;
    private TextView curLetter;
    private TextView curCity;
    private ListView mListView;
    private EditText mEditText;

    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private SideBarView sideBar;
    private CUserInfo mUserInfo;

    /**
     * Moves location results onto the main thread: what 1 carries the city name in obj, what 2
     * signals a failed fix, and other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String city = msg.obj.toString();
                    // The code is looked up from the city name, and only stored here; it is sent
                    // when the user taps the current-city label.
                    mUserInfo.setCity_code(CityUtils.getInstance().cityCode(city));
                    curCity.setText(city);
                    break;

                case 2:
                    curCity.setText("无法获取位置信息");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_editcity);

        curLetter = (TextView) findViewById(R.id.select_city_curLetter);
        curCity = (TextView) findViewById(R.id.current_city);
        mEditText = (EditText) findViewById(R.id.et_jixin_search);

        mListView = (ListView) findViewById(R.id.select_city_lv);
        mAdapter = new MyselfCityAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        curCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequestDialog(R.string.dialog_request_userinfo);
                // Sends whatever city code mUserInfo holds at tap time; if no location result has
                // arrived yet, that is the code loaded from the cached user.
                CNotesManager.getInstance().edituser(mUserInfo, MySelfEditCityActivity.this);
            }
        });

        mEditText.addTextChangedListener(this);
        sideBar = (SideBarView) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(this);
        // Starts loading the full city list; the result comes back through onCityResult.
        CityUtils.getInstance().list(this);
        initCityMapLocation();
        // This cached user object is the one that later picks change and send.
        mUserInfo = CNoteHttpPost.getInstance().getUserInfo();
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.user_city_title);
    }

    @Override
    public void onCityResult(List<CCityInfo.CCityItem> data) {
        // Called both for the full list and for each search result, replacing the adapter contents
        // each time.
        mAdapter.updateAdapter(data);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The floating letter shows the section letter of the top visible row, and is blanked when
        // the adapter has no item there, for example after a search empties the list.
        CCityInfo.CCityItem data = mAdapter.getItem(firstVisibleItem);
        if (data == null) curLetter.setText("");
        else curLetter.setText(data.getSortLetters());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CCityInfo.CCityItem data = mAdapter.getItem(position);
        if (data != null) {
            showRequestDialog(R.string.dialog_request_userinfo);
            // The list item's numeric id becomes the city code as a string, unlike the location
            // path, which resolves a code from the city name.
            mUserInfo.setCity_code(String.valueOf(data.getId()));
            CNotesManager.getInstance().edituser(mUserInfo, this);
        }
    }

    private void initCityMapLocation() {
        curCity.setText("正在定位中...");
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        // A single battery-saving fix is requested with address data, so the result carries city
        // and province names.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(true);
        if (mLocationOption.isOnceLocationLatest()) {
            mLocationOption.setOnceLocationLatest(true);
        }
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 marks a successful fix and anything else shows the failure text;
            // a null location is ignored and leaves the label at its locating text.
            if (amapLocation.getErrorCode() == 0) {
                String city = amapLocation.getCity();
                // When a fix carries no city name, the province name is shown and used for the
                // code lookup instead.
                if (StringUtils.getInstance().isEmpty(city)) {
                    city = amapLocation.getProvince();
                }
                // 回主线程更新UI
                mHandler.sendMessage(mHandler.obtainMessage(1, city));
            } else {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onLoginSuccess(CLoginResult response) {
        hideRequestDialog();
        // 更新用户信息
        mUserInfo = response.getUserInfo();
        CNoteHttpPost.getInstance().reset(mUserInfo);
        CNotesManager.getInstance().replaceUser(mUserInfo);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFailure(JiXinEntity result) {
        hideRequestDialog();
        showToast(R.string.myself_settings_leader);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used, upper-cased before the section
        // lookup; -1 means no section matches and the list stays where it is.
        char ch = s.toUpperCase().charAt(0);
        int position = mAdapter.getPositionForSection(ch);
        if (position != -1) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit re-runs the filter on the whole text; the result arrives through
        // onCityResult.
        CityUtils.getInstance().filter(s.toString(), this);
    }
}
