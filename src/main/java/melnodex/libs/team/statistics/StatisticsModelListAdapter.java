/*
 * Draws the rows of a template list. Each row shows the template name, a fixed icon, and a line
 * saying either that the current user added it or which team provided it. The divider under the
 * last row is hidden.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

public class StatisticsModelListAdapter extends BaseAdapter {
  private List<CWorkTemplate> model_list;

  private Context mContext;

  public StatisticsModelListAdapter(Context mContext) {
    this.mContext = mContext;
    model_list = new ArrayList<CWorkTemplate>();
  }

  public void updateAdapter(List<CWorkTemplate> list) {
    model_list.clear();
    // A null list leaves the adapter empty, because the cleared list adds itself.
    model_list.addAll(list == null ? model_list : list);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return model_list.size();
  }

  @Override
  public CWorkTemplate getItem(int position) {
    return model_list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = View.inflate(mContext, R.layout.layout_model_list_item, null);
      holder.model_avatar = (CacheImageView) convertView.findViewById(R.id.civ_model_avatar);
      holder.model_name = (TextView) convertView.findViewById(R.id.tv_model_name);
      holder.mTvTeamName = (TextView) convertView.findViewById(R.id.tv_model_team_name);
      holder.line = (TextView) convertView.findViewById(R.id.tv_model_list_line);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    CWorkTemplate model = model_list.get(position);

    // No image URL is passed, only the icon_structure_record drawable at 128 by 128.
    holder.model_avatar.setImageUrl(null, 128, 128, R.drawable.icon_structure_record);
    holder.model_name.setText(model.getTemplate_name());

    String userId = CNoteHttpPost.getInstance().getUserID();
    // The current user ID is compared with the template's source user. A match shows the "my add"
    // text, and otherwise the source team name is filled into the "provide" format string.
    if (userId.equals(model.getSrc_user_id())) {
      holder.mTvTeamName.setText(R.string.statistics_model_myadd);
    } else {
      String string = mContext.getResources().getString(R.string.statistics_model_provide);
      holder.mTvTeamName.setText(String.format(string, model.getSrc_team_name()));
    }
    // With 3 templates, only position 2 (the last row) hides its divider line.
    holder.line.setVisibility(position + 1 == model_list.size() ? View.GONE : View.VISIBLE);
    return convertView;
  }

  private class ViewHolder {
    CacheImageView model_avatar;

    TextView model_name;

    TextView mTvTeamName;

    TextView line;
  }
}
