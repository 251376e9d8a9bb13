/*
 * A two-part row: a coloured title on the left and a data text in the centre. Both constructors
 * pass through one helper that reads the styled attributes, inflates the layout and applies the
 * initial values. The setters then replace these values at runtime.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;

public class ReportFormView extends RelativeLayout {

    private TextView  mTvTitle;
    private TextView mTvCenterData;

    /**
     * This constructor has no XML attributes, so the title and centre text take their defaults.
     */
    public ReportFormView(Context context) {
        super(context);

        obtainStyledAttributes(context, null);
    }

    public ReportFormView(Context context, AttributeSet attrs) {
        super(context, attrs);

        obtainStyledAttributes(context, attrs);
    }


    /**
     * Attribute indices are 0 = title string resource, 1 = title colour resource, 2 = centre
     * string resource. Inflation happens here, after the TypedArray is recycled, so each
     * constructor inflates the layout exactly once.
     */
    private void obtainStyledAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReportFormView);
        int leftTitle = typedArray.getResourceId(0, R.string.jixin_default);
        int leftTitleColor = typedArray.getResourceId(1, R.color.color_000000);
        int centerData = typedArray.getResourceId(2, R.string.jixin_default);
        typedArray.recycle();

        View inflate = View.inflate(context, R.layout.layout_record_reportformview, this);
        this.mTvTitle = (TextView) inflate.findViewById(R.id.report_form_tv_title);
        this.mTvCenterData = (TextView) inflate.findViewById(R.id.report_form_tv_center_data);
        this.mTvTitle.setText(leftTitle);
        // Index 1 holds a colour resource id, so it is resolved to a colour value here. The
        // setLeftTitle overloads instead expect an already resolved colour value.
        this.mTvTitle.setTextColor(getResources().getColor(leftTitleColor));
        setCenterData(centerData);
    }


    public void setLeftTitle(String leftTitle,int textColor) {
        this.mTvTitle.setText(leftTitle);
        this.mTvTitle.setTextColor(textColor);
    }
    /**
     * leftTitle is a string resource id, while textColor is a colour value, not a resource id.
     */
    public void setLeftTitle(int leftTitle,int textColor) {
        this.mTvTitle.setText(leftTitle);
        this.mTvTitle.setTextColor(textColor);
    }

    public void setCenterData(String centerData) {
        this.mTvCenterData.setText(centerData);
    }

    public void setCenterData(int centerData) {
        this.mTvCenterData.setText(centerData);
    }
}
