/*
 * Lets the user replace an image and returns the result, with the mode chosen by the
 * "archive_flags" extra. Modes 1–3 show the current header image. The right title button opens an
 * album/camera popup, and the chosen file opens in the crop layer. Mode 4 opens the "file_path"
 * image straight in the crop layer. On commit, the cropped or rotated bitmap is saved as a JPEG.
 * Mode 4 returns that file's path. Modes 1–3 upload it through COssManager under
 * "customer_notes_image/", then update the user (edituser → onLoginSuccess), update the contact
 * (updateCustomer → onResponseSuccess) or, for archives, return directly. Every success path
 * returns the uploaded key as "archive_result".
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.loader.COssManager;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.popup.PictureSelectPopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.CropImageView;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.List;

/**
 * 我的 编辑头像
 * <p/>
 * 联系人 编辑头像
 * <p/>
 * 档案 编辑头像
 * <p/>
 * 档案选取图片
 */
public class UserHeaderActivity extends BaseTitleBarActivity implements PictureSelectPopupWindow.ISelectCallback, JumpActivityUtils.IJumpCallback, View.OnClickListener, ILoginCallback<CLoginResult>, INotesCallback<CCustomerInfo> {
    private CacheImageView mCivHeader;          // 图片的显示与编辑显示
    private RelativeLayout mRlCropper;          // 图片的裁切的布局
    private CropImageView mCropImageView;       // 图片的裁切
    private ImageView[] mImageViews;            // 控制图片的编辑 0:旋转   1:裁切

    private PictureSelectPopupWindow mPopupWindow; // 弹出框(拍照,从相册中选择)

    /**
     * Read once in onCreate. It decides the initial load, the crop controls, what cancel and back
     * do, and which update path commit takes.
     */
    private int mHeadType;                    // 图片的来源
    public static final int TYPE_USER = 1;    // 我的 头像
    public static final int TYPE_CUSTOMER = 2;// 联系人 头像
    public static final int TYPE_ARCHIVE = 3; // 档案 头像
    public final static int TYPE_EDITPIC = 4; // 档案 编辑图片

    /**
     * Set only by the contact query in mode 2. Null responses and failures become an empty
     * CCustomerInfo, so commit finds no id and fails with a toast instead of sending the update.
     */
    private CCustomerInfo mCustomerInfo;      // 联系人 实体
    /**
     * Set just before upload to "customer_notes_image/" plus the saved file name; all success
     * paths return this value.
     */
    private String mHeaderUrl;                // 头像的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_header);

        // 图片显示
        mCivHeader = (CacheImageView) findViewById(R.id.civ_user_header);

        // 图片裁切
        mRlCropper = (RelativeLayout) findViewById(R.id.rl_user_click);
        mCropImageView = (CropImageView) findViewById(R.id.cropimageview);
        mImageViews = new ImageView[]{
                (ImageView) findViewById(R.id.iv_crop_xuanzhuan),
                (ImageView) findViewById(R.id.iv_crop_caijian)
        };

        // 初始化的 数据加载
        mHeadType = getIntent().getIntExtra("archive_flags", TYPE_USER);
        // "team_type" marks card mode: a fixed 16:7 crop in mode 4, with the rotate and crop
        // buttons hidden.
        boolean isCard = getIntent().getBooleanExtra("team_type", false);
        switch (mHeadType) {
            case TYPE_USER: in4Type1(); break;
            case TYPE_CUSTOMER: in4Type2(); break;
            case TYPE_ARCHIVE: in4Type3(); break;
            case TYPE_EDITPIC: in4Type4Init(isCard); break;     // 编辑图片功能，动态的标题栏显示
        }

        // This runs after the init switch on purpose. In mode 4, in4Type4Init has already made
        // rotate and crop visible through onCropperImageView, and this call hides them again for
        // cards.
        executeLoadHeaderTitlebar(mHeadType == TYPE_EDITPIC, isCard);


        // 控件的点击监听
        mImageViews[0].setOnClickListener(this);
        mImageViews[1].setOnClickListener(this);
        findViewById(R.id.tv_crop_cancel).setOnClickListener(this);
        findViewById(R.id.tv_crop_commit).setOnClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
        super.onChangedTitleBar(tvLeft, tvCenter, tvRight);

    }

    private void executeLoadHeaderTitlebar(boolean isPicEidt, boolean isWatchCard) {
        // 获取标题栏的名字( 编辑图片的时候显示编辑图片)     (注意标题栏的变化)
        mTvRight.setVisibility(isPicEidt ? View.GONE : View.VISIBLE);
        mTvRight.setText(R.string.suji_group_settings);

        if (isPicEidt) mTvCenter.setText(R.string.myself_edit_picture);    // 编辑图片
        else mTvCenter.setText(R.string.myself_edit_header);

        mRlCropper.setVisibility(isPicEidt ? View.VISIBLE : View.GONE);   // 裁切的布局
        if (isWatchCard) {       // 名片的时候不显示旋转、裁切
            mImageViews[0].setVisibility(View.GONE);
            mImageViews[1].setVisibility(View.GONE);
        } else {
            mImageViews[0].setVisibility(isPicEidt ? View.VISIBLE : View.GONE);   // 旋转
            mImageViews[1].setVisibility(isPicEidt ? View.VISIBLE : View.GONE);   // 裁切
        }
    }

    // 我的头像的数据加载--------------------------
    private void in4Type1() {
        mCropImageView.setCropMode(CropImageView.CropMode.RATIO_1_1); // 比例切图
        executeLoadHeaderByUser();
    }

    private void executeLoadHeaderByUser() {
        // Reads the user's header URL 100 ms later through the content layout's message queue.
        // Missing user info passes a null URL to the image view.
        mLayoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                CUserInfo userInfo = CNoteHttpPost.getInstance().getUserInfo();
                String headerUrl = userInfo == null ? null : userInfo.getHead_url();
                mCivHeader.setImageUrl(headerUrl, 801, 801);
            }
        }, 100);
    }

    // 客户头像 --------------------------
    private void in4Type2() {
        mCropImageView.setCropMode(CropImageView.CropMode.RATIO_1_1); // 比例切图
        executeLoadHeaderByContacts();
    }

    // 1.联系人的头像
    private void executeLoadHeaderByContacts() {
        INotesCallback<CCustomerInfo> callback = new INotesCallback<CCustomerInfo>() {
            @Override
            public void onResponseSuccess(CCustomerInfo response) {
                // A null response still yields an object, so later getId calls have something to
                // work on.
                mCustomerInfo = response == null ? new CCustomerInfo() : response;
                mCivHeader.setImageUrl(mCustomerInfo.getCustomer_pic(), 801, 801);
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                mCustomerInfo = new CCustomerInfo();
            }
        };

        String cstomerID = getIntent().getStringExtra("archive_cstomerid");
        // "archive_cstomerid" must be a decimal integer string; otherwise parseInt throws before
        // any query is made.
        CNotesManager.getInstance().queryContactsById(Integer.parseInt(cstomerID), callback);
    }

    // 档案的头像
    private void in4Type3() {
        mCropImageView.setCropMode(CropImageView.CropMode.RATIO_1_1); // 比例切图
        executeLoadHeaderByArchive();
    }

    // 2.档案的头像
    private void executeLoadHeaderByArchive() {
        String headerUrl = getIntent().getStringExtra("archive_headerurl");
        mCivHeader.setImageUrl(headerUrl, 801, 801);
    }

    // 档案编辑图片的功能 (编辑-裁切)
    private void in4Type4Init(boolean isWatchCard) {
        // Cards lock the frame to 16:7; other images crop freely, with a 150 dp minimum frame.
        if (isWatchCard) mCropImageView.setCustomRatio(16, 7);
        else mCropImageView.setCropMode(CropImageView.CropMode.RATIO_FREE);

        mCropImageView.setMinFrameSizeInDp(150);
        executeLoadHeaderByEditpic();

    }

    // 3.编辑图片
    private void executeLoadHeaderByEditpic() {
        String imagePath = getIntent().getStringExtra("file_path");
        // Opens the given file directly in the crop layer, so mode 4 starts in cropping.
        onCropperImageView(new File(imagePath));
    }


    // 编辑图片的返回功能
    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // Back always goes through onTitleBarClickLeft and is always consumed.
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    // 只有 1、 2、 3的情况下，标题栏的返回功能 == 编辑图片的返回功能
    @Override
    protected void onTitleBarClickLeft(View view) {
        // In modes 1–3 with the crop view visible, back only returns to the preview. Otherwise,
        // including every back in mode 4, the activity finishes without a result.
        if (mHeadType != TYPE_EDITPIC && mCropImageView.isShown()) {
            mViewTitleBar.setVisibility(View.VISIBLE);
            mCivHeader.setVisibility(View.VISIBLE);
            mRlCropper.setVisibility(View.GONE);
            mCropImageView.setVisibility(View.GONE);
        } else
            finish();
    }

    // 修改-- 点击显示的弹出框  (注意顺序)
    @Override
    protected void onTitleBarClickRight(View view) {
        // The popup is created once and reused. addCallback runs before showPopupWindow, so the
        // album or camera choice reaches this activity.
        if (mPopupWindow == null)
            mPopupWindow = new PictureSelectPopupWindow(this, R.string.myself_edit_header);
        mPopupWindow.addCallback(this).showPopupWindow();
    }

    // 按钮点击事件---------------------------------
    // 从相册选择
    @Override
    public void onSelectAlbum() {
        JumpActivityUtils.getInstance().onJumpToAlbum(this);
    }

    // 使用相机
    @Override
    public void onSelectCamera() {
        JumpActivityUtils.getInstance().onJumpToCamera(this);
    }

    // 选打开相机，然后拍照，然后反馈回文件位置----------
    @Override
    public void onJumpResultCamera(File imageFile) {
        onCropperImageView(imageFile);
    }

    @Override
    public void onJumpResultAlbum(List<ImageItem> dataList, ImageItem image) {
        // Only the single chosen image is used; dataList is ignored.
        onCropperImageView(new File(image.getImagePath()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets JumpActivityUtils turn camera and album results into the onJumpResult
        // callbacks above.
        JumpActivityUtils.getInstance().onActivityResult(requestCode, resultCode, data, this);
    }

    // 文件裁切-----------------------------------
    private void onCropperImageView(File imageFile) {
        // Decodes the file through BitmapUtils, then shows the bitmap in the crop layer.
        Bitmap bitmap = BitmapUtils.getInstance().onCropperBitmap(imageFile);
        onCropperImageView(bitmap);
    }

    private void onCropperImageView(Bitmap bitmap) {
        mCropImageView.setImageBitmap(bitmap);
        // Crop mode hides the title bar and preview. Rotate and crop appear only in mode 4, so
        // modes 1–3 get just cancel and commit.
        mViewTitleBar.setVisibility(View.GONE);
        mCivHeader.setVisibility(View.GONE);
        mRlCropper.setVisibility(View.VISIBLE);
        mCropImageView.setVisibility(View.VISIBLE);

        boolean isPicEidt = mHeadType == TYPE_EDITPIC;
        mImageViews[0].setVisibility(isPicEidt ? View.VISIBLE : View.GONE);   // 旋转
        mImageViews[1].setVisibility(isPicEidt ? View.VISIBLE : View.GONE);   // 裁切
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_crop_cancel) {
            // Cancel in mode 4 finishes with no result; in the other modes it goes back to the
            // preview.
            if (mHeadType == TYPE_EDITPIC)
                finish();
            else {
                mViewTitleBar.setVisibility(View.VISIBLE);
                mCivHeader.setVisibility(View.VISIBLE);
                mRlCropper.setVisibility(View.GONE);
                mCropImageView.setVisibility(View.GONE);
            }
        }
        else if (v.getId() == R.id.tv_crop_commit) {
            // 名字按照Note-图片的的规定格式
            String fileName = CNoteHttpPost.getInstance().getUserID() + System.currentTimeMillis() + ".jpg";

            // If the crop view is hidden, as after a rotate, the whole rotated bitmap is saved
            // uncropped.
            Bitmap bitmap = mCropImageView.isShown() ? mCropImageView.getCroppedBitmap() : mCropImageView.getImageBitmap();   // 切图的优化
            // Saved as a JPEG at quality 60; this file is both the mode 4 result and the upload
            // source.
            File imageFile = BitmapUtils.getInstance().onSaveFileToSDCard(fileName, bitmap, 60);

            // 编辑图片 画--------重要跳转的地方
            if (mHeadType == TYPE_EDITPIC) {
                Intent intent = new Intent();
                intent.putExtra("file_path", imageFile.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
            } else
                onUploadHeaderToOSS(imageFile);
        }
        else if (v.getId() == R.id.iv_crop_caijian) { // 裁切
            // Returns from the rotated preview to the crop frame, so the next commit crops.
            mCivHeader.setVisibility(View.GONE);
            mCropImageView.setVisibility(View.VISIBLE);
        }
        else if (v.getId() == R.id.iv_crop_xuanzhuan) { // 旋转
            // Each press turns the image 90 degrees, then shows the full rotated bitmap in the
            // preview and hides the crop view.
            mCropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);

            Bitmap bitmap = mCropImageView.getImageBitmap();
            mCivHeader.setImageBitmap(bitmap);
            mCivHeader.setVisibility(View.VISIBLE);
            mCropImageView.setVisibility(View.GONE);
        }
    }


    // 上传图片到OSS ---------------------------
    private void onUploadHeaderToOSS(File filePath) {
        showRequestDialog(R.string.dialog_request_replaceimg);
        // The key is kept in a field because the upload callback ignores the path it receives and
        // reads mHeaderUrl instead.
        mHeaderUrl = "customer_notes_image/" + filePath.getName();

        COssManager.IOssUploadCallback callback = new COssManager.IOssUploadCallback() {
            @Override
            public void onUploadSuccess(String filePath) {
                // The request dialog stays shown; the mode-specific update step hides it.
                executeToUpdateHeaderForResult(mHeaderUrl);
            }

            @Override
            public void onUploadFailure(String message) {
                hideRequestDialog();
                Toast.makeText(UserHeaderActivity.this, R.string.myself_settings_leader, Toast.LENGTH_SHORT).show();
            }
        };
        COssManager.getInstance().uploadImage(filePath, callback);
    }

    // 修改头像-----------------------------------
    private void executeToUpdateHeaderForResult(String headerUrl) {
        switch (mHeadType) {
            case TYPE_USER: {
                // Changes the cached user info in place and sends it; the reply arrives in
                // onLoginSuccess or onLoginFailure.
                CUserInfo infor = CNoteHttpPost.getInstance().getUserInfo();
                infor.setHead_url(headerUrl);
                CNotesManager.getInstance().edituser(infor, this);
                break;
            }

            case TYPE_CUSTOMER: {
                String customerID = mCustomerInfo.getId();
                // Without a contact id, no update is sent; the dialog is hidden and the same
                // failure toast as an upload error is shown.
                if (customerID == null || customerID.trim().length() == 0) {
                    hideRequestDialog();
                    Toast.makeText(UserHeaderActivity.this, R.string.myself_settings_leader, Toast.LENGTH_SHORT).show();
                    return;
                }

                mCustomerInfo.setCustomer_pic(headerUrl);
                CNotesManager.getInstance().updateCustomer(mCustomerInfo, this);    // 修改客户资料
                break;
            }

            case TYPE_ARCHIVE: {
                // Archive mode makes no server update and returns the uploaded key at once.
                Intent intent = new Intent().putExtra("archive_result", mHeaderUrl);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }

        }
    }

    @Override
    public void onLoginSuccess(CLoginResult response) {
        hideRequestDialog();
        // The user info returned by the server replaces the copies held by CNoteHttpPost and
        // CNotesManager before the result is returned.
        CUserInfo infor = response.getUserInfo();
        CNoteHttpPost.getInstance().reset(infor);
        CNotesManager.getInstance().replaceUser(infor);

        Intent intent = new Intent().putExtra("archive_result", mHeaderUrl);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLoginFailure(JiXinEntity entity) {
        hideRequestDialog();
        Toast.makeText(UserHeaderActivity.this, R.string.myself_settings_leader, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles updateCustomer replies for this activity, separate from the anonymous callback used
     * for the initial contact query.
     */
    @Override
    public void onResponseSuccess(CCustomerInfo response) {
        hideRequestDialog();
        Intent intent = new Intent().putExtra("archive_result", mHeaderUrl);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResponseFailure(JiXinEntity entity) {
        // On failure the activity stays open, so the user can commit again.
        hideRequestDialog();
        showToast(R.string.myself_settings_leader);
    }

}
