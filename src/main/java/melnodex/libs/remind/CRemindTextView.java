/*
 * TextView that shows either a string resource as plain text, or a string in which "#" tags become
 * clickable spans. A tapped tag reports itself and the row position to an IRemindItemCallback.
 * Taps outside any tag go to the parent through CRemindLinkMethod.
 */
package melnodex.libs.remind;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.utils.StringUtils;

public class CRemindTextView extends TextView {

	/**
	 * Read by the spans at click time, so a later addCallback also updates spans that already
	 * exist.
	 */
	private int mPosition;
	private IRemindItemCallback mSpanCallback;
	
	public CRemindTextView(Context context) {
		this(context, null);
	}

	public CRemindTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void addCallback(IRemindItemCallback iRemindCallback, int position) {
		mSpanCallback = iRemindCallback;
		mPosition = position;
	}
	
	public void showTextView(int titleId) {
		setText(titleId);
		// Clearing the movement method stops the shared link method from handling touches on plain
		// text when the view is reused.
		setMovementMethod(null);
	}
	
	public void showTextView(String fullText) {
		String [] result = StringUtils.getInstance().split(fullText, " ");
		
		// When split returns null, the text is cleared.
		if (result != null) {
			SpannableStringBuilder spannableSB = new SpannableStringBuilder(fullText);
			
			for (String span: result) {
				if (span.startsWith("#") && (span.length() > 1)) {
					// First occurrence only, so a repeated tag marks the same offsets again.
					int index = fullText.indexOf(span);
					spannableSB.setSpan(new OnClickableSpan(span), index, span.length() + index, 0);
				}
			}
			
			setText(spannableSB, BufferType.SPANNABLE);
			// A transparent highlight keeps a tapped tag from flashing a background.
			setHighlightColor(0x00000000); // 点击的时候颜色背景色
			setMovementMethod(CRemindLinkMethod.getInstance_2());
		} else {
			setText("");
		}
	}
	
	// ************************************************************************************* new
	
	/**
	 * 点击事件
	 */
	public interface IRemindItemCallback {
		public void onRemindDrag(CRemindInfo info);
		public void onRemindCheck(View view, int position);
		public void onRemindSpan(View view, String text, int position);
		public void onRemindClick(View view, int position);
	}
	
	/**
	 * Span监听事件
	 */
	private class OnClickableSpan extends ClickableSpan {
		
		private String mText;
		
		public OnClickableSpan(String text) {
			mText = text;
		}
		
		@Override
		public void onClick(View widget) {
			if (mSpanCallback != null) {
				mSpanCallback.onRemindSpan(widget, mText, mPosition);
			}
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(0xff0000ff);
			ds.setUnderlineText(false);
		}
	}
}
