/*
 * Backs a customer list whose rows show a name, an avatar drawable chosen by sex code and a
 * divider, with the data replaced wholesale through updateAdapter. section2Position maps an index
 * letter to the first row whose pinyin starts with it. It does this through position2Section and
 * sortLetter, so sections are plain character codes such as 'A' = 65 and '#' = 35.
 */
package melnodex.libs.team.structure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

public class StructureCustomerAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Created once in the constructor and refilled in place, so the adapter never holds on to the
     * caller's list object.
     */
    private List<CIncSyncCustomers.CCustomerInfo> mList;

    private class ViewHolder{
        CacheImageView mHeader;
        TextView mName, mLine;
    }

    public StructureCustomerAdapter(Context context){
        this.mContext = context;
        mList = new ArrayList<>();
    }

    public void updateAdapter(List<CIncSyncCustomers.CCustomerInfo> list){
        mList.clear();
        // A null argument adds the just-cleared list to itself, which adds nothing, so null leaves
        // the adapter empty.
        mList.addAll(list == null ? mList : list);
        notifyDataSetChanged();
    }

    /**
     * Returns the first position whose sort letter matches the section, or -1.
     */
    public int section2Position(int section){
        int result = -1;
        // Linear scan from the top, so the first matching row wins; with rows starting B, C, C and
        // section 'C' (67) the result is 1.
        for (int x = 0; x < mList.size(); x++){
            if (section == position2Section(x)){
                result = x;
                break;
            }
        }
        return result;
    }

    private int position2Section(int position){
        String letter = sortLetter(position);
        // The first char widens to its int code, which is the unit that section2Position compares
        // against.
        char firstChar = letter.toCharArray()[0];
        return firstChar;
    }


    private String sortLetter(int position){
        String result;
        // Out-of-range positions get a single space so callers still receive one character.
        if (isOutSideOfIndex(position)) {
            result = " ";
        } else {
            String string = mList.get(position).getPinyin();
            // Rows without pinyin are grouped under '#'; others use the uppercased first letter,
            // so "zhang" sorts under "Z".
            if (StringUtils.getInstance().isEmpty(string)){
                result = "#";
            } else {
                result = string.trim().toUpperCase().substring(0, 1);
            }
        }
        return result;
    }

    private boolean isOutSideOfIndex(int position){
        return position < 0 || position >= mList.size();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CIncSyncCustomers.CCustomerInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Row views are recycled: a view is inflated and its children cached in a ViewHolder tag
        // only when none is passed in.
        if (convertView == null){
            holder = new ViewHolder();
            convertView =  View.inflate(mContext, R.layout.layout_contacts_item_customer, null);
            holder.mHeader = (CacheImageView) convertView.findViewById(R.id.civ_customer_header);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_customer_name);
            holder.mLine = (TextView) convertView.findViewById(R.id.tv_customer_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CIncSyncCustomers.CCustomerInfo cCustomerInfo = mList.get(position);
        holder.mName.setText(cCustomerInfo.getName());
        // Sex codes "1" and "2" pick distinct drawables; any other value, including null, falls to
        // the third.
        if ("1".equals(cCustomerInfo.getSex())){
            holder.mHeader.setImageUrl(cCustomerInfo.getCustomer_pic(), 64, 64, R.drawable.man);
        } else if ("2".equals(cCustomerInfo.getSex())){
            holder.mHeader.setImageUrl(cCustomerInfo.getCustomer_pic(), 64, 64, R.drawable.women);
        } else {
            holder.mHeader.setImageUrl(cCustomerInfo.getCustomer_pic(), 64, 64, R.drawable.nosex);
        }
        // hide the divider under the last item
        holder.mLine.setVisibility(position + 1 == mList.size() ? View.GONE : View.VISIBLE);

        return convertView;
    }
}
