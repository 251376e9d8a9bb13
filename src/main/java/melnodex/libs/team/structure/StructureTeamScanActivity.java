/*
 * Scans QR codes through CaptureHolder, which drives the camera on mSurfaceView and the finder
 * overlay mCaptureView and reports results to onDecodeSuccess. In notes mode (the "notes_more"
 * extra), any decoded text goes straight back to the caller as "archive_result". Otherwise, only
 * text containing the team QR URL is passed on to the commit screen. The activity is its own
 * Runnable: run() restarts the preview, and it is posted on the finder view whenever scanning
 * should resume.
 */
package melnodex.libs.team.structure;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.Result;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseActivity;
import melnodex.thridpart.scan.CaptureHolder;
import melnodex.thridpart.scan.CaptureView;

/**
 * 扫码关联团队<br>
 */
public class StructureTeamScanActivity extends BaseActivity
		implements CaptureHolder.ICaptureCallback, View.OnClickListener,
		Runnable {

	private final static int REQUESTCODE_COMMIT = 1;

	private CaptureView mCaptureView;
	private SurfaceView mSurfaceView;
	private CaptureHolder mCaptureHolder;
	private boolean mIsNotes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_structure_teamscan);

		mSurfaceView = (SurfaceView) findViewById(R.id.sfv_scan_surface);
		mCaptureView = (CaptureView) findViewById(R.id.sfv_scan_finder);

		mCaptureHolder = new CaptureHolder(this, mSurfaceView, mCaptureView);
		mCaptureHolder.addCallback(this);

		findViewById(R.id.iv_scan_back).setOnClickListener(this);

		mIsNotes = getIntent().getBooleanExtra("notes_more", false);
	}

	@Override
	public void onDecodeSuccess(Result result) {
		// An empty or null decode retries silently after 5000 ms.
		if (result != null && result.getText() != null) {
			if (mIsNotes) {
				setResult(RESULT_OK,
						new Intent().putExtra("archive_result", result.getText()));
				finish();
			} else if (result.getText().contains(
					"http://203.0.113.10:8008/ws/jx/QRcode_jx?")) {
				// Text containing the fixed team QR URL goes to the commit screen for a result.
				// The preview stays stopped until onActivityResult resumes it.
				Intent intent = new Intent(
						"melnodex.libs.team.structure.action.StructureTeamCommitActivity");
				intent.putExtra("archive_result", result.getText());
				startActivityForResult(intent, REQUESTCODE_COMMIT);
			} else {
				// Any other text shows a toast and then resumes scanning after 5 seconds, which
				// leaves time to move the camera away.
				showToast(R.string.scan_not_result);
				mCaptureView.postDelayed(this, 5000);
			}
		} else {
			mCaptureView.postDelayed(this, 5000);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_scan_back:
			finish();
			break;
		}
	}

	@Override
	public void run() {
		mCaptureHolder.restartPreview();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_COMMIT && resultCode == RESULT_OK) {
			// If the commit screen returns OK with "archive_flags" true, scanning ends with
			// RESULT_OK. Any other return from that screen, including a cancel, resumes the
			// preview after 50 ms.
			if (data.getBooleanExtra("archive_flags", false)) {
				setResult(RESULT_OK);
				finish();
			} else {
				mCaptureView.postDelayed(this, 50);
			}
		} else if (requestCode == REQUESTCODE_COMMIT) {
			mCaptureView.postDelayed(this, 50);
		}
	}
}
