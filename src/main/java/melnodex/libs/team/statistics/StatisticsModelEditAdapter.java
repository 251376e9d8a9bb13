/*
 * Holds the question list for the template edit screen and draws each question as a row with a
 * delete icon. It also turns the list into the forms the activity sends on: Gson JSON of the whole
 * list, comma-joined question texts, and comma-joined options for one question. Indices here are
 * list indices, while drag positions still count the header row at 0.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkJson.CWorkQuestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisticsModelEditAdapter extends BaseAdapter {
  private List<CWorkQuestion> mList;

  private Gson mGson;

  private Context mContext;

  /**
   * Index 0 is the translucent grey used for highlight, and index 1 is the opaque white used for
   * the normal state.
   */
  private static final int[] COLORS_BG = {
      Color.parseColor("#4c999999"), Color.parseColor("#ffffffff")
  };

  public StatisticsModelEditAdapter(Context context) {
    super();
    mContext = context;
    mList = new ArrayList<CWorkQuestion>();
    mGson = new Gson();
  }

  public void updateAdapter(List<CWorkQuestion> list) {
    mList.clear();
    // For a null list, the just-cleared list adds itself, so the adapter ends up empty.
    mList.addAll(list == null ? mList : list);
    notifyDataSetChanged();
  }

  public void updateAdapter(String info, String question, int index) {
    // Any exception in this block, such as index -1 or an index past the end, sends control to the
    // catch, which appends a new question instead of editing one.
    try {
      CWorkQuestion item = mList.get(index);
      item.setQuestion(info);
      item.replaceOptions(question);
    } catch (Exception e) {
      CWorkQuestion item = new CWorkQuestion(info);
      item.replaceOptions(question);

      mList.add(item);
    }
    notifyDataSetChanged();
  }

  public boolean onDragExchange(int origPos, int newPos) {
    boolean isExchange = false;
    // Positions include the header, so each is shifted down by one before the swap. With 3 items,
    // targets 0 and 4 (header and footer) are refused and false is returned.
    if (newPos != 0 && newPos != mList.size() + 1) {
      Collections.swap(mList, origPos - 1, newPos - 1);
      notifyDataSetChanged();
      isExchange = true;
    }
    return isExchange;
  }

  public void onDragFinish(int origPos, int newPos) {}

  public void addItemBackground(View view, int type) {
    View child = view.findViewById(R.id.rl_edit_click);
    child.setBackgroundColor(COLORS_BG[type]);
  }

  /**
   * Flashes the view grey, then sets it to white after time milliseconds.
   */
  public void onClickBackground(final View view, long time) {
    view.setBackgroundColor(COLORS_BG[0]);
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        view.setBackgroundColor(COLORS_BG[1]);
      }
    }, time);
  }

  public String json() {
    return mGson.toJson(new CWorkJson(mList));
  }

  public String question() {
    StringBuilder sb_question = new StringBuilder();
    for (CWorkQuestion item : mList) {
      sb_question.append(",").append(item.getQuestion());
    }
    // Removes only the leading comma: ["Age","Name"] builds ",Age,Name" and returns "Age,Name". An
    // empty list returns "".
    return sb_question.toString().replaceFirst(",", "");
  }

  public String options(int position) {
    List<String> list = mList.get(position).get_options();
    // Returns null rather than "" when the question has no options.
    if (list == null || list.size() == 0) {
      return null;
    }

    StringBuilder sb_options = new StringBuilder();
    for (String item : list) {
      sb_options.append(",").append(item);
    }
    return sb_options.toString().replaceFirst(",", "");
  }

  @Override
  public int getCount() {
    return mList.size();
  }

  @Override
  public CWorkQuestion getItem(int position) {
    return mList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = View.inflate(mContext, R.layout.layout_statistics_item_modeledit, null);
      holder = new ViewHolder();
      holder.mTvName = (TextView) convertView.findViewById(R.id.tv_edit_name);
      holder.mIvDel = (ImageView) convertView.findViewById(R.id.iv_edit_icon);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.mTvName.setText(mList.get(position).getQuestion());
    // The delete listener captures the position from when the row was bound. Removing an item
    // shifts later indices, and notifyDataSetChanged rebinds every row so each listener gets a
    // current position.
    holder.mIvDel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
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
