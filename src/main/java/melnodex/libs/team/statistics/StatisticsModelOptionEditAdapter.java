/*
 * Backs an editable list of answer strings, one EditText row per answer with a delete icon and a
 * clear icon. Each inflated row owns one CTextWatcher that writes typed text straight back into
 * the shared list at the index it was last bound to, so getData always reflects current edits.
 * addAnswer appends a row and flags it so the next bind of the last row requests focus. Delete,
 * clear and drag swaps change the list directly and then rebind every visible row.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import melnodex.app.R;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisticsModelOptionEditAdapter extends BaseAdapter {
    /**
     * Two colours indexed by addItemBackground and onClickBackground: index 0 is a translucent
     * grey tint, index 1 opaque white; any other index is out of range.
     */
    private static final int[] COLORS_BG = new int[] { Color.parseColor("#4c999999"), Color.parseColor("#ffffffff") };

    private Context mContext;
    private List<String> mList;
    /**
     * Set by addAnswer and cleared by the next getView of the last row, so only the row just
     * appended gets focus, and only once.
     */
    private boolean mIsAdd = false;

    public StatisticsModelOptionEditAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<String>();
    }

    public void updateAdapter(List<String> list) {
        mList.clear();
        // A null list leaves the adapter empty, since the list was just cleared and adding it to
        // itself adds nothing.
        mList.addAll(null == list ? mList : list);
        notifyDataSetChanged();
    }

    public void addAnswer(final String answer) {
        mList.add(answer);
        mIsAdd = true;
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list that the text watchers keep updating, not a snapshot.
     */
    public List<String> getData() {
        return mList;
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
            convertView = View.inflate(mContext, R.layout.layout_statistics_model_item_answer, null);
            holder = new ViewHolder();
            holder.mTvName = (EditText) convertView.findViewById(R.id.model_item_tv_edit_name);
            holder.mIvDel = (ImageView) convertView.findViewById(R.id.model_item_iv_edit_icon);
            holder.mIvClear = (ImageView) convertView.findViewById(R.id.model_item_iv_clear);

            // One watcher per inflated row, kept with the row when it is recycled; it writes to
            // whichever index updatePosition last gave it.
            holder.mTextWatcher = new CTextWatcher(holder);
            holder.mTvName.addTextChangedListener(holder.mTextWatcher);

            // Must run before setText below: setText fires afterTextChanged, which stores the text
            // at the watcher's index, so a stale index would overwrite another answer.
            holder.updatePosition(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Same ordering rule for recycled rows: the watcher must point at the new position
            // before setText triggers it.
            holder.updatePosition(position);
        }

        String name = mList.get(position);
        if (StringUtils.getInstance().isEmpty(name)) {
            holder.mTvName.setText("");
            holder.mIvClear.setVisibility(View.GONE);
        } else {
            holder.mTvName.setText(name);
            holder.mIvClear.setVisibility(View.VISIBLE);
        }

        // Example: after addAnswer on a list of 2, size is 3, so binding position 2 clears the
        // flag and focuses that row's field.
        if (mIsAdd && position == mList.size() - 1) {
            mIsAdd = false;
            requestFocus(holder);
        }

        holder.mIvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at this bind; notifyDataSetChanged rebinds the
                // visible rows, which replaces these listeners with current indices.
                mList.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing keeps the row and stores an empty string; the rebind then shows empty
                // text and hides the clear icon.
                mList.set(position, "");
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private void requestFocus(final ViewHolder holder) {
        // Focus is requested 200 ms later on the field's message queue rather than inside getView.
        holder.mTvName.postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.mTvName.setFocusable(true);
                holder.mTvName.setFocusableInTouchMode(true);
                holder.mTvName.requestFocus();
            }
        }, 200L);
    }

    /**
     * Swaps raw list indices, with no header offset, and always reports success.
     */
    public boolean onDragExchange(int srcPosition, int dstPosition) {
        Collections.swap(mList, srcPosition, dstPosition);
        notifyDataSetChanged();
        return true;
    }

    public void onDragFinish(int firstPosition, int srcPosition) {
    }

    public void addItemBackground(View itemView, int position) {
        View view = itemView.findViewById(R.id.model_item_rl_edit_click);
        // position picks a colour, not a row, so only 0 and 1 are valid.
        view.setBackgroundColor(COLORS_BG[position]);
    }

    /**
     * Shows the grey tint, then restores white after delayMillis.
     */
    public void onClickBackground(final View view, long delayMillis) {
        view.setBackgroundColor(COLORS_BG[0]);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundColor(COLORS_BG[1]);
            }
        }, delayMillis);
    }

    class ViewHolder {
        EditText mTvName;
        ImageView mIvDel;
        ImageView mIvClear;
        CTextWatcher mTextWatcher;

        public void updatePosition(int position) {
            mTextWatcher.updatePosition(position);
        }
    }

    class CTextWatcher implements TextWatcher {
        private ViewHolder mHolder;
        private int mPosition;

        public CTextWatcher(ViewHolder holder) {
            mHolder = holder;
        }

        public void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtils.getInstance().isEmpty(s.toString())) {
                mHolder.mIvClear.setVisibility(View.GONE);
            } else {
                mHolder.mIvClear.setVisibility(View.VISIBLE);
            }
            // Keeps the backing list in step with every edit, including the programmatic setText
            // calls in getView.
            mList.set(mPosition, s.toString());
        }
    }
}
