/*
 * Shows a bar of five batch actions (move, copy, share, PPT, delete) and forwards each tap to one
 * registered callback. The constructor inflates the layout and makes this view the click listener
 * of every action row, and onClick maps the tapped row's id to the matching callback method.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import melnodex.app.R;

public class BatchProcessView extends LinearLayout implements View.OnClickListener {

	private IBatchCallback mBatchCallback;
	
	public BatchProcessView(Context context) {
		this(context, null);
	}
	
	public BatchProcessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_sujicreate_batchview, this);
		findViewById(R.id.ll_batch_move).setOnClickListener(this);
		findViewById(R.id.ll_batch_copy).setOnClickListener(this);
		findViewById(R.id.ll_batch_share).setOnClickListener(this);
		findViewById(R.id.ll_batch_ppt).setOnClickListener(this);
		findViewById(R.id.ll_batch_delete).setOnClickListener(this);
	}

	/**
	 * Holds a single listener, so a second call replaces the first rather than adding another.
	 */
	public void addCallback(IBatchCallback callback) {
		mBatchCallback = callback;
	}
	
	@Override
	public void onClick(View v) {
		// Before a callback is set, taps are ignored instead of failing.
		if(mBatchCallback!=null)
		{
			switch (v.getId()) {
			case R.id.ll_batch_share:
				this.mBatchCallback.onExecuteBatcbToShare();
				break;
			case R.id.ll_batch_move:
				this.mBatchCallback.onExecuteBatchToMove();
				break;
			case R.id.ll_batch_copy:
				this.mBatchCallback.onExecuteBatchToCopy();
				break;
			case R.id.ll_batch_ppt:
				// Only the PPT action receives the tapped view, for example so the handler can
				// anchor something to it.
				this.mBatchCallback.onExcuteBatchToPPT(v);
				break;
			case R.id.ll_batch_delete:
				this.mBatchCallback.onExecuteBatchToDelete();
				break;
			default:
				break;
			}
		}
	}
	
	public static interface IBatchCallback
	{
		public void onExecuteBatcbToShare();
		public void onExecuteBatchToMove();
		public void onExecuteBatchToCopy();
		public void onExcuteBatchToPPT(View v);
		public void onExecuteBatchToDelete();
	}

}
