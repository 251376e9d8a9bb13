/*
 * Resizes views in code by editing their existing LayoutParams and assigning them back. Each
 * overload casts to the params class of the parent it expects, LinearLayout or RelativeLayout, so
 * a view placed in a different parent fails with ClassCastException. The right overload therefore
 * depends on the parent, not only on the view type. The single instance keeps the application's
 * Resources for the dimension lookup.
 */
package melnodex.thridpart.utils;

import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.thridpart.view.HorizontalListView;

public class LayoutUtils {

    private static LayoutUtils instance = null;

    private Resources mResources = null;

    private LayoutUtils() {
        mResources = BaseApplication.getContext().getResources();
    }

    public static LayoutUtils getInstance() {
        if (instance == null) {
            instance = new LayoutUtils();
        }
        return instance;
    }

    public void layout(ViewPager view, int w, int h) {
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) view.getLayoutParams();
        layout.width = w;
        layout.height = h;
        // Assigning the params back, rather than only changing their fields, is what asks the view
        // to be laid out again.
        view.setLayoutParams(layout);
    }

    public void layout(LinearLayout view, int w, int h) {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layout.width = w;
        layout.height = h;
        view.setLayoutParams(layout);
    }

    public void layout(RelativeLayout view, int w, int h) {
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) view.getLayoutParams();
        layout.width = w;
        layout.height = h;
        view.setLayoutParams(layout);
    }

    public void layout(HorizontalListView view, int width, int height) {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layout.width = width;
        layout.height = height;
        view.setLayoutParams(layout);
    }

    public void layout(ImageView view, int w, int h) {
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) view.getLayoutParams();
        layout.width = w;
        layout.height = h;
        view.setLayoutParams(layout);
    }

    public void layoutRela(ImageView view, int w, int h) {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layout.width = w;
        layout.height = h;
        view.setLayoutParams(layout);
    }

    public void layout(TextView view, View viewTop) {
        // UNSPECIFIED specs of size 0 let viewTop measure to whatever size it wants, with no limit
        // from a parent; its measured width and height are then copied onto the text view.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        viewTop.measure(w, h);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layout.width = viewTop.getMeasuredWidth();
        layout.height = viewTop.getMeasuredHeight();
        view.setLayoutParams(layout);
    }

    /**
     * Height-only overloads leave the existing width, such as match_parent, as it was.
     */
    public void layout(ProgressBar view, int h) {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layout.height = h;
        view.setLayoutParams(layout);
    }

    public void layout(TextView view, int h) {
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) view.getLayoutParams();
        layout.height = h;
        view.setLayoutParams(layout);
    }

    public void layout(ListView view, int h) {
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) view.getLayoutParams();
        layout.height = h;
        view.setLayoutParams(layout);
    }

    /**
     * True restores wrap-content sizing. False fixes a size of 6 by 10 units of the textsize_dp_1
     * dimension, which getDimensionPixelSize rounds to whole pixels first, so a 2.6 px unit
     * becomes 3 px and gives 18 by 30 px.
     */
    public void layout(ImageView view, boolean choose) {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (choose) {
            layout.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            int ll = mResources.getDimensionPixelSize(R.dimen.textsize_dp_1);
            layout.width = ll * 6;
            layout.height = ll * 10;
        }
        view.setLayoutParams(layout);
    }
}
