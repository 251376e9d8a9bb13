/*
 * Offers a bottom popup for sharing a sign-in record as a web page through the com.tencent.mm SDK,
 * either to a chat session or to the timeline. A caller stores the record with addSignInList
 * before showing the popup. A tap on either share option hides the popup and builds a
 * WXMediaMessage. Its URL, title, description and thumbnail come from the record, the current user
 * id and a bundled drawable.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.thridpart.notes.bean.CSignInList;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.SharedUtils;

public class SignInSharePopupWindow extends BasePopupWindow implements View.OnClickListener {

	public static final String WATCH_APP_ID = "YOUR_WECHAT_APP_ID";

	private CSignInList mSignInList;
	private IWXAPI mIwxapi;

	public SignInSharePopupWindow(Context context) {
		super(context);
		// The API handle is created once per popup with WATCH_APP_ID and is registered again
		// before each send.
		mIwxapi = WXAPIFactory.createWXAPI(context, WATCH_APP_ID);
	}

	@Override
	protected int addLayoutResID() {
		return R.layout.popup_signshare;
	}

	@Override
	protected void initViews() {
		mViewContent.findViewById(R.id.tv_popup_session).setOnClickListener(this);
		mViewContent.findViewById(R.id.tv_popup_timeline).setOnClickListener(this);
		mViewContent.findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
		mViewContent.findViewById(R.id.rl_popup_outside).setOnClickListener(this);
	}

	public SignInSharePopupWindow addSignInList(final CSignInList signInList) {
		mSignInList = signInList;
		return this;
	}

	@Override
	public void showPopupWindow() {
		if (null == mPopupWindow || mPopupWindow.isShowing()) {
			return;
		}
		mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void hidePopupWindow() {
		if (null == mPopupWindow || !mPopupWindow.isShowing()) {
			return;
		}
		mPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Every tap closes the popup first; the cancel and outside views have no case and do
		// nothing more.
		hidePopupWindow();
		switch (v.getId()) {
		case R.id.tv_popup_session:
			sendRequestShareToWatch(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.tv_popup_timeline:
			sendRequestShareToWatch(SendMessageToWX.Req.WXSceneTimeline);
			break;
		}
	}

	private void sendRequestShareToWatch(final int scene) {
		// Without a record or its id no share URL can be built, so a short failure toast is shown
		// and nothing is sent.
		if (null == mSignInList || null == mSignInList.getId()) {
			Toast.makeText(mContext, R.string.group_share_failure, Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = builderShareUrl(mSignInList.getId());

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = buildShareTitle(mSignInList);
		msg.description = buildShareDescription(CNoteHttpPost.getInstance().getUserID());
		msg.thumbData = Util.bmpToByteArray(buildShareThumb(mSignInList.getPhotos()), true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage";
		req.message = msg;
		req.scene = scene;

		mIwxapi.registerApp(WATCH_APP_ID);
		mIwxapi.sendReq(req);
	}

	private String builderShareUrl(final String id) {
		// The URL is the fixed base, then the sign-in share segment held by AppContext, then
		// /signin/ and the record id.
		return new StringBuilder("http://share.example/")
				.append(AppContext.getInstance().getSignInShare()).append("/signin/")
				.append(id).toString();
	}

	private String buildShareTitle(final CSignInList signInList) {
		String title = null;
		try {
			// Takes characters 5 through 15 of the sign time; a time shorter than 16 characters,
			// or a null one, throws, and the catch fills the title with empty strings instead.
			String date = signInList.getSign_time().substring(5, 16);
			String should = signInList.getPeople_num();
			String attend = signInList.getAttendance_num();
			title = mContext.getString(R.string.signin_share_title, date, should, attend);
		} catch (Exception e) {
			title = mContext.getString(R.string.signin_share_title, "", "", "");
		}
		return title;
	}

	private String buildShareDescription(final String userid) {
		// Reads the sign-in name saved under a per-user key, e.g. user id 42 gives
		// app_signin_name_42, with an empty string when none is stored.
		return SharedUtils.getInstance().getString("app_signin_name_" + userid, "");
	}

	private Bitmap buildShareThumb(final String photos) {
		return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.jixin_share_signin);
	}
}
