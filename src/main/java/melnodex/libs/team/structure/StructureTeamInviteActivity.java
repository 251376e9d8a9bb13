/*
 * Shows an invitation to a team. It has three parts: a QR code built on a background thread from
 * the team id, the action and the current time; a line naming the current user and the team; and a
 * short code the user can copy. onChangedTitleBar stores the "team_id", "team_name" and
 * "team_action" extras. Both onCreate and the task read these fields, so they must already be set
 * by the time onCreate continues past super.onCreate.
 */
package melnodex.libs.team.structure;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.http.CNoteHttpPost;

import java.util.HashMap;
import java.util.Map;

//邀请二维码
public class StructureTeamInviteActivity extends BaseTitleBarActivity {

	private String mTeamID;
	private String mTeamName;
	private String mCodeStr;
	private String mTeamAction;

	private ImageView mIvCode;
	private TextView mTvName;
	private TextView mTvCode;
	/**
	 * Side length, in pixels, of the square QR bitmap, taken from the textsize_dp_200 dimension.
	 */
	private int mWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_structure_teaminvite);
		mIvCode = (ImageView) this.findViewById(R.id.iv_invite_qrcode);
		mTvName = (TextView) this.findViewById(R.id.tv_invite_name);
		mTvCode = (TextView) this.findViewById(R.id.tv_structrue_code);
		mWidth = getResources().getDimensionPixelSize(R.dimen.textsize_dp_200);

		// The string argument is never read by doInBackground; the finished bitmap is applied in
		// onPostExecute on the main thread.
		new TwoCodeAsyncTask().execute("生成二维码");

		String owner_name = CNoteHttpPost.getInstance().getRealName();
		mTvName.setText(getString(R.string.team_scan_info, owner_name, mTeamName));

		// The copyable code is the first 8 characters of the team id, so an id shorter than 8
		// characters throws here.
		mCodeStr = mTeamID.substring(0, 8);
		String text = getString(R.string.team_scan_code, mCodeStr);
		SpannableStringBuilder spannableSB = new SpannableStringBuilder(text);
		// The span only styles the text, giving it a colour and an underline; its onClick is
		// empty. Taps are handled by the TextView listener below, and the transparent highlight
		// stops a tap colour from appearing.
		spannableSB.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.color_4a4a4a));
				ds.setUnderlineText(true);
			}
		}, 0, text.length(), 0);

		mTvCode.setHighlightColor(Color.TRANSPARENT);
		mTvCode.setText(spannableSB, TextView.BufferType.SPANNABLE);
		mTvCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClipboardManager cManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cManager.setText(mCodeStr);
				showToast(R.string.team_scan_copy);
			}
		});
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView titlebar, TextView right) {
		super.onChangedTitleBar(left, titlebar, right);

		titlebar.setText(R.string.structure_team_request);

		mTeamID = getIntent().getStringExtra("team_id");
		mTeamName = getIntent().getStringExtra("team_name");
		mTeamAction = getIntent().getStringExtra("team_action");
	}

	/** 生成二维码异步 */
	private class TwoCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			// Seconds since the epoch, so each opening of this page encodes different content.
			long sign_time = System.currentTimeMillis() / 1000;
			String content = "http://203.0.113.10:8008/ws/jx/QRcode_jx" //
					+ "?action=" + mTeamAction + "&id=" + mTeamID + "&t=" + sign_time;

			try {
				Map<EncodeHintType, Object> map_hints = new HashMap<EncodeHintType, Object>();
				map_hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
				// Uses error level H and a 2-module quiet zone. The matrix is requested at mWidth
				// by mWidth so it maps one-to-one onto the bitmap pixels.
				map_hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
				map_hints.put(EncodeHintType.MARGIN, 2);

				QRCodeWriter writer = new QRCodeWriter();
				BitMatrix encode = writer.encode(content, BarcodeFormat.QR_CODE, mWidth, mWidth, map_hints);
				int[] pixels = new int[mWidth * mWidth];
				for (int y = 0; y < mWidth; y++) {
					for (int x = 0; x < mWidth; x++) {
						// Fills the array row by row: with mWidth 400, pixel (x=3, y=2) goes to
						// index 2*400+3 = 803 in an array of 160000 entries.
						pixels[y * mWidth + x] = encode.get(x, y) ? Color.BLACK : Color.WHITE;
					}
				}

				Bitmap bitmap = Bitmap.createBitmap(mWidth, mWidth, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mWidth);

				return bitmap;

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Any encoding failure yields null, which onPostExecute sets as the image, so the view
			// shows no code.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			mIvCode.setImageBitmap(bitmap);
		}
	}

}
