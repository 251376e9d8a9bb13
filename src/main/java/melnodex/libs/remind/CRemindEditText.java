/*
 * EditText that, after each edit, shows or hides an attached delete icon depending on whether the
 * text is empty. It also re-marks every space-separated word that starts with "#" and has at least
 * one more character, using a blue, non-underlined clickable span.
 */
package melnodex.libs.remind;

import android.content.Context;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import melnodex.thridpart.utils.StringUtils;

public class CRemindEditText extends EditText implements TextWatcher {
	
	private ImageView mIvDelete;
	
	public CRemindEditText(Context context) {
		this(context, null);
	}

	public CRemindEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable e) {
		if (mIvDelete != null) {
			mIvDelete.setVisibility((e.toString().isEmpty()) ? View.GONE : View.VISIBLE);
		}
		
		String [] result = StringUtils.getInstance().split(e.toString(), " ");
		
		// Only spans of this class are removed, so other spans in the text stay in place.
		for (OnClickableSpan old : e.getSpans(0, e.length(), OnClickableSpan.class)) {
			e.removeSpan(old);
		}
		
		if (result != null) {
			for (String span: result) {
				// A lone "#" is skipped because of the length check.
				if (span.startsWith("#") && (span.length() > 1)) {
					// indexOf returns the first occurrence, so for "#a x #a" both passes mark
					// offsets 0 to 2.
					int index = e.toString().indexOf(span);
					// Spans are cleared and added again on every edit.
					e.setSpan(new OnClickableSpan(), index, span.length() + index, 0);
				}
			}
		}
	}
	
	// ************************************************************************************* new
	
	public void setImageView(ImageView imageView) {
		mIvDelete = imageView;
	}
	
	// ************************************************************************************* Span
	
	/**
	 * Span监听事件
	 */
	private class OnClickableSpan extends ClickableSpan {
		
		@Override
		public void onClick(View widget) {
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Fully opaque blue in ARGB, with the underline turned off.
			ds.setColor(0xff0000ff);
			ds.setUnderlineText(false);
		}
	}
}
