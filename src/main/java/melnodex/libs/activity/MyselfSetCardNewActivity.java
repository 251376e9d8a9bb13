/*
 * Lets the user choose, preview and upload a personal card image, and optionally pick one from a
 * group's shared card history. On first window focus it sizes the views and shows the path passed
 * in as "card_path". If "card_mode" is set, it looks up the group and fills a horizontal history
 * list. A picture comes from the album or the camera, goes through an editor activity, and returns
 * to showCropImage, which keeps mPathCard and the previews in step. The title bar's right button
 * uploads mPathCard, saves the uploaded name on the user, and returns it to the caller as
 * "card_path".
 */
package melnodex.libs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.loader.COssManager;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.popup.PictureSelectPopupWindow;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CLoginResult;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.notes.callback.ILoginCallback;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.HorizontalListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置个人名片
 */
public class MyselfSetCardNewActivity extends BaseTitleBarActivity implements View.OnClickListener,
        JumpActivityUtils.IJumpCallback, PictureSelectPopupWindow.ISelectCallback, AdapterView.OnItemClickListener {

    /**
     * Request code for the picture editor started in onJumpResultCamera; onActivityResult matches
     * it to read the edited "file_path" back.
     */
    private static final int REQUESTCODE_EDITPIC = 0x01; // 编辑名片

    /**
     * Height-to-width factor for a 16:7 card; for example a width of 1080 px gives a height of
     * (int)(1080 * 0.4375) = 472 px.
     */
    private static final float RATIO_16_7 = 0.4375F; // 16 : 7

    /**
     * Guards onWindowFocusChanged so that sizing and history loading run only on the first focus
     * gain, not on every later focus change.
     */
    private boolean mIsFirst = true;
    /**
     * Path of the card currently chosen, set only through showCropImage; while it is empty the
     * commit button shows a toast instead of uploading.
     */
    private String mPathCard;

    private RelativeLayout mRlAdd; // 从相册添加的点击区域
    private CacheImageView mCivAdd; // 选中后的图片
    private TextView mTvAdd; // 选择提示
    private CacheImageView mCivPic; // 预览的图片
    private ImageView mIvPic; // 默认的图片
    private Button mBtnReset; // 重置按钮
    private CacheImageView mCivDef; // 系统默认的图片

    private LinearLayout mLlList; // 历史名片
    private HorizontalListView mHlvList;
    private CardListAdapter mAdapter;
    private ScrollView mScrollView;

    private PictureSelectPopupWindow mSelectPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_setcardnew);

        mRlAdd = (RelativeLayout) findViewById(R.id.rl_cadr_add);
        mCivAdd = (CacheImageView) findViewById(R.id.civ_card_add);
        mTvAdd = (TextView) findViewById(R.id.tv_card_add);
        mCivPic = (CacheImageView) findViewById(R.id.civ_card_pic);
        mIvPic = (ImageView) findViewById(R.id.iv_card_pic);
        mBtnReset = (Button) findViewById(R.id.btn_card_reset);
        mCivDef = (CacheImageView) findViewById(R.id.civ_card_def);

        mLlList = (LinearLayout) findViewById(R.id.ll_card_list);
        mHlvList = (HorizontalListView) findViewById(R.id.hlv_card_histroy);
        mScrollView = (ScrollView) findViewById(R.id.sv_crad_list);

        mRlAdd.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        mCivAdd.setOnClickListener(this);
        mBtnReset.setOnClickListener(this);
        mCivDef.setOnClickListener(this);

        mAdapter = new CardListAdapter(this);
        mHlvList.setAdapter(mAdapter);
        mHlvList.setOnScrollListener(new HorizontalListView.OnScrollListener() {
            @Override
            public void onHLvScrollStart() {
            }

            @Override
            public void onHLvScrollMiddle() {
            }

            @Override
            public void onHLvScrollEnd() {
            }

            @Override
            public void onHLvScorllFiling(boolean isHorizontal) {
                // Passes the fling direction to the outer ScrollView, so a horizontal fling in the
                // history list is not taken over by the vertical scroll.
                mScrollView.requestDisallowInterceptTouchEvent(isHorizontal);
            }
        });
        mHlvList.setOnItemClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        right.setText(R.string.keyboard_album_commit);
        right.setTextColor(Color.parseColor("#ffaf23"));
        center.setText(R.string.myself_set_personal_card);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (mIsFirst) {
            mIsFirst = false;

            // 16 : 7

            final int dp = AppContext.getInstance().dimenPx(R.dimen.textsize_dp_1);
            // The add area spans the full display width, with its height derived from the 16:7
            // ratio.
            measureSize(mRlAdd, AppContext.getInstance().getDisplayWidth());
            // The preview is 188 dp wide; with a 3 px dp that is 564 px, giving a height of
            // (int)(564 * 0.4375) = 246 px.
            measureSize(mCivPic, 188 * dp);
            showCropImage(getIntent().getStringExtra("card_path"));

            // The default image takes an explicit 188 x 177 dp size instead of the 16:7 ratio.
            measureSize(mIvPic, 188 * dp, 177 * dp);

            // 加载历史名片列表

            boolean card_mode = getIntent().getBooleanExtra("card_mode", false);
            // Without card_mode the history section stays hidden and no group or history request
            // is made.
            if (!card_mode) {
                mLlList.setVisibility(View.GONE);
            } else {
                mLlList.setVisibility(View.VISIBLE);
                final String local_group = getIntent().getStringExtra("group_local");
                // 获取群组
                IGroupCallback<CIncSyncGroups.CGroupsInfo> callback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {
                    @Override
                    public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo groupsInfo) {
                        // A null group still triggers the history request, with a null group id.
                        String id = groupsInfo == null ? null : groupsInfo.getId();
                        requestSharedCardHistroy(local_group, id, dp);
                    }

                    @Override
                    public void onQueryGroupFailure(JiXinEntity entity) {
                    }
                };
                CNotesManager.getInstance().queryGroup(local_group, callback);
            }
        }
    }

    // 获取群共享的名片列表

    private void requestSharedCardHistroy(final String localGroupID, String groupID, final int dp) {
        INotesCallback<ShareHistoryEntity.ShareHistory> callback = new INotesCallback<ShareHistoryEntity.ShareHistory>() {
            @Override
            public void onResponseSuccess(ShareHistoryEntity.ShareHistory response) {
                // Hands the local group id and the response to ShareWXUtils; the default-card
                // click later reads cardDefault() from there, so that click depends on this call
                // having run first.
                ShareWXUtils.getInstance().init(localGroupID, response);
                mAdapter.updateAdapter(response == null ? null : response.getCardlist());
                mCivDef.setImageUrl(response == null ? null : response.getCard_default(), 114 * dp, 50 * dp,
                        R.drawable.icon_card_pic);
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                // Failure is treated as a null response, which empties the list and puts the
                // placeholder on the default card.
                onResponseSuccess(null);
            }
        };
        // Requests the shared card history for the resolved group id, passing the fixed type "2".
        new ShareNotesUtils().shareID(new ShareHistoryEntity.ShareRequest(groupID, "2", null), callback);
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        super.onTitleBarClickRight(view);

        // Committing needs a chosen card, from the album, camera, default or history, and shows a
        // hint otherwise.
        if (StringUtils.getInstance().isEmpty(mPathCard)) {
            showToast(R.string.click_upload_card);
        } else {
            showRequestDialog(R.string.myself_set_card_upload_card);
            // The upload file is created once and kept final so that the success callback can
            // build the user's card name from the same file.
            final File file = COssManager.getInstance().createFileImage(mPathCard);
            COssManager.IOssUploadCallback callback = new COssManager.IOssUploadCallback() {
                @Override
                public void onUploadSuccess(String url) {
                    // The user profile is changed only after the upload succeeds; the progress
                    // dialog stays open until editCardToUser's callback closes it.
                    editCardToUser(file);
                }

                @Override
                public void onUploadFailure(String url) {
                    hideRequestDialog();
                    showToast(R.string.myself_settings_leader);
                }
            };
            COssManager.getInstance().uploadImage(file, callback);
        }
    }

    private void editCardToUser(final File file) {
        // 更新个人信息

        CUserInfo user = CNoteHttpPost.getInstance().getUserInfo();
        // The card is stored on the user as "customer_notes_image/" plus the uploaded file's name,
        // and the same string is returned to the caller.
        final String visiting_card = "customer_notes_image/" + file.getName();
        user.setVisiting_card(visiting_card);

        ILoginCallback<CLoginResult> callback = new ILoginCallback<CLoginResult>() {
            @Override
            public void onLoginSuccess(CLoginResult response) {
                hideRequestDialog();
                // Local user state in CNoteHttpPost and CNotesManager is refreshed from the
                // server's answer before the activity returns RESULT_OK.
                CUserInfo user = response.getUserInfo();
                CNoteHttpPost.getInstance().reset(user);
                CNotesManager.getInstance().replaceUser(user);

                Intent data = new Intent().putExtra("card_path", visiting_card);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onLoginFailure(JiXinEntity entity) {
                hideRequestDialog();
                showToast(entity.getMsg());
            }
        };
        CNotesManager.getInstance().edituser(user, callback);
    }

    private void measureSize(View view, int width) {
        // Sizes a view at the given width with a 16:7 height.
        measureSize(view, width, (int) (width * RATIO_16_7));
    }

    private void measureSize(View view, int width, int height) {
        // Casts to LinearLayout.LayoutParams, so every view passed in must sit in a LinearLayout
        // parent.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    private void showCropImage(String path) {
        // Null or empty hides the selected image, shows the "add" hint and disables reset; a path
        // does the reverse. It is also the only writer of mPathCard.
        boolean isEmpty = StringUtils.getInstance().isEmpty(path);
        mPathCard = path;
        mCivAdd.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mTvAdd.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mBtnReset.setEnabled(!isEmpty);

        // Both previews load the path at their current view size, each with its own placeholder
        // image.
        mCivPic.setImageUrl(path, mCivPic.getWidth(), mCivPic.getHeight(), R.drawable.icon_card_pic);
        mCivAdd.setImageUrl(path, mCivAdd.getWidth(), mCivAdd.getHeight(), R.drawable.default_icon_load);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cadr_add:
            case R.id.civ_card_add:
            case R.id.tv_card_add:
                // The popup is created once and reused; the callback is added again before each
                // show.
                if (mSelectPopupWindow == null) {
                    mSelectPopupWindow = new PictureSelectPopupWindow(this, R.string.popup_pic_albumtitle);
                }
                mSelectPopupWindow.addCallback(this).showPopupWindow();
                break;
            case R.id.btn_card_reset:
                showCropImage(null);
                break;
            case R.id.civ_card_def:
                // Selects the group default card that ShareWXUtils holds from the history
                // response.
                showCropImage(ShareWXUtils.getInstance().cardDefault());
                break;
        }
    }

    // 调用相册

    @Override
    public void onSelectAlbum() {
        JumpActivityUtils.getInstance().onJumpToAlbum(this);
    }

    // 调用相机

    @Override
    public void onSelectCamera() {
        JumpActivityUtils.getInstance().onJumpToCamera(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // JumpActivityUtils handles album and camera results first and reports them through
        // onJumpResultAlbum or onJumpResultCamera.
        JumpActivityUtils.getInstance().onActivityResult(requestCode, resultCode, data, this);

        if (requestCode == REQUESTCODE_EDITPIC && resultCode == RESULT_OK) {
            // Needs a non-null result Intent when the editor returns RESULT_OK; the edited file
            // becomes the current card.
            showCropImage(data.getStringExtra("file_path")); // 更新显示的图片
        }
    }

    @Override
    public void onJumpResultAlbum(List<ImageItem> list, ImageItem item) {
        // Only the selected item's path is used; an album pick then goes through the same editor
        // step as a camera shot.
        File file = new File(item.getImagePath());
        onJumpResultCamera(file);
    }

    @Override
    public void onJumpResultCamera(File file) {
        // 编辑图片
        Intent intent = new Intent("melnodex.libs.activity.action.UserHeaderActivity");
        intent.putExtra("team_type", true);
        intent.putExtra("archive_flags", 0x04);
        intent.putExtra("file_path", file.getAbsolutePath());
        // Opens the editor with the picked file's absolute path; its result comes back under
        // REQUESTCODE_EDITPIC.
        startActivityForResult(intent, REQUESTCODE_EDITPIC);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a history entry makes its visiting_card path the current card.
        showCropImage(mAdapter.getItem(position).getVisiting_card());
    }

    private class CardListAdapter extends BaseAdapter {

        private Context mContext;
        private List<ShareHistoryEntity.CardList> mList;

        public CardListAdapter(Context context) {
            mContext = context;
            mList = new ArrayList<>();
        }

        public void updateAdapter(List<ShareHistoryEntity.CardList> list) {
            mList.clear();
            // A null list adds the just-cleared list to itself, which adds nothing, so null leaves
            // the adapter empty.
            mList.addAll(list == null ? mList : list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ShareHistoryEntity.CardList getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.layout_item_card, null);
                holder.mCivPic = (CacheImageView) convertView.findViewById(R.id.civ_card_pic);
                holder.mTvLine = (TextView) convertView.findViewById(R.id.tv_card_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ShareHistoryEntity.CardList cardList = mList.get(position);
            final int dp = AppContext.getInstance().dimenPx(R.dimen.textsize_dp_1);
            // Every history cell gets a fixed 114 x 50 dp image size, the same size used for the
            // default card.
            measureSize(holder.mCivPic, 114 * dp, 50 * dp);
            holder.mCivPic.setImageUrl(cardList.getVisiting_card(), 114 * dp, 50 * dp, R.drawable.default_icon_load);
            // Hides the divider on the last item only; for a list of 3, position 2 has no line.
            holder.mTvLine.setVisibility((position + 1 == mList.size()) ? View.GONE : View.VISIBLE);

            return convertView;
        }

        private class ViewHolder {

            CacheImageView mCivPic;
            TextView mTvLine;

        }

    }

}
