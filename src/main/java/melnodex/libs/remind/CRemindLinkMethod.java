/*
 * Lets link spans handle touches, and when an up touch is not consumed, clicks the text view's
 * parent, so tapping plain text still clicks the row that contains it. A single lazily created
 * instance is shared.
 */
package melnodex.libs.remind;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 带返回值的超链接点击监听,实现单例模式
 * 
 */
public class CRemindLinkMethod extends LinkMovementMethod {
	
	private static CRemindLinkMethod instance;
	
	/**
	 * Returns the same shared object, typed as MovementMethod.
	 */
	public static MovementMethod getInstance() {
		return getInstance_2();
	}
	
	private CRemindLinkMethod() {
	}
	
	/**
	 * 实现单例模式
	 */
	public static CRemindLinkMethod getInstance_2() {
		if (instance == null) {
			instance = new CRemindLinkMethod();
		}
		return instance;
	}
	
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		// super returns true when it consumed the event, such as an up touch on a clickable span.
		boolean isResult = super.onTouchEvent(widget, buffer, event);
		
		// 超链接未处理抬起事件时，交给父控件执行点击
		if (!isResult) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP) {
				ViewParent parent = widget.getParent();
				if (parent instanceof ViewGroup) {
					isResult = ((ViewGroup) parent).performClick();
				}
			}
		}
		return isResult;
	}
}
