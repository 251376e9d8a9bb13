/*
 * Lets the user edit one text note received as the "notes" parcelable extra. The edited note goes
 * back through setResult under the same key, or the screen closes with RESULT_CANCELED. onCreate
 * binds the views and calls initDataAndViews, which copies the note's string flags into fields.
 * Toolbar clicks flip those fields through updateViews, while link, supplementary-text and
 * share-style changes arrive through onActivityResult and the popup callbacks. Nothing is written
 * back to the note until uploadData runs. The back key and the title-bar left button both go
 * through showSaveDialog, which skips the prompt when nothing changed.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.popup.SujiEditTextMorePopupWindow;
import melnodex.libs.popup.SujiLinkModelPopupWindow;
import melnodex.thridpart.activity.BaseViewStubActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 随记编辑文本
 */
public class SujiEditTextActivityNew extends BaseViewStubActivity implements View.OnClickListener, BaseDialog.IDialogCallback, SujiEditTextMorePopupWindow.ISujiTxtEditMoreCallback, SujiLinkModelPopupWindow.ISujiLinkModelCallback {

    /**
     * Request codes for startActivityForResult; onActivityResult acts only on REQUESTCODE_LINK and
     * REQUESTCODE_MORE, and REQUESTCODE_SUJINOTES results fall through to the superclass
     * unhandled.
     */
    private static final int REQUESTCODE_LINK = 0;
    private static final int REQUESTCODE_SUJINOTES = 1;
    private static final int REQUESTCODE_MORE = 2;

    private EditText mEditText;
    private ImageView mIvToPic, mIvAligh, mIvBold, mIvProject, mIvModeIcon, mIvLinkMode;
    private TextView mTvLink, mTvMore, mTvMode, mTvLinkName;
    private RelativeLayout mRlLink, mLlMode;

    /**
     * The note being edited; initDataAndViews fills some of its empty fields with "0", and
     * uploadData overwrites its fields from the working copies below just before returning it.
     */
    private CIncSyncNotes.CNotesInfo mNotesInfo;

    /**
     * Working copies of note fields, kept as strings. By the icons updateViews picks, mAlighFlag
     * uses "0" for centered, "1" for left and "2" for right. mServerId holds the linked group id,
     * and a non-empty value marks the link as internal. mNotes keeps the original text for change
     * detection.
     */
    private String mToPicFlag = "0", mAlighFlag = "1", mBoldFlag = "0", mProjectFlag = "0", mLinkMode = "0",
            mUrlTitle = "", mUrlPath = "", mMoreNotes = "", mServerId, mNotes;

    /**
     * Set by every toolbar toggle, returned change and dialog commit; showSaveDialog combines it
     * with a text comparison against mNotes to decide whether leaving needs a prompt.
     */
    private boolean hasEdit = false;

    /**
     * mDialogTag records which StatisticsCommitDialog is open: 2 for the save prompt, 0 for link
     * deletion. viewType is the share style code parsed from the link path, one of 0, 1, 4, 7, 15
     * or 17.
     */
    private int mDialogTag = 0, viewType = 0;

    private SoftKeyBoardHelper mKeyBoardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sujiedittext_new);

        mEditText = (EditText) findViewById(R.id.sujiedit_new_et_input);
        mIvToPic = (ImageView) findViewById(R.id.sujiedit_new_iv_topic);
        mIvAligh = (ImageView) findViewById(R.id.sujiedit_new_iv_aligh);
        mIvBold = (ImageView) findViewById(R.id.sujiedit_new_iv_bold);
        mIvProject = (ImageView) findViewById(R.id.sujiedit_new_iv_project);
        mTvLink = (TextView) findViewById(R.id.sujiedit_new_tv_link);
        mTvMore = (TextView) findViewById(R.id.sujiedit_new_tv_more);
        mIvModeIcon = (ImageView) findViewById(R.id.sujiedit_new_iv_down);
        mIvLinkMode = (ImageView) findViewById(R.id.sujiedit_new_iv_linkmode);
        mRlLink = (RelativeLayout) findViewById(R.id.sujiedit_new_rl_link_input);
        mLlMode = (RelativeLayout) findViewById(R.id.sujiedit_new_ll_sharemode);
        mTvMode = (TextView) findViewById(R.id.sujiedit_new_et_modename);
        mTvLinkName = (TextView) findViewById(R.id.sujiedit_new_et_link_name);

        findViewById(R.id.sujiedit_new_iv_delete_link).setOnClickListener(this);
        findViewById(R.id.sujiedit_new_tv_titlebar_left).setOnClickListener(this);
        findViewById(R.id.sujiedit_new_tv_complete).setOnClickListener(this);
        findViewById(R.id.sujiedit_new_et_link_name).setOnClickListener(this);
        mLlMode.setOnClickListener(this);
        mIvToPic.setOnClickListener(this);
        mIvAligh.setOnClickListener(this);
        mIvBold.setOnClickListener(this);
        mIvProject.setOnClickListener(this);
        mTvLink.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        mIvLinkMode.setOnClickListener(this);

        // initDataAndViews reads this object directly, so the caller is expected to always supply
        // the "notes" extra.
        mNotesInfo = getIntent().getParcelableExtra("notes");

        initDataAndViews();

        // Kept in a field so uploadData, cancelEdit and onMoreClick can close the soft keyboard
        // before leaving or opening another screen.
        mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
        mKeyBoardHelper.softKeyBoard(this)
                       .open(false);
    }

    private void initDataAndViews() {
        // 对齐方式
        if (StringUtils.getInstance().isEmpty(mNotesInfo.getIcenter())) {
            mNotesInfo.setIcenter("0");
        } else {

            // 0-文字居中，1 文字靠左， 2 文字靠右
            if (mNotesInfo.getIcenter()
                          .equals("1")) {
                mAlighFlag = "0";
            } else {
                mAlighFlag = mNotesInfo.getRl();
            }
        }

        // 标记是否是项目 默认为false
        if (StringUtils.getInstance()
                       .isEmpty(mNotesInfo.getIproject())) {
            mNotesInfo.setIproject("0");
        } else {
            mProjectFlag = mNotesInfo.getIproject();
        }

        // 如果含有链接
        if (StringUtils.getInstance()
                       .isEmpty(mNotesInfo.getUrl_title())) {
            if (!StringUtils.getInstance()
                            .isEmpty(mNotesInfo.getUrl_path())) {
                mUrlPath = mNotesInfo.getUrl_path();
            }
        } else {
            mUrlTitle = mNotesInfo.getUrl_title();
            mUrlPath = mNotesInfo.getUrl_path();
        }

        // 是否为粗体
        if (StringUtils.getInstance()
                       .isEmpty(mNotesInfo.getIs_boldface())) {
            mNotesInfo.setIs_boldface("0");
        } else {
            mBoldFlag = mNotesInfo.getIs_boldface();
        }

        // 是否含有补记
        if (StringUtils.getInstance()
                       .isEmpty(mNotesInfo.getMore_notes())) {
            mMoreNotes = "";
        } else {
            mMoreNotes = mNotesInfo.getMore_notes();
        }

        // A non-empty url_img marks an internal link, and only then is the share style parsed from
        // the path; external links keep viewType 0.
        if (StringUtils.getInstance()
                       .isEmpty(mNotesInfo.getUrl_img())) {
            mServerId = "";
        } else {
            mServerId = mNotesInfo.getUrl_img();
            viewType = getViewType(mUrlPath);

        }

        // 原始文本
        mNotes = mNotesInfo.getNotes();
        // The cursor goes after the loaded text. Missing text becomes "", so the equals check in
        // showSaveDialog always compares against a string.
        if (!StringUtils.getInstance()
                        .isEmpty(mNotes)) {
            mEditText.setText(mNotes);
            mEditText.setSelection(mNotes.length());
        } else {
            mNotes = "";
        }

        // 链接类型
        if (StringUtils.getInstance()
                       .isEmpty(mNotesInfo.getIlinktype())) {
            mNotesInfo.setIlinktype("0");
        } else {
            mLinkMode = mNotesInfo.getIlinktype();
        }

        // isChange false only paints every icon to match the loaded flags, without toggling any of
        // them.
        updateViews(false, true, true, true, true, true, true);
        updateLinkLayout();
        updateMoreLayout();
    }

    private int getViewType(String mPath) {
        String[] ss = mPath.split("viewtype=");
        if (ss.length == 1) {
            viewType = 0;
        } else if (ss.length == 2) {
            String s = ss[1];
            if (!StringUtils.getInstance()
                            .isEmpty(s)) {
                if ("1".equals(s)) {
                    viewType = 1;
                } else if ("0".equals(s)) {
                    viewType = 0;
                } else if ("4".equals(s)) {
                    viewType = 4;
                } else if ("7".equals(s)) {
                    viewType = 7;
                } else if ("15".equals(s)) {
                    viewType = 15;
                } else if ("17".equals(s)) {
                    viewType = 17;
                }
            }
        }
        return viewType;
    }

    /**
     * Records the chosen style and rewrites the marker. Everything before the first "viewtype=" is
     * kept and "viewtype=" plus the type is appended, so "…?viewtype=4" with type 7 becomes
     * "…?viewtype=7". An empty path stays unchanged, but viewType is still updated.
     */
    private void createLink(int type) {
        viewType = type;
        String s = mUrlPath.split("viewtype=")[0];
        if (!StringUtils.getInstance()
                        .isEmpty(s)) {
            mUrlPath = s + "viewtype=" + type;
        }
    }

    /**
     * Returning true consumes the back key, so the screen leaves only through the save or cancel
     * paths.
     */
    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        showSaveDialog();
        return true;
    }

    private void updateMoreLayout() {
        // Orange shows that supplementary text exists; grey shows that it is empty.
        if (!StringUtils.getInstance()
                        .isEmpty(mMoreNotes)) {
            mTvMore.setTextColor(getResources().getColor(R.color.color_ffaf23));
        } else {
            mTvMore.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    /**
     * Picks one of three states: a titled link with an optional share-style row, a bare path shown
     * as plain text, or no link with the row hidden.
     */
    private void updateLinkLayout() {
        if (!StringUtils.getInstance()
                        .isEmpty(mUrlTitle)) {
            mRlLink.setVisibility(View.VISIBLE);
            String s = mUrlTitle + " >";
            SpannableStringBuilder ssb = new SpannableStringBuilder(s);
            // The span runs from index 4 to the end. The first four characters keep the default
            // colour, and the rest, including the trailing " >", is drawn blue without underline.
            // Clicks are handled by the view's own OnClickListener, not by this span.
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_0472cb));
                    ds.setUnderlineText(false); // 去掉下划线
                }
            }, 4, s.length(), 0);
            mTvLinkName.setText(ssb, TextView.BufferType.SPANNABLE);
            mTvLink.setTextColor(getResources().getColor(R.color.color_ffaf23));

            // 可以分享的样式
            if (!StringUtils.getInstance()
                            .isEmpty(mServerId)) {
                mLlMode.setVisibility(View.VISIBLE);
                switch (viewType) {
                case 0:
                    mTvMode.setText(getResources().getString(R.string.share_model_default));
                    break;
                case 1:
                    mTvMode.setText(getResources().getString(R.string.share_model_title_wenzhang));
                    break;
                case 4:
                    mTvMode.setText(getResources().getString(R.string.share_model_title_ppt));
                    break;
                case 7:
                    mTvMode.setText(getResources().getString(R.string.share_model_title_rizhi));
                    break;
                case 15:
                    mTvMode.setText(getResources().getString(R.string.share_model_title_yinhua));
                    break;
                case 17:
                    mTvMode.setText(getResources().getString(R.string.share_model_title_tuwen));
                    break;
                default:
                    mTvMode.setText(getResources().getString(R.string.share_model_default));
                    break;
                }
            } else {
                mLlMode.setVisibility(View.GONE);
            }

        } else {
            // A path with no title is shown as raw text and never offers the style row.
            if (!StringUtils.getInstance()
                            .isEmpty(mUrlPath)) {
                mRlLink.setVisibility(View.VISIBLE);
                mTvLink.setTextColor(getResources().getColor(R.color.color_ffaf23));
                mTvLinkName.setText(mUrlPath);
                
                mLlMode.setVisibility(View.GONE);
            } else {
                mTvLink.setTextColor(getResources().getColor(R.color.color_999999));
                mRlLink.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sujiedit_new_tv_titlebar_left:
            showSaveDialog();
            break;
        // Each toolbar button marks the note edited and calls updateViews with isChange true and
        // only its own flag set, which flips that flag and its icon.
        case R.id.sujiedit_new_iv_project:
            hasEdit = true;
            updateViews(true, false, false, false, true, false, false);
            break;
        case R.id.sujiedit_new_iv_bold:
            hasEdit = true;
            updateViews(true, false, false, true, false, false, false);
            break;
        case R.id.sujiedit_new_iv_aligh:

            hasEdit = true;
            updateViews(true, false, true, false, false, false, false);
            break;
        case R.id.sujiedit_new_iv_topic:
            hasEdit = true;
            updateViews(true, true, false, false, false, false, false);
            break;
        case R.id.sujiedit_new_tv_link: // 修改链接
            // The link picker receives the note's group id; its result comes back under
            // REQUESTCODE_LINK in onActivityResult.
            Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextLinkActivity");
            intent.putExtra("group_id", mNotesInfo.getGroup_id());
            startActivityForResult(intent, REQUESTCODE_LINK);
            updateViews(true, false, false, false, false, false, false);
            break;
        case R.id.sujiedit_new_tv_more:
            // The popup is seeded with the current supplementary text and reports back through
            // onMoreClick.
            new SujiEditTextMorePopupWindow(this, mMoreNotes).addCallback(this)
                                                             .showPopupWindow(mTvMore);
            break;
        case R.id.sujiedit_new_tv_complete: // 完成编辑
            uploadData();
            break;
        case R.id.sujiedit_new_ll_sharemode: // 修改样式
            // The chosen style comes back through onModelChoose.
            new SujiLinkModelPopupWindow(this).addCallback(this)
                                              .showPopupWindow(mLlMode);

            break;
        case R.id.sujiedit_new_iv_linkmode:
            hasEdit = true;
            // The toast is picked from the mode before the toggle: "2" shows
            // suji_edit_new_change_to_link and any other value shows suji_edit_new_change_to_ball.
            // updateViews then flips the mode.
            showToast(mLinkMode.equals("2") ? R.string.suji_edit_new_change_to_link
                    : R.string.suji_edit_new_change_to_ball);
            updateViews(true, false, false, false, false, false, true);
            break;
        case R.id.sujiedit_new_et_link_name:
            // 打开链接
            if (StringUtils.getInstance()
                           .isEmpty(mServerId)) { // 外部链接
                Intent intent2 = new Intent("melnodex.libs.activity.action.WebViewActivity");
                intent2.putExtra("help_url", mUrlPath);
                intent2.putExtra("help_name",
                                 R.string.album_title_preview);
                startActivity(intent2);
            } else { // 内部链接
                IGroupCallback<CIncSyncGroups.CGroupsInfo> callback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {

                    @Override
                    public void onQueryGroupSuccess(CIncSyncGroups.CGroupsInfo groupsInfo) {
                        // 判断组是否存在
                        if (groupsInfo == null) {
                            // 查询不到分组,提示用户分组不存在
                            showToast(R.string.tip_group_not_exist);
                        } else {
                            Intent intent3 = new Intent("melnodex.libs.activity.action.SujiNotesActivity");
                            intent3.putExtra("input_type",
                                             0);
                            intent3.putExtra("group_local",
                                             groupsInfo.getLocal_id());
                            intent3.putExtra("group_server",
                                             groupsInfo.getId());
                            intent3.putExtra("group_name",
                                             groupsInfo.getName());
                            intent3.putExtra("group_share",
                                             "1".equals(groupsInfo.getShare()));
                            startActivityForResult(intent3, REQUESTCODE_SUJINOTES);
                        }
                    }

                    @Override
                    public void onQueryGroupFailure(JiXinEntity entity) {
                        // Routes a failure to the null branch, so a missing group and a failed
                        // query show the same toast.
                        onQueryGroupSuccess(null);
                    }
                };
                CNotesManager.getInstance()
                             .queryGroupById(mServerId, callback);

            }
            break;
        case R.id.sujiedit_new_iv_delete_link:
            // Tag 0 keeps a cancel of this dialog from discarding the edit; the deletion itself
            // happens in onDialogCommit.
            mDialogTag = 0;
            new StatisticsCommitDialog(this).addType(18)
                                            .addCallback(this)
                                            .show();
            break;
        }
    }

    public void showSaveDialog() {
        // Leaves without prompting only when nothing was toggled or returned and the text still
        // equals the original. Otherwise tag 2 is set, so cancelling the prompt discards the edit.
        if (!hasEdit && mEditText.getText()
                                 .toString()
                                 .equals(mNotes)) {
            cancelEdit();
        } else {
            mDialogTag = 2;
            new StatisticsCommitDialog(this).addType(22)
                                            .addCallback(this)
                                            .show();
        }
    }

    public void uploadData() {
        // 关闭键盘
        mKeyBoardHelper.close();
        // The write-back runs 100 ms later on mLayoutContent's message queue, after the keyboard
        // close is requested. The note is updated and returned only inside this runnable.
        mLayoutContent.postDelayed(new Runnable() {

            @Override
            public void run() {
                String txt = mEditText.getText()
                                      .toString();

                mNotesInfo.setIs_boldface(mBoldFlag);
                mNotesInfo.setIproject(mProjectFlag);
                mNotesInfo.setNotes(txt);

                // Reverses the load mapping: flag "0" becomes icenter "1", while "1" or "2" goes
                // to rl with icenter "0". When centered, rl keeps whatever value it had.
                if (mAlighFlag.equals("0")) {
                    mNotesInfo.setIcenter("1");
                } else {
                    mNotesInfo.setRl(mAlighFlag);
                    mNotesInfo.setIcenter("0");
                }

                mNotesInfo.setIlinktype(mLinkMode);
                mNotesInfo.setUrl_title(mUrlTitle);
                mNotesInfo.setUrl_path(mUrlPath);
                LogUtils.e(mUrlPath);

                // url_img is overwritten only when both a path and a group id exist; otherwise the
                // note keeps its previous url_img.
                if (!StringUtils.getInstance()
                                .isEmpty(mUrlPath)) {
                    if (!StringUtils.getInstance()
                                    .isEmpty(mServerId)) {
                        mNotesInfo.setUrl_img(mServerId);
                    }
                }

                if (StringUtils.getInstance()
                               .isEmpty(mMoreNotes)) {
                    mNotesInfo.setMore_notes("");
                } else {
                    mNotesInfo.setMore_notes(mMoreNotes);
                }

                // Returned under the same "notes" key it was read from, so the caller reads one
                // extra in both directions.
                setResult(RESULT_OK, new Intent().putExtra("notes",
                                                           mNotesInfo));
                finish();
            }
        },100);

    }

    public void cancelEdit() {
        // 关闭键盘
        mKeyBoardHelper.close();

        // Uses the same 100 ms delay as uploadData; the received note is not modified and no data
        // is attached to the result.
        mLayoutContent.postDelayed(new Runnable() {

            @Override
            public void run() {
                setResult(RESULT_CANCELED);
                finish();
            }
        },100);

    }

    @Override
    public void onMoreClick() {
        // 关闭键盘
        mKeyBoardHelper.close();

        // The edited supplementary text returns under REQUESTCODE_MORE and is handled in
        // onActivityResult.
        Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextMoreActivity");
        intent.putExtra("notes_more", mMoreNotes);
        startActivityForResult(intent, REQUESTCODE_MORE);
    }

    /**
     * For each selected flag, isChange false only sets the icon for the current value, and
     * isChange true flips the value and shows the new value's icon. Alignment cycles "1" left →
     * "0" centre → "2" right → "1". Link mode goes from "0" or "1" to "2", and from "2" to "1".
     */
    public void updateViews(boolean isChange, boolean toPic, boolean aligh, boolean bold, boolean project, boolean lock, boolean linktype) {
        if (toPic) {
            if (mToPicFlag.equals("0")) {
                if (isChange) {
                    mIvToPic.setImageResource(R.drawable.icon_txtedit_topic_check);
                    mToPicFlag = "1";
                } else {
                    mIvToPic.setImageResource(R.drawable.icon_txtedit_topic_normal);
                }
            } else {
                if (isChange) {
                    mIvToPic.setImageResource(R.drawable.icon_txtedit_topic_normal);
                    mToPicFlag = "0";
                } else {
                    mIvToPic.setImageResource(R.drawable.icon_txtedit_topic_check);
                }
            }
        }

        if (aligh) {
            if (mAlighFlag.equals("0")) {
                if (isChange) {
                    mIvAligh.setImageResource(R.drawable.icon_txtedit_alignright);
                    mAlighFlag = "2";
                } else {
                    mIvAligh.setImageResource(R.drawable.icon_txtedit_aligncenter);
                }
            } else if (mAlighFlag.equals("1")) {
                if (isChange) {
                    mIvAligh.setImageResource(R.drawable.icon_txtedit_aligncenter);
                    mAlighFlag = "0";
                } else {
                    mIvAligh.setImageResource(R.drawable.icon_txtedit_alignleft);
                }
            } else {
                if (isChange) {
                    mIvAligh.setImageResource(R.drawable.icon_txtedit_alignleft);
                    mAlighFlag = "1";
                } else {
                    mIvAligh.setImageResource(R.drawable.icon_txtedit_alignright);
                }
            }
        }

        if (bold) {
            if (mBoldFlag.equals("0")) {
                if (isChange) {
                    mIvBold.setImageResource(R.drawable.icon_txtedit_bold_check);
                    mBoldFlag = "1";
                } else {
                    mIvBold.setImageResource(R.drawable.icon_txtedit_bold_normal);
                }
            } else {
                if (isChange) {
                    mIvBold.setImageResource(R.drawable.icon_txtedit_bold_normal);
                    mBoldFlag = "0";
                } else {
                    mIvBold.setImageResource(R.drawable.icon_txtedit_bold_check);
                }
            }
        }

        if (project) {
            if (mProjectFlag.equals("0")) {
                if (isChange) {
                    mIvProject.setImageResource(R.drawable.icon_txtedit_project_check);
                    mProjectFlag = "1";
                } else {
                    mIvProject.setImageResource(R.drawable.icon_txtedit_project_normal);
                }
            } else {
                if (isChange) {
                    mIvProject.setImageResource(R.drawable.icon_txtedit_project_normal);
                    mProjectFlag = "0";
                } else {
                    mIvProject.setImageResource(R.drawable.icon_txtedit_project_check);
                }
            }
        }

        if (linktype) {
            if (mLinkMode.equals("0") || mLinkMode.equals("1")) {
                if (isChange) {
                    mIvLinkMode.setImageResource(R.drawable.icon_txtedit_link_mode_selected);
                    mLinkMode = "2";
                } else {
                    mIvLinkMode.setImageResource(R.drawable.icon_txtedit_link_mode_normal);
                }
            } else {
                if (isChange) {
                    mIvLinkMode.setImageResource(R.drawable.icon_txtedit_link_mode_normal);
                    mLinkMode = "1";
                } else {
                    mIvLinkMode.setImageResource(R.drawable.icon_txtedit_link_mode_selected);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_LINK && resultCode == RESULT_OK) {
            hasEdit = true;
            // The picker returns the group name, path and group id. A non-empty name is stored
            // behind the suji_link_super_link prefix, which forms the leading text of the label
            // that updateLinkLayout spans from index 4.
            mUrlTitle = data.getStringExtra("group_name");
            mUrlPath = data.getStringExtra("url_path");
            mServerId = data.getStringExtra("group_server");

            // 判断是否含有标题
            if (!StringUtils.getInstance()
                            .isEmpty(mUrlTitle)) {
                StringBuilder sb = new StringBuilder(getResources().getString(R.string.suji_link_super_link));
                sb.append(mUrlTitle);
                mUrlTitle = sb.toString();
            } else {
                mUrlTitle = "";
            }

            updateLinkLayout();
        }

        if (requestCode == REQUESTCODE_MORE && resultCode == RESULT_OK) {
            hasEdit = true;
            // Replaces the supplementary text with what the edit screen returned and recolours the
            // More button.
            mMoreNotes = data.getStringExtra("notes_more");
            updateMoreLayout();
        }
    }

    @Override
    public void onDialogCommit(Object object) {
        hasEdit = true;
        // The dialog is identified by comparing object with string resource ids. The int is
        // autoboxed, so only an Integer holding that id matches. Any commit, matched or not, sets
        // hasEdit.
        if (object.equals(R.string.share_jixin_dialog_title)) {
            // Clears title and path but keeps mServerId, so updateLinkLayout hides the link row
            // and uploadData leaves url_img as it was.
            mUrlTitle = "";
            mUrlPath = "";
            updateLinkLayout();
        } else if (object.equals(R.string.dialog_lock_title) ) {
        } else if (object.equals(R.string.dialog_txtedit_save_title)) {
            // Committing the save prompt takes the same path as the complete button.
            uploadData();
        }
    }

    @Override
    public void onDialogCancel() {
        // Only a cancel of the save prompt discards the edit; cancelling the delete-link dialog
        // just keeps editing.
        if (mDialogTag == 2) {
            cancelEdit();
        }
    }


    @Override
    public void onDialogIgnore() {
    }

    @Override
    public void onModelChoose(int viewType) {
        // The parameter shadows the field, hence this.viewType. Choosing the current style still
        // marks the note edited. Codes other than the six handled ones are ignored. The label is
        // set here directly because updateLinkLayout is not called again.
        hasEdit = true;
        if (viewType != this.viewType) {

            switch (viewType) {
            case 0:
                mTvMode.setText(R.string.share_model_default);
                createLink(viewType);
                break;
            case 1:
                mTvMode.setText(R.string.share_model_title_wenzhang);
                createLink(viewType);
                break;
            case 4:
                mTvMode.setText(R.string.share_model_title_ppt);
                createLink(viewType);
                break;
            case 7:
                mTvMode.setText(R.string.share_model_title_rizhi);
                createLink(viewType);
                break;
            case 15:
                mTvMode.setText(R.string.share_model_title_yinhua);
                createLink(viewType);
                break;
            case 17:
                mTvMode.setText(R.string.share_model_title_tuwen);
                createLink(viewType);
                break;
            default:
                break;
            }
        }

    }

    @Override
    public void onModelClose() {

    }
}
