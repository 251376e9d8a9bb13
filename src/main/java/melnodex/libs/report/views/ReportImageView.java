/*
 * Shows up to three thumbnails of a comma-separated picture list, with a "+ n" counter when there
 * are more, plus an upload button that opens a selection dialog. setPic sizes the tiles and
 * replaces the list, and updatePic appends one URL; both then call showPics, which sets visibility
 * from the list size alone. pics turns the list back into a comma-separated string. The dialog's
 * result goes to the callback given to addCallback, and thumbnail taps go to the callback given to
 * addLookCallback.
 */
package melnodex.libs.report.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.report.SelectListDialog;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片UI
 *
 */
public class ReportImageView extends LinearLayout
{

	private RelativeLayout mRlPic3;

	private TextView mTvNumber;

	private ImageView mIvUpload;

	/**
	 * Pixel size of the textsize_dp_1 dimension, used as the unit in the tile size arithmetic of
	 * setPic.
	 */
	private int mItemWidth;

	private SelectListDialog mSelectDialog;

	private BaseDialog.IDialogCallback mDialogCallback;

	/**
	 * Fixed three-slot array; the third slot's visibility is controlled through its parent
	 * mRlPic3, not directly.
	 */
	private CacheImageView[] mCivPics;

	private List<String> mListPics;

	public ReportImageView(Context context)
	{
		this(context, null);
	}

	public ReportImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		View.inflate(context, R.layout.report_view_image, this);
		this.mItemWidth = getResources().getDimensionPixelSize(R.dimen.textsize_dp_1);
		this.mRlPic3 = (RelativeLayout) findViewById(R.id.rl_project_pic3);
		this.mCivPics = new CacheImageView[] { (CacheImageView) findViewById(R.id.iv_project_pic1),
				(CacheImageView) findViewById(R.id.iv_project_pic2), (CacheImageView) findViewById(R.id.iv_project_pic3) };
		this.mTvNumber = (TextView) findViewById(R.id.tv_project_number);
		this.mIvUpload = (ImageView) findViewById(R.id.iv_project_pic4);
		this.mIvUpload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog is created on the first tap and reused. The current callback is
				// attached on every tap, so a callback set after construction still takes effect.
				if (mSelectDialog == null)
				{
					mSelectDialog = new SelectListDialog(getContext());
				}
				mSelectDialog.addCallback(mDialogCallback).showSelect(1003)
						.show();
			}
		});
		mListPics = new ArrayList<String>();
	}

	/**
	 * Sets the given size on the view's layout params. The cast requires the view's parent to be a
	 * LinearLayout; otherwise it throws ClassCastException.
	 */
	private void measureHeight(View view, int width, int height)
	{
		LinearLayout.LayoutParams parans = (LinearLayout.LayoutParams) view.getLayoutParams();
		parans.width = width;
		parans.height = height;
		view.setLayoutParams(parans);
	}

	public void setPic(String picUrls)
	{
		// 计算宽高
		int length = AppContext.getInstance().getDisplayWidth() - mItemWidth * 85;
		// Four tiles share the remaining width, each less ten units. For example, a 1080 px
		// display with a 3 px unit gives length 1080 - 255 = 825 and height 825 / 4 - 30 = 176.
		int height = length / 4 - mItemWidth * 10;
		measureHeight(mCivPics[0], height, height);
		measureHeight(mCivPics[1], height, height);
		measureHeight(mRlPic3, height, height);
		measureHeight(mIvUpload, height, height);
		mListPics.clear();
		if (!StringUtils.getInstance().isEmpty(picUrls))
		{
			// Empty pieces, such as the middle one in "a,,b", are skipped, so the list holds only
			// non-empty URLs.
			String[] ary = picUrls.split(",");
			for (String str : ary)
			{
				if (!StringUtils.getInstance().isEmpty(str))
				{
					mListPics.add(str);
				}
			}
		}
		showPics();
	}

	public void updatePic(String imageUrl)
	{
		// Empty URLs are ignored. Tile sizes are not recomputed here, so they stay as setPic or
		// the layout left them.
		if (!StringUtils.getInstance().isEmpty(imageUrl))
		{
			mListPics.add(imageUrl);
			showPics();
		}
	}

	private void showPics()
	{
		switch (mListPics.size())
		{
			case 0:
				mCivPics[0].setVisibility(GONE);
				mCivPics[1].setVisibility(GONE);
				mRlPic3.setVisibility(GONE);
				break;
			case 1:
				mCivPics[0].setVisibility(VISIBLE);
				mCivPics[1].setVisibility(GONE);
				mRlPic3.setVisibility(GONE);
				mCivPics[0].setImageUrl(mListPics.get(0), 480, 480);
				break;
			case 2:
				mCivPics[0].setVisibility(VISIBLE);
				mCivPics[1].setVisibility(VISIBLE);
				mRlPic3.setVisibility(GONE);
				mCivPics[0].setImageUrl(mListPics.get(0), 480, 480);
				mCivPics[1].setImageUrl(mListPics.get(1), 480, 480);
				break;
			case 3:
				mCivPics[0].setVisibility(VISIBLE);
				mCivPics[1].setVisibility(VISIBLE);
				mRlPic3.setVisibility(VISIBLE);
				mTvNumber.setVisibility(GONE);
				mCivPics[0].setImageUrl(mListPics.get(0), 480, 480);
				mCivPics[1].setImageUrl(mListPics.get(1), 480, 480);
				mCivPics[2].setImageUrl(mListPics.get(2), 480, 480);
				break;
			default:
				mCivPics[0].setVisibility(VISIBLE);
				mCivPics[1].setVisibility(VISIBLE);
				mRlPic3.setVisibility(VISIBLE);
				mTvNumber.setVisibility(VISIBLE);
				mCivPics[0].setImageUrl(mListPics.get(0), 480, 480);
				mCivPics[1].setImageUrl(mListPics.get(1), 480, 480);
				mCivPics[2].setImageUrl(mListPics.get(2), 480, 480);
				// With four or more pictures, only three are shown and the counter reads the size
				// minus two; five pictures show "+ 3".
				mTvNumber.setText("+ " + (mListPics.size() - 2));
				break;
		}
	}

	public void addCallback(BaseDialog.IDialogCallback callback)
	{
		mDialogCallback = callback;
	}

	public String pics()
	{
		StringBuilder sb = new StringBuilder();
		for (String str : mListPics)
		{
			sb.append("," + str);
		}
		// Each entry gets a leading comma and the first comma is then removed, so ["a","b"] gives
		// "a,b" and an empty list gives an empty string.
		return sb.toString().replaceFirst(",", "");
	}

	/**
	 *  查看图片
	 */
	public void addLookCallback(final ILookCallback callback)
	{
		// Every tile and the counter report index 0, whichever one was tapped.
		OnClickListener click = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (callback != null)
				{
					callback.onLookPicture(0);
				}
			}
		};
		mCivPics[0].setOnClickListener(click);
		mCivPics[1].setOnClickListener(click);
		mTvNumber.setOnClickListener(click);
		mCivPics[2].setOnClickListener(click);
	}

	public interface ILookCallback
	{
		void onLookPicture(int index);
	}

}
