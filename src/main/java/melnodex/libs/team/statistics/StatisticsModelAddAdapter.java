/*
 * Draws one row per template with a placeholder icon, the template name, a fixed info text and a
 * status label. The label's text and background depend on the template's flag. Tapping the label
 * sends the template to onTemplateDefault of the shared ITemplateCallback, which is the only
 * callback method this adapter calls.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

public class StatisticsModelAddAdapter extends BaseAdapter {

    private Context mContext;
    private List<CWorkTemplate> mList;
    /**
     * Only onTemplateDefault is invoked from this adapter.
     */
    private StatisticsModelManagerAdapter.ITemplateCallback mCallback;

    public StatisticsModelAddAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<CWorkTemplate>();
    }

    /**
     * With null, the already cleared list is added to itself, so it stays empty.
     */
    public void updateAdapter(List<CWorkTemplate> list) {
        mList.clear();
        mList.addAll(list == null ? mList : list);
        notifyDataSetChanged();
    }

    public void addCallback(StatisticsModelManagerAdapter.ITemplateCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CWorkTemplate getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are reused through the tag-held ViewHolder, and each field is set again on every bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.layout_statistics_item_modeladd, null);
            holder.mCivIcon = (CacheImageView) convertView
                    .findViewById(R.id.civ_model_icon);
            holder.mTvTitle = (TextView) convertView
                    .findViewById(R.id.tv_model_title);
            holder.mTvInfo = (TextView) convertView
                    .findViewById(R.id.tv_model_info);
            holder.mTvLine = (TextView) convertView
                    .findViewById(R.id.tv_model_line);
            holder.mTvStatus = (TextView) convertView
                    .findViewById(R.id.tv_model_status);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final CWorkTemplate template = mList.get(position);

        // The URL is always null, so the icon always shows the placeholder drawable.
        holder.mCivIcon.setImageUrl(null, 88, 88, R.drawable.icon_structure_work);

        holder.mTvTitle.setText(template.getTemplate_name());
        String flag = template.getFlag();
        // Only flag "1" gets the done text and no background (resource 0 removes it); any other
        // value, null included, gets the add text and the start background.
        if ("1".equals(flag)) {
            holder.mTvStatus.setText(R.string.statistics_status_addover);
            holder.mTvStatus.setBackgroundResource(0);
        } else {
            holder.mTvStatus.setText(R.string.statistics_status_add);
            holder.mTvStatus.setBackgroundResource(R.drawable.bg_model_status_start);
        }

        holder.mTvInfo.setText(R.string.statistics_model_jixin);
        // The listener is attached whatever the flag is, so rows already marked with flag "1"
        // still send taps.
        holder.mTvStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallback != null)
                    mCallback.onTemplateDefault(template);
            }
        });

        // The divider is hidden on the last row; for 4 templates only position 3 hides it.
        holder.mTvLine.setVisibility(position + 1 == mList.size() ? View.GONE
                : View.VISIBLE);

        return convertView;
    }

    private class ViewHolder {
        CacheImageView mCivIcon;
        TextView mTvTitle;
        TextView mTvInfo;
        TextView mTvLine;
        TextView mTvStatus;
    }

}
