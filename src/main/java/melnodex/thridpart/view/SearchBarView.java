/*
 * Inflates a search-bar layout and makes its search field behave as a button: clicks on it are
 * forwarded to one registered callback.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import melnodex.app.R;

public class SearchBarView extends RelativeLayout implements View.OnClickListener{

    public interface ISearchBarCallback{
        public void onSearchBarClick(View v);
    }
    private ISearchBarCallback mCallback;

    public SearchBarView(Context context){
        this(context,null);
    }

    public SearchBarView(Context context, AttributeSet attrs){
        super(context,attrs);
        View.inflate(context, R.layout.layout_searchbar_view,this);
        findViewById(R.id.et_archive_search).setOnClickListener(this);
    }

    /**
     * Stores a single callback and replaces any earlier one.
     */
    public void addCallback(ISearchBarCallback callback){
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a callback is registered are ignored.
        if (v.getId() == R.id.et_archive_search && mCallback != null){
            mCallback.onSearchBarClick(v);
        }
    }
}
