/*
 * Edits one status question: a title shown in a list header and a drag-sortable list of options
 * received as a comma-joined string. The options load into StatisticsModelStatusAdapter on the
 * first window focus. Tapping the header, an option, or the footer (to add one) opens an input
 * screen, and its result updates the title or the adapter. Saving returns the title, index and
 * comma-joined options with RESULT_OK, or shows a toast when there are no options. The header is
 * list position 0 and the footer getCount() + 1, so option rows are offset by one throughout.
 */
package melnodex.libs.team.statistics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.view.drag.DragListCallback;
import melnodex.thridpart.view.drag.DragListView;

public class StatisticsModelStatusActivity extends BaseTitleBarActivity implements DragListCallback,
        OnItemClickListener, OnItemLongClickListener, OnClickListener {
    /**
     * Request codes that let onActivityResult tell title edits from option edits.
     */
    private static final int REQUESTCODE_QUESTION = 1;
    private static final int REQUESTCODE_OPTIONS = 2;

    private DragListView mDragListView;
    private StatisticsModelStatusAdapter mStatusAdapter;
    private UserItemView mUivName;

    private boolean mIsFirst = true;
    private String mQuestion;
    private String mOptions;
    /**
     * Index of this question in the caller, echoed back unchanged; -1 when the intent has none.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_modelstatus);

        mDragListView = (DragListView) findViewById(R.id.dlv_statistics_list);

        View header = View.inflate(this, R.layout.layout_statistics_include_editheader, null);
        mUivName = (UserItemView) header.findViewById(R.id.uiv_model_name);
        mUivName.setTitle(R.string.statistics_model_status);
        mUivName.setHint(R.string.statistics_model_status_hint);
        mUivName.setText(getIntent().getStringExtra("team_name"));

        View footer = View.inflate(this, R.layout.layout_statistics_include_editfooter, null);
        footer.findViewById(R.id.tv_edit_info).setVisibility(View.GONE);// 隐藏Info

        mDragListView.addHeaderView(header);
        mDragListView.addFooterView(footer);

        mStatusAdapter = new StatisticsModelStatusAdapter(this);
        mDragListView.setAdapter(mStatusAdapter);
        mDragListView.addCallback(this);
        mDragListView.setOnItemClickListener(this);
        mDragListView.setOnItemLongClickListener(this);

        mUivName.setOnClickListener(this);
        footer.findViewById(R.id.rl_edit_click).setOnClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        right.setTextColor(Color.parseColor("#f5a623"));
        right.setText(R.string.archive_right_save);
        center.setText(R.string.statistics_input_xiamgmu);

        // These extras are read here rather than in onCreate; onWindowFocusChanged relies on
        // mOptions being set by the time it first runs.
        mPosition = getIntent().getIntExtra("team_index", -1);
        mOptions = getIntent().getStringExtra("team_options");
        mQuestion = getIntent().getStringExtra("team_question");
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        // options() joins rows with commas, so an empty list yields an empty string and saving is
        // refused.
        String options = mStatusAdapter.options();
        if (StringUtils.getInstance().isEmpty(options)) {
            showToast(R.string.statistics_options_empty);
        } else {
            Intent intent = new Intent();
            intent.putExtra("team_name", mUivName.getInfo());
            intent.putExtra("team_index", mPosition);
            intent.putExtra("team_info", options);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Loading only on the first focus keeps later focus changes, such as returning from the
        // input screen, from resetting the list to the intent's original string.
        if (mIsFirst) {
            mIsFirst = false;
            mStatusAdapter.updateAdapter(mOptions);//刷新列表
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Skips the header (0) and the footer (getCount() + 1). Example: with three options the
        // footer is at 4, and tapping position 2 edits option index 1.
        if (position != 0 && position != mStatusAdapter.getCount() + 1) {
            String options = mStatusAdapter.getItem(position - 1);
            Intent intent = new Intent("melnodex.libs.team.statistics.action.StatisticsModelInputActivity");
            intent.putExtra("team_type", 3);// 类型
            intent.putExtra("team_name", options);// 内容
            intent.putExtra("team_index", position - 1);// 下标
            // The full option string goes along with the single option being edited.
            intent.putExtra("team_info", mStatusAdapter.options());
            startActivityForResult(intent, REQUESTCODE_OPTIONS);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Drag is enabled only for option rows, using the same header and footer test; the long
        // click is always consumed.
        boolean support = (position != 0 && position != mStatusAdapter.getCount() + 1);
        mDragListView.onDragSupport(support);

        return true;
    }

    @Override
    public boolean onDragSupport(View itemView, int x, int y) {
        return false;
    }

    @Override
    public boolean onDragExchange(int srcPosition, int dstPosition) {
        // Positions here still count the header; the adapter subtracts one before swapping.
        return mStatusAdapter.onDragExchange(srcPosition, dstPosition);
    }

    @Override
    public void onDragPrepar(View itemView, int firstPosition) {
        if (null != itemView) {
            // The row being dragged is hidden in place.
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDragFinish(int firstPosition, int srcPosition) {
        mStatusAdapter.onDragFinish(firstPosition, srcPosition);
    }

    @Override
    public void onDragCacheBefor(View itemView, int srcPosition) {
        // Applies the grey tint to the row before the drag cache is taken.
        mStatusAdapter.addItemBackground(itemView, 0);
    }

    @Override
    public Bitmap onDragCacheAfter(View itemView, int srcPosition, Bitmap cache) {
        // Restores white once the cached bitmap arrives and returns that bitmap unchanged.
        mStatusAdapter.addItemBackground(itemView, 1);
        return cache;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uiv_model_name:
                // Type 2 marks a title edit, type 3 an option edit.
                Intent intent_question = new Intent("melnodex.libs.team.statistics.action.StatisticsModelInputActivity");
                intent_question.putExtra("team_type", 2);// 类型
                intent_question.putExtra("team_name", mUivName.getInfo());
                intent_question.putExtra("team_index", mPosition);
                intent_question.putExtra("team_info", mQuestion);
                startActivityForResult(intent_question, REQUESTCODE_QUESTION);
                break;
            case R.id.rl_edit_click:
                Intent intent_options = new Intent("melnodex.libs.team.statistics.action.StatisticsModelInputActivity");
                intent_options.putExtra("team_type", 3);// 类型
                // An empty name with index -1 requests a new option; the returned -1 makes the
                // adapter append it.
                intent_options.putExtra("team_name", "");
                intent_options.putExtra("team_index", -1);
                intent_options.putExtra("team_info", mStatusAdapter.options());
                startActivityForResult(intent_options, REQUESTCODE_OPTIONS);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_QUESTION && resultCode == Activity.RESULT_OK) {
            String question = data.getStringExtra("team_name");
            String old = mUivName.getInfo();
            mUivName.setText(question);
            // mTvCenter is the title bar's centre view from the base class.
            mTvCenter.setText(question);
            if (!StringUtils.getInstance().isEmpty(mQuestion)) {
                // String.replace swaps every occurrence of the old title in the question text,
                // e.g. "Status: open" with old "Status" and new "State" becomes "State: open"; an
                // empty stored question is left as it is.
                mQuestion = mQuestion.replace(old, question);
            }
        } else if (requestCode == REQUESTCODE_OPTIONS && resultCode == Activity.RESULT_OK) {
            String options = data.getStringExtra("team_name");
            int position = data.getIntExtra("team_index", -1);
            // Index -1 appends the option; any other index replaces the option at that index.
            mStatusAdapter.updateAdapter(options, position);
        }
    }
}
