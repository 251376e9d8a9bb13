/*
 * Lets the current user view and edit the personal homepage link on their team member record. The
 * member detail is fetched once when the window first gains focus, and onResponseSuccess fills the
 * header and chooses between the link row and the add button. Picking a link in another screen, or
 * confirming the clear dialog, updates mUrlTitle and mUrlPath locally only. Nothing is sent until
 * the title-bar right button is tapped; it posts those two fields through member2edit and closes
 * with RESULT_OK on success.
 */
package melnodex.libs.team.structure;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class StructureHomepageActivity extends BaseTitleBarActivity implements View.OnClickListener, INotesCallback<CStructureInfo>,
        BaseDialog.IDialogCallback {

    private static final int REQUESTCODE_LINK = 1;
    private static final int REQUESTCODE_SUJINOTES = 2;

    private CacheImageView mCivAvatar;
    private TextView mTvName, mTvRole, mTvLink, mTvAdd;
    private RelativeLayout mRlLink;
    private ImageView mIvPreview;

    /**
     * Empty strings mean no link; the link screen result and the clear dialog overwrite them, and
     * save reads them.
     */
    private String mTeamId, mUrlTitle = "", mUrlPath = "";
    /**
     * Guards the one-time load, since onWindowFocusChanged can fire many times.
     */
    private boolean mIsFirst = true;
    private CStructureInfo.CStructureMember mMember;

    private StatisticsCommitDialog mStatisticsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_structure_homepage);
        mCivAvatar = (CacheImageView) findViewById(R.id.homepage_civ_member_header);
        mTvName = (TextView) findViewById(R.id.homepage_tv_member_name);
        mTvRole = (TextView) findViewById(R.id.homepage_tv_member_role);
        mTvLink = (TextView) findViewById(R.id.homepage_tv_link_content);
        mRlLink = (RelativeLayout) findViewById(R.id.homepage_rl_link_content);
        mTvAdd = (TextView) findViewById(R.id.homepage_tv_link_add);
        mIvPreview = (ImageView) findViewById(R.id.homepage_iv_preview);
        findViewById(R.id.homepage_tv_link_clear).setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        mIvPreview.setOnClickListener(this);
        mRlLink.setOnClickListener(this);

        // Team id from the launching intent; both the load and the save use it.
        mTeamId = getIntent().getStringExtra("team_id");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // load the member detail once, on first focus
        if (mIsFirst){
            mIsFirst = false;
            // Passing this routes the result to the activity's own onResponseSuccess or
            // onResponseFailure.
            CNotesManager.getInstance().member2detail(mTeamId, CNoteHttpPost.getInstance().getUserID(), this);
        }
    }

    /**
     * 网络访问成功回调
     *
     */
    @Override
    public void onResponseSuccess(CStructureInfo t) {
        List<CStructureInfo.CStructureMember> members = t.getMember();
        // Expects at least one member in the response and uses only the first.
        CStructureInfo.CStructureMember member = members.get(0);
        mMember = member;
        // Role text follows the response's leader flag, not any field on the member.
        if (t.isLeader()){
            mTvRole.setText(getResources().getString(R.string.message_member_team));
        } else {
            mTvRole.setText(getResources().getString(R.string.message_member_normal));
        }
        mTvName.setText(member.getUser_name());
        mCivAvatar.setImageUrl(member.getHead_url(), 90, 90,
                R.drawable.icon_structure_nohead);
        mUrlTitle = member.getHomepage_title();
        mUrlPath = member.getHomepage();
        // Display order: a title wins and is shown as styled text ending in " >"; with no title
        // the raw path is shown; with neither, only the add button shows.
        if (!StringUtils.getInstance().isEmpty(mUrlTitle)){
            showAddOrContent(false);
            setLinkContent(mUrlTitle + " >");
        } else if (!StringUtils.getInstance().isEmpty(mUrlPath)){
            showAddOrContent(false);
            mTvLink.setText(mUrlPath);
        } else {
            showAddOrContent(true);
        }
    }

    /**
     * 网络访问失败回调
     *
     * @param entity 返回结果
     */
    @Override
    public void onResponseFailure(JiXinEntity entity) {
        showToast(entity.getMsg());
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        center.setText(R.string.work_create_personal_homepage);
        right.setText(R.string.dialog_lock_sure);
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        // mMember is set only by a successful load, so tapping save before then does nothing.
        if (mMember == null){
            return;
        }
        // A fresh member holding just id and name carries the edit, so only the homepage fields
        // are set besides those two.
        CStructureInfo.CStructureMember member = new CStructureInfo.CStructureMember(mMember.getUser_id(),
                mMember.getUser_name());
        // An empty path clears both fields; a path without a title reuses the path as title, so
        // path p with an empty title saves title p.
        if (StringUtils.getInstance().isEmpty(mUrlPath)){
            member.setHomepage("");
            member.setHomepage_title("");
        } else {
            member.setHomepage(mUrlPath);
            if (!StringUtils.getInstance().isEmpty(mUrlTitle)){
                member.setHomepage_title(mUrlTitle);
            } else {
                member.setHomepage_title(mUrlPath);
            }
        }
        INotesCallback<CStructureInfo> callback = new INotesCallback<CStructureInfo>() {
            @Override
            public void onResponseSuccess(CStructureInfo t) {
                // Only a non-null result closes the screen, handing RESULT_OK back to the caller.
                if (t != null){
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onResponseFailure(JiXinEntity entity) {
                showToast(entity.getMsg());
            }
        };
        CNotesManager.getInstance().member2edit(mTeamId, member, callback);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Both taps open the URL activity on the current path; help_name is a string resource
            // id passed as an int.
            case R.id.homepage_iv_preview:
            case R.id.homepage_rl_link_content:
                Intent intent_help = new Intent("melnodex.libs.activity.action.UrlLinkActivity");
                intent_help.putExtra("help_name", R.string.album_title_preview);
                intent_help.putExtra("help_url", mUrlPath);
                startActivity(intent_help);
                break;
            case R.id.homepage_tv_link_clear:
                // The clear dialog is built once and reused, and its confirmation arrives in
                // onDialogCommit.
                if (mStatisticsDialog == null){
                    mStatisticsDialog = new StatisticsCommitDialog(this);
                }
                mStatisticsDialog.addType(20).addCallback(this).show();
                break;
            case R.id.homepage_tv_link_add:
                Intent intent = new Intent("melnodex.libs.activity.action.SujiEditTextLinkActivity");
                startActivityForResult(intent, REQUESTCODE_LINK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUESTCODE_LINK:
                // Any OK result switches to the link row before the returned values are read.
                if (resultCode == RESULT_OK){
                    showAddOrContent(false);
                    mUrlTitle = data.getStringExtra("group_name");
                    mUrlPath = data.getStringExtra("url_path");
                    if (!StringUtils.getInstance().isEmpty(mUrlTitle)){
                        setLinkContent(mUrlTitle + " >");
                    } else {
                        // When isEmpty reports no title it is stored as "", which save later
                        // replaces with the path.
                        mUrlTitle = "";
                        mTvLink.setText(mUrlPath);
                    }
                }
                break;
        }
    }

    public void setLinkContent(String content){

        SpannableStringBuilder spannableSB = new SpannableStringBuilder(content);
        // The span only recolors the whole text and removes the underline; its onClick does
        // nothing, and taps are handled by the surrounding link row.
        spannableSB.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_0472cb));
                ds.setUnderlineText(false);
            }
        }, 0, content.length(), 0);
        mTvLink.setText(spannableSB, TextView.BufferType.SPANNABLE);
    }

    public void showAddOrContent(boolean isAdd){
        // The link row and the add button are shown one at a time, and preview is enabled only
        // while the link row shows.
        mRlLink.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        mTvAdd.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        mIvPreview.setEnabled(!isAdd);
    }

    @Override
    public void onDialogCommit(Object object) {
        // Confirming only resets local state; the server keeps the old link until save sends the
        // empty fields.
        showAddOrContent(true);
        mTvLink.setText("");
        mUrlTitle = "";
        mUrlPath = "";
    }

    @Override
    public void onDialogCancel() {}

    @Override
    public void onDialogIgnore() {}
}
