/*
 * Collects a screen's visible text as a flat list of strings, walking the view tree depth-first
 * from of(), so the order follows the layout.
 */
package melnodex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: what a screen shows, read off its view tree in order: the text of each shown
 * TextView (buttons included), and for an empty EditText its hint in brackets.
 */
public final class ScreenText {

	private ScreenText() {
	}

	public static List<String> of(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// isShown is false if the view or any ancestor is hidden, so a whole hidden branch is
		// skipped.
		if (view == null || !view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText() == null ? "" : tv.getText().toString().trim();
			// A hint only stands in for an empty EditText; a blank plain TextView adds nothing to
			// the list.
			if (text.length() == 0 && view instanceof EditText && tv.getHint() != null) {
				text = "[" + tv.getHint() + "]";
			}
			if (text.length() > 0) {
				out.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
