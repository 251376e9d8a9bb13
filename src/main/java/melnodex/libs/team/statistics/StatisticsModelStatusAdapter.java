/*
 * Holds status options as strings for a list view that has one header row and one footer row. It
 * loads from and saves to a comma-joined string, takes single edits from the input screen, and
 * removes rows through each row's delete icon. Drag swaps arrive in view positions and are shifted
 * past the header.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StatisticsModelStatusAdapter extends BaseAdapter {
    private static final int[] COLORS_BG = new int[] { Color.parseColor("#4c999999"), Color.parseColor("#ffffffff") };

    private Context mContext;
    private List<String> mList;

    public StatisticsModelStatusAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<String>();
    }

    public void updateAdapter(final String options) {
        mList.clear();
        if (StringUtils.getInstance().isEmpty(options)) {
            notifyDataSetChanged();
        } else {
            // Example: "a,b,c" gives three rows; String.split drops trailing empty strings, so
            // "a,b," gives two.
            mList.addAll(Arrays.asList(options.split(",")));
            notifyDataSetChanged();
        }
    }

    /**
     * A position other than -1 must be an existing index.
     */
    public void updateAdapter(String option, int position) {
        if (-1 == position) {
            mList.add(option);
        } else {
            mList.set(position, option);
        }
        notifyDataSetChanged();
    }

    public String options() {
        StringBuilder sb_options = new StringBuilder();
        for (String string : mList) {
            sb_options.append(",").append(string);
        }
        // Example: ["a","b"] builds ",a,b", and removing the first comma gives "a,b"; an empty
        // list gives "".
        return sb_options.toString().replaceFirst(",", "");
    }

    public boolean onDragExchange(int srcPosition, int dstPosition) {
        // dstPosition counts the header at 0 and the footer at size + 1. Example: with three
        // options, dragging from 1 to 2 swaps indices 0 and 1, while a drop at 0 or 4 is rejected
        // and nothing moves.
        boolean support = (dstPosition != 0 && dstPosition != mList.size() + 1);
        if (support) {
            Collections.swap(mList, srcPosition - 1, dstPosition - 1);
            notifyDataSetChanged();
        }
        return support;
    }

    public void onDragFinish(int firstPosition, int srcPosition) {
    }

    public void addItemBackground(View itemView, int position) {
        // position is a colour index, 0 or 1, not a row.
        View view = itemView.findViewById(R.id.rl_edit_click);
        view.setBackgroundColor(COLORS_BG[position]);
    }

    public void onClickBackground(final View view, long delayMillis) {
        view.setBackgroundColor(COLORS_BG[0]);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundColor(COLORS_BG[1]);
            }
        }, delayMillis);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.layout_statistics_item_modeledit, null);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_edit_name);
            holder.mIvDel = (ImageView) convertView.findViewById(R.id.iv_edit_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTvName.setText(mList.get(position));
        holder.mIvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; the rebind after removal installs
                // listeners with updated indices.
                mList.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView mTvName;
        ImageView mIvDel;
    }
}
