/*
 * Filters a list of work templates and shows each as a list row, with an icon chosen by template
 * type, a creator line, and an optional unread dot. Callers push data through one of the
 * updateAdapter overloads, which rebuild the internal list. getView then binds rows from that
 * list. The mode stored by the last full update decides whether unread dots can appear. Row taps
 * go to the IModelCallback passed at construction. The single-row updateAdapter marks an item read
 * and redraws only that row.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

public class StatisticsModelWorkAdapter extends BaseAdapter{

    
    /**
     * Used to inflate row layouts and to format the creator strings.
     */
    private Context mContext;
    /**
     * Owned by the adapter and refilled in place by updateAdapter, so it is never null.
     */
    private List<CWorkTemplate> mList;
    /**
     * Set by the last full update and read on every bind; 1 enables unread dots and any other
     * value hides them.
     */
    private int mType;
    /**
     * May be null, in which case row taps do nothing.
     */
    private IModelCallback mCallback;
    
    public StatisticsModelWorkAdapter(Context context,IModelCallback callback) {
        mCallback = callback;
        mContext = context;
        mList = new ArrayList<CWorkTemplate>();
    }
    
    public void updateAdapter(List<CWorkTemplate> list, ListView listView){
        // Defaults to mode 1, so every enabled template is kept.
        updateAdapter(list,1,listView);
    }
    
    public void updateAdapter(List<CWorkTemplate> list,int type, ListView listView){
        // type 1: 所有启用的模板；type 2: 只要 11000 类型的模板
        mType = type;
        
        // Cleared first, so a null or empty input leaves the adapter empty after the notify below.
        mList.clear();
        
        if (list != null && 0 != list.size()) {
            for (CWorkTemplate info : list) {
                String flag = info.getFlag();
                
                if(StringUtils.getInstance().isEmpty(flag)){
                    continue;
                }
                
                // Only templates whose flag is exactly "1" pass; null or empty flags are already
                // skipped above. A type other than 1 or 2 keeps nothing.
                if(!"1".equals(flag)){
                    continue;
                }
                
                if(type == 1){
                    mList.add(info);
                }else if(type == 2){
                    //只添加11000类型的数据
                    if("11000".equals(info.getTemplate_type())){
                        mList.add(info);
                    }
                }
            }
            
            // Rebinds the rows currently attached to the ListView at matching indexes; any
            // exception from this pass is ignored and the notify still runs.
            try {
                for (int i = 0; i < mList.size(); i++) {
                    getView(i, listView.getChildAt(i), listView);
                }
            } catch (Exception e) {
                
            }
           
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }
    
    /**
     * Returns the id of the first filtered template, or null when the list is empty because the
     * exception is swallowed.
     */
    public String templateID(){
        String id = null;
        
        try{
            id = mList.get(0).getTemplate_id();
        }catch(Exception e){
            
        }
        
        return id;
    }
    
    /**
     * Same pattern as templateID: the first template's name, or null when nothing passed the
     * filter.
     */
    public String templateName(){
        String name = null;
        
        try{
            name = mList.get(0).getTemplate_name();
        }catch(Exception e){
            
        }
        
        return name;
    }

    /**
     * Marks the item read without calling notifyDataSetChanged, so only a visible row is redrawn
     * here. Off-screen rows pick up the change on their next bind. Throws if position is outside
     * the list.
     */
    public void updateAdapter(ListView listView, int position) {
         mList.get(position).setIs_read("1");
        
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        
        if(position >= start && position <= end){
            // ListView children are indexed from the first visible row. For example, with first
            // visible 5 and position 7, this takes child 2.
            View view = listView.getChildAt(position-start);
            getView(position, view, listView);
        }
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
        // Positions double as ids, so ids change whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard holder reuse: views are looked up once per inflated row and cached in its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_statistics_item_modelwork, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_record_name);
            holder.mTvCreator = (TextView) convertView.findViewById(R.id.tv_record_creator);
            holder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_record_info);
            holder.mTvLine = (TextView)convertView.findViewById(R.id.tv_record_line);
            holder.mCivHead = (CacheImageView)convertView.findViewById(R.id.civ_record_header);
            holder.mIvPoint = (ImageView)convertView.findViewById(R.id.iv_record_red);
            holder.mRlParent = (RelativeLayout)convertView.findViewById(R.id.rl_record_parent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CWorkTemplate info = mList.get(position);
        
        String type = info.getTemplate_type();
        
        // Unmatched or null types fall through to the generic icon.
        if("99000".equals(type)){
            holder.mCivHead.setImageUrl(null,88,88,R.drawable.icon_selfdefinition);
        }else if("11000".equals(type)){
            holder.mCivHead.setImageUrl(null,88,88,R.drawable.icon_activitymanage);
        }else if("12000".equals(type)){
            holder.mCivHead.setImageUrl(null,88,88,R.drawable.icon_calendor);
        }else if("13000".equals(type)){
            holder.mCivHead.setImageUrl(null,88,88,R.drawable.icon_educatea);
        }else if("14000".equals(type)){
            holder.mCivHead.setImageUrl(null,88,88,R.drawable.icon_property);
        }else{
            holder.mCivHead.setImageUrl(null,88,88,R.drawable.icon_structure_work);
        }
        
        String authenticated = info.getAuthenticated();
        
        // Anything other than "1", including null, uses the unauthenticated wording.
        if("1".equals(authenticated)){
            String format = mContext.getString(R.string.structure_model_creator_authed, info.getCreator_name());
            holder.mTvCreator.setText(format);
        }else{
            String format = mContext.getString(R.string.structure_model_creator_unauth,info.getCreator_name());
            holder.mTvCreator.setText(format);
        }
        
        if(mType == 1){
            // 未读时显示红点
            String is_read = info.getIs_read();
            // A null is_read counts as unread, so the dot shows until updateAdapter(ListView, int)
            // sets it to "1".
            holder.mIvPoint.setVisibility("1".equals(is_read)?View.GONE:View.VISIBLE);
        }else{
            holder.mIvPoint.setVisibility(View.GONE);
        }

        holder.mTvName.setText(info.getTemplate_name());
        holder.mTvInfo.setText(R.string.jixin_default);
        
        // Hides the divider on the last row. With 3 items, position 2 gives 3 == 3, so the divider
        // is GONE.
        holder.mTvLine.setVisibility((position+1) != mList.size()?View.VISIBLE:View.GONE);
        
        // A new listener is set on every bind, so a recycled view reports the position and
        // template of its current row.
        holder.mRlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null){
                    mCallback.onModelClick(position, info);
                }
           }
        });
        
        return convertView;
    }

    private class ViewHolder {
        TextView mTvName;
        TextView mTvCreator;
        TextView mTvInfo;
        TextView mTvLine;
        CacheImageView mCivHead;
        ImageView mIvPoint;
        RelativeLayout mRlParent;
    }
    
    public interface IModelCallback{
        void onModelClick(int position,CWorkTemplate model);
    }
}
