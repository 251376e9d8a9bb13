/*
 * Collects today's team sign-in and submits it. onCreate wires three count rows, a remarks box and
 * a photo grid backed by SignInTodayAdapter. Row clicks open editor screens whose results come
 * back through onActivityResult, and grid clicks either start the camera or open a large-picture
 * viewer. Camera and album results reach onJumpResultCamera and onJumpResultAlbum through
 * JumpActivityUtils and are added to the adapter. The right title button builds a CSignInList,
 * uploads photos first when there are any, then posts it, and onResponseSuccess hands the saved
 * record back to the calling screen before finishing.
 */
package melnodex.libs.team.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.loader.COssManager;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.popup.PictureSelectPopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CSignInList;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.ComGridView;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * 签到管理——今日签到实现类
 */
public class SignInTodayActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener, PictureSelectPopupWindow.ISelectCallback,
        JumpActivityUtils.IJumpCallback, View.OnClickListener, INotesCallback<CSignInList> {

    //查看大图片
    private final static int REQUESTCODE_PICBIG = 1;
    //应达人数
    private final static int REQUESTCODE_SHOULD = 2;
    //实达人数
    private final static int REQUESTCODE_ACTUALLY = 3;
    //到岗人数
    private final static int REQUESTCODE_ARRIVING = 4;

    /**
     * Shows the date filled in by showTodaySignInView.
     */
    private TextView mTvDate;
    /**
     * Three rows in fixed order: 0 is the expected count, 1 the actual count, 2 the on-duty
     * people; onClick, onActivityResult and the submit step all index them this way.
     */
    private UserItemView[] mUivItems;
    private EditText mEtRemarks;

    private ComGridView mGvPicture;
    private SignInTodayAdapter mTodayAdapter;
    private PictureSelectPopupWindow mSelectPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_today);
        mTvDate = (TextView) findViewById(R.id.tv_today_date);
        mUivItems = new UserItemView[] {(UserItemView) findViewById(R.id.uiv_today_should)
                , (UserItemView) findViewById(R.id.uiv_today_actually), (UserItemView) findViewById(R.id.uiv_today_arriving)};

        mEtRemarks = (EditText) findViewById(R.id.et_today_remark);
        mGvPicture = (ComGridView) findViewById(R.id.gv_today_picture);

        mTodayAdapter = new SignInTodayAdapter(this);
        mGvPicture.setAdapter(mTodayAdapter);
        // The cache directory prefix, with its trailing slash, lets the adapter strip local paths
        // down to bare names in choose() and rebuild them in getView.
        mTodayAdapter.setFileTitle(FileUtils.getCacheFile().getAbsolutePath() + "/");
        mGvPicture.setOnItemClickListener(this);
        mUivItems[0].setOnClickListener(this);
        mUivItems[1].setOnClickListener(this);
        mUivItems[2].setOnClickListener(this);
        // Fills in the date and the stored expected count before the user edits anything.
        showTodaySignInView(Calendar.getInstance());
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        center.setText(R.string.signin_list_today);
        right.setText(R.string.signin_today_commit);
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        //请求网络
        showRequestDialog(R.string.dialog_request_signintoady);
        // Every field is read at the moment of the tap, so edits made while the request runs are
        // not sent.
        final CSignInList mSignInInfo = new CSignInList();
        mSignInInfo.setPeople_num(mUivItems[0].getInfo());
        mSignInInfo.setAttendance_num(mUivItems[1].getInfo());
        mSignInInfo.setDefaulter(mUivItems[2].getInfo());
        // One timestamp is reused for sign, create and update times so the three always match.
        String local_time = DateUtils.getInstance().createDate();
        mSignInInfo.setSign_time(local_time);
        mSignInInfo.setCreate_time(local_time);
        mSignInInfo.setUpdate_time(local_time);
        mSignInInfo.setRemarks(mEtRemarks.getText().toString());
        // choose() gives a comma-separated list of "customer_notes_image/"-prefixed names, or an
        // empty string when only the placeholder is in the grid.
        mSignInInfo.setPhotos(mTodayAdapter.choose());

        //队名拼接
        String mKeyName = "app_signin_name_" + CNoteHttpPost.getInstance().getUserID();
        String team_name = SharedUtils.getInstance().getString(mKeyName, "");
        mSignInInfo.setTeam_name(team_name);


        // With photos, the record is posted only after the upload reports success; without photos
        // it is posted at once.
        if (!StringUtils.getInstance().isEmpty(mSignInInfo.getPhotos())) {
            //上传文件
            COssManager.IOssUploadCallback mCallback = new COssManager.IOssUploadCallback() {

                @Override
                public void onUploadSuccess(String photo_path) {
                    // The activity is the callback, so the post's outcome lands in
                    // onResponseSuccess or onResponseFailure.
                    CNotesManager.getInstance().signinAdd(mSignInInfo, SignInTodayActivity.this);
                }

                @Override
                public void onUploadFailure(String message) {
                    // The dialog has to be dismissed here because signinAdd never runs on this
                    // path.
                    hideRequestDialog();
                    SignInTodayActivity.this.showToast(R.string.myself_settings_leader);
                }
            };

            COssManager.getInstance().uploadImage(mSignInInfo.getPhotos(), mCallback);
        } else {
            CNotesManager.getInstance().signinAdd(mSignInInfo, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The placeholder cell is the only item whose image path is empty.
        ImageItem imageItem = mTodayAdapter.getItem(position);
        if (StringUtils.getInstance().isEmpty(imageItem.getImagePath())) {
            //去拍照
            JumpActivityUtils.getInstance().onJumpToCamera(this);
        } else {
            //去查看大图片
            Intent intent = new Intent("melnodex.libs.activity.action.PictureBiggerActivity");
            // index() removes the placeholder offset so the position matches the choose() list;
            // with the placeholder at 0, tapping position 2 opens photo 1.
            intent.putExtra("album_position", mTodayAdapter.index(position));
            intent.putExtra("album_file", mTodayAdapter.choose());
            startActivityForResult(intent, REQUESTCODE_PICBIG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so camera and album results reach onJumpResultCamera and
        // onJumpResultAlbum; the branches below handle only this activity's own request codes, and
        // only on RESULT_OK.
        JumpActivityUtils.getInstance().onActivityResult(requestCode, resultCode, data, this);
        // The viewer returns the remaining comma-separated list, which rebuilds the whole grid.
        if (requestCode == REQUESTCODE_PICBIG && resultCode == Activity.RESULT_OK) {
            //从大图页面获取的返回结果
            mTodayAdapter.updateAdapter(data.getStringExtra("album_file"));
        } else if (requestCode == REQUESTCODE_SHOULD && resultCode == Activity.RESULT_OK) {
            // Each editor returns its edited value under "signin_text".
            mUivItems[0].setText(data.getStringExtra("signin_text"));
        } else if (requestCode == REQUESTCODE_ACTUALLY && resultCode == Activity.RESULT_OK) {
            mUivItems[1].setText(data.getStringExtra("signin_text"));
        } else if (requestCode == REQUESTCODE_ARRIVING && resultCode == Activity.RESULT_OK) {
            mUivItems[2].setText(data.getStringExtra("signin_text"));
        }
    }

    @Override
    public void onSelectAlbum() {
        // The 9 matches the adapter's cap of nine photos.
        JumpActivityUtils.getInstance().onJumpToAlbum(this, 9);
    }

    @Override
    public void onSelectCamera() {
        JumpActivityUtils.getInstance().onJumpToCamera(this);
    }

    @Override
    public void onJumpResultCamera(File file) {
        //图片裁剪
        BitmapUtils.getInstance().onCropperBitmap(file, 1);
        // The grid item stores the object key from imageNameOSS rather than the raw file path, and
        // that key is what choose() later joins.
        String objectKey = BitmapUtils.getInstance().imageNameOSS(file);
        mTodayAdapter.updateAdapter(new ImageItem(objectKey));
    }

    @Override
    public void onJumpResultAlbum(List<ImageItem> list, ImageItem chooseItem) {
        // Each item's path is replaced in place, so the same objects are then handed to the
        // adapter.
        for (ImageItem imageItem : list) {
            File file = new File(imageItem.getImagePath());
            //图片裁剪
            BitmapUtils.getInstance().onCropperBitmap(file);
            String objectKey = BitmapUtils.getInstance().imageNameOSS(file);
            imageItem.setImagePath(objectKey);
        }
        // The adapter stops at nine photos and drops any extra items in the list.
        mTodayAdapter.updateAdapter(list);
    }

    // 显示今日签到控件
    private void showTodaySignInView(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January comes back as 0 and is shown as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        mTvDate.setText(getString(R.string.signin_today_date, year, month, day));

        //显示人数
        String mKeyNum = "app_signin_num_" + CNoteHttpPost.getInstance().getUserID();
        // Same per-user key scheme as the team name; "100" is shown when nothing is stored.
        String team_people = SharedUtils.getInstance().getString(mKeyNum, "100");
        mUivItems[0].setText(team_people);
    }

    @Override
    public void onClick(View view) {
        // Both count rows use the same editor, told apart by signin_type 3 or 4, while the on-duty
        // row opens a separate text editor; each gets the row's current text to start from.
        if (view.getId() == R.id.uiv_today_should) {
            //应达人数
            Intent intent = new Intent("melnodex.libs.team.signin.action.SignInEditNameActivity");
            intent.putExtra("signin_type", 3);
            intent.putExtra("signin_text", mUivItems[0].getInfo());
            startActivityForResult(intent, REQUESTCODE_SHOULD);
        } else if (view.getId() == R.id.uiv_today_actually) {
            //实达人数
            Intent intent = new Intent("melnodex.libs.team.signin.action.SignInEditNameActivity");
            intent.putExtra("signin_type", 4);
            intent.putExtra("signin_text", mUivItems[1].getInfo());
            startActivityForResult(intent, REQUESTCODE_ACTUALLY);
        } else if (view.getId() == R.id.uiv_today_arriving) {
            //到岗人员
            Intent intent = new Intent("melnodex.libs.team.signin.action.SignInEditTextActivity");
            intent.putExtra("signin_text", mUivItems[2].getInfo());
            startActivityForResult(intent, REQUESTCODE_ARRIVING);
        }
    }

    @Override
    public void onResponseSuccess(CSignInList info) {
        hideRequestDialog();
        // 将该签到信息带回到上一个界面
        setResult(Activity.RESULT_OK, new Intent().putExtra("signin_info", info));
        finish();
    }

    @Override
    public void onResponseFailure(JiXinEntity result) {
        // Reached when the post fails; upload failures are handled in the upload callback instead.
        hideRequestDialog();
        showToast(R.string.myself_settings_leader);
    }
}
