/*
 * Binds a list of AlbumData to grid cells, each showing a thumbnail loaded through the adapter's
 * own AlbumMgrCache and a badge drawn from the shared selection in AlbumMgrUtils. The adapter
 * keeps its own copy of the data, which updateAdapter replaces wholesale. Taps go to the
 * IAlbumCallback set by addCallback: image taps ask for the large picture, and badge taps ask to
 * toggle the choice. The adapter never changes the selection itself, so the caller must refresh it
 * after choosing.
 */
package melnodex.libs.loader.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import melnodex.app.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {

	private List<AlbumData> mList;
	
	private Context mContext;
	
	private int mItemHeight;
	
	private IAlbumCallback mAlbumCallback;
	
	private AlbumMgrCache mAlbumMgrCache;

	public AlbumGridAdapter(Context context) {
		// Falls back to a fixed dimension resource for the cell height when none is given.
		this(context, context.getResources().getDimensionPixelSize(R.dimen.textsize_dp_120));
	}
	
	public AlbumGridAdapter(Context context, int itemHeight) {
		this.mItemHeight = itemHeight;
		this.mContext = context;
		this.mList = new ArrayList<AlbumData>();
		// Each adapter owns a separate cache and task executor, and the 3 is handed to the
		// TaskExecutor constructor.
		this.mAlbumMgrCache = new AlbumMgrCache(3);
	}
	
	public void updateAdapter(final List<AlbumData> list) {
		this.mList.clear();
		// A null list leaves the adapter empty, because mList was cleared just above and adding it
		// to itself adds nothing.
		this.mList.addAll(list == null ? mList : list);
		this.notifyDataSetChanged();
	}
	
	public void addCallback(IAlbumCallback callback) {
		this.mAlbumCallback = callback;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AlbumData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_item_albumgrid_item, null);
			holder.mIvImage = (ImageView) convertView.findViewById(R.id.iv_item_pic);
			holder.mIvChoose = (ImageView) convertView.findViewById(R.id.iv_item_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final AlbumData albumData = mList.get(position);
		
		// The cast requires the image to sit in a RelativeLayout, and every bind reapplies
		// mItemHeight to it.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mIvImage.getLayoutParams();
		params.height = mItemHeight;
		holder.mIvImage.setLayoutParams(params);
		
		// The tag must be set before displayImageSmall, which compares it with the path when a
		// load finishes so a recycled cell does not receive another row's bitmap. The placeholder
		// hides the old image until then.
		holder.mIvImage.setTag(albumData.getImagePath());
		holder.mIvImage.setImageResource(R.drawable.plugin_camera_no_pictures);
		
		this.mAlbumMgrCache.displayImageSmall(holder.mIvImage, albumData.getImagePath());
		// The badge depends on the item's place in the selection: number0 when not chosen, number1
		// for the first chosen, and so on.
		holder.mIvChoose.setImageResource(AlbumMgrUtils.getInstance().ids(albumData));
		
		// Listeners are rebuilt on every bind so they capture this row's data and position, not
		// those of the row the view was first created for.
		holder.mIvImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAlbumCallback != null) {
					mAlbumCallback.onAlbumToBigPicture(albumData, position);
				}
			}
		});
		
		holder.mIvChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAlbumCallback != null) {
					mAlbumCallback.onAlbumToChoose(albumData);
				}
			}
		});
		
		return convertView;
	}
	
	public interface IAlbumCallback {
		
		void onAlbumToBigPicture(final AlbumData albumData, int position);
		
		void onAlbumToChoose(final AlbumData albumData);
	}

	private class ViewHolder {
		ImageView mIvImage, mIvChoose;
	}
}
