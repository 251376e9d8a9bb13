/*
 * Twelve-bar volume meter that shows the latest twelve level indices as a scrolling history. The
 * newest index enters at the last bar and the oldest drops off the first. Each index maps to one
 * of six drawables, two indices per drawable.
 */
package melnodex.libs.loader.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import melnodex.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 音量view
 * */
public class VolumeView extends LinearLayout {

	private ImageView[] mImageViews;

	/**
	 * History of level indices, one per bar and kept the same length as mImageViews; entry 0
	 * drives the first bar.
	 */
	private List<Integer> mList;

	/**
	 * Skips an update that arrives while the bars are being redrawn.
	 */
	private boolean isUpdate = true;

	public VolumeView(Context context) {
		super(context);
	}

	public VolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.layout_item_volumeview, this);
		// 获取view
		mImageViews = new ImageView[] {
				(ImageView) this.findViewById(R.id.iv_volume_1),
				(ImageView) this.findViewById(R.id.iv_volume_2),
				(ImageView) this.findViewById(R.id.iv_volume_3),
				(ImageView) this.findViewById(R.id.iv_volume_4),
				(ImageView) this.findViewById(R.id.iv_volume_5),
				(ImageView) this.findViewById(R.id.iv_volume_6),
				(ImageView) this.findViewById(R.id.iv_volume_7),
				(ImageView) this.findViewById(R.id.iv_volume_8),
				(ImageView) this.findViewById(R.id.iv_volume_9),
				(ImageView) this.findViewById(R.id.iv_volume_10),
				(ImageView) this.findViewById(R.id.iv_volume_11),
				(ImageView) this.findViewById(R.id.iv_volume_12) };

		// 初始化状态
		mList = new ArrayList<Integer>();
		for (int i = 0; i < mImageViews.length; i++) {
			mList.add(0);
		}
	}

	public void updateVolume(int index) {
		if (isUpdate) {
			isUpdate = false;

			// 移动数组
			mList.remove(0);
			mList.add(index);

			for (int i = 0; i < mImageViews.length; i++) {
				mImageViews[i].setImageResource(switchVolume(mList.get(i)));
			}

			isUpdate = true;
		}
	}

	/**
	 * Resets the history to zeros without redrawing, so the bars keep their images until the next
	 * updateVolume.
	 */
	public void show() {
		mList.clear();
		// 初始化状态
		for (int i = 0; i < mImageViews.length; i++) {
			mList.add(0);
		}
		setVisibility(View.VISIBLE);
	}

	private int switchVolume(int volume) {
		int image = 0;
		switch (volume) {
		// Indices outside 0..11, including negatives, get the lowest drawable.
		default:
		case 0:
		case 1:
			image = R.drawable.icon_volume_1;
			break;

		case 2:
		case 3:
			image = R.drawable.icon_volume_2;
			break;
		case 4:
		case 5:
			image = R.drawable.icon_volume_3;
			break;
		case 6:
		case 7:
			image = R.drawable.icon_volume_4;
			break;
		case 8:
		case 9:
			image = R.drawable.icon_volume_5;
			break;
		case 10:
		case 11:
			image = R.drawable.icon_volume_6;
			break;
		}
		return image;
	}
}
