/*
 * A settings-style row with a name, a value text and an arrow, whose labels, hints and colours are
 * chosen by an integer type code. Callers pick a type (0 to 5) and a value through the showText
 * overloads, which all end in the three-argument version, and read the current value back with
 * contact.
 */
package melnodex.libs.report.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;

public class ReportSetView extends RelativeLayout{
	
	private TextView mTvName;
	private TextView mTvValue;
	private ImageView mIvArrow;

	public ReportSetView(Context context) {
		this(context, null);
	}
	public ReportSetView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.report_view_set, this);
		mTvName = (TextView)findViewById(R.id.tv_report_name);
		mTvValue = (TextView)findViewById(R.id.tv_report_value);
		mIvArrow = (ImageView)findViewById(R.id.iv_report_arrow);
	}
	
	/**
	 * Resolves the string resource first, then continues like the string overload.
	 */
	public void showText(int type,int resId){
		String str = getResources().getString(resId);
		showText(type, str);
	}
	public void showText(int type,String value){
		showText(type, value, false);
	}
	/**
	 * Types 4 and 5 alone use cannotNull, choosing between two hints in different colours; type 1
	 * hides the arrow; an unknown type changes no label or hint.
	 */
	public void showText(int type,String value,boolean cannotNull){
		
		
		switch (type) {
		case 0:
			mTvName.setText(R.string.report_bar_member);
			mTvValue.setHint(R.string.report_range_none);
			break;
			
		case 1:
			mTvName.setText(R.string.report_bar_type);
			mTvValue.setHint(R.string.report_type_calendar);
			mIvArrow.setVisibility(View.INVISIBLE);
			break;
			
		case 2:
			mTvName.setText(R.string.report_bar_range);
			mTvValue.setHint(R.string.report_range_def);
			break;
			
		case 3:
			mTvName.setText(R.string.report_project_contact);
			mTvValue.setHint(R.string.report_contact_default);
			mTvName.setTextColor(Color.parseColor("#595757"));
			mTvValue.setHintTextColor(Color.parseColor("#595757"));
			break;
			
		case 4:
			mTvName.setText(R.string.report_answer_choose_contact);
			if(cannotNull){
				mTvValue.setHint(R.string.report_answer_project_cannotnull);
				mTvValue.setHintTextColor(Color.parseColor("#FFAF26"));
			}else{
				mTvValue.setHint(R.string.report_answer_project_cannull);
				mTvValue.setHintTextColor(Color.parseColor("#9b9b9b"));
			}
			mTvName.setTextColor(Color.parseColor("#595757"));
			break;
			
		case 5:
			mTvName.setText(R.string.report_answer_choose_notes);
			if(cannotNull){
				mTvValue.setHint(R.string.report_answer_project_cannotnull);
				mTvValue.setHintTextColor(Color.parseColor("#FFAF26"));
			}else{
				mTvValue.setHint(R.string.report_answer_project_cannull);
				mTvValue.setHintTextColor(Color.parseColor("#9b9b9b"));
			}
			mTvName.setTextColor(Color.parseColor("#595757"));
			break;

		default:
			break;
		}
		// The value is always set after the switch, so an empty value leaves only the hint shown.
		mTvValue.setText(value);
	}
	
	/**
	 * Returns whatever the value text now holds, including text set by showText.
	 */
	public String contact(){
		
		return mTvValue.getText().toString();
	}

}
