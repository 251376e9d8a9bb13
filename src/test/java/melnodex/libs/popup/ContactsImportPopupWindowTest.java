/*
 * Checks that the contacts import popup reports each clicked choice to its callback as the decimal
 * text of that choice's string resource id, in click order, and that cancel reports nothing.
 */
package melnodex.libs.popup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import melnodex.app.R;

/**
 * The contacts tab's import menu hands back the choice as the id of its string, written as a
 * number in the code: those numbers must be the built R's ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactsImportPopupWindowTest {

	@Test
	public void eachChoiceHandsBackTheIdOfItsString() {
		// A plain activity, set up by Robolectric, is enough to give the popup a context to
		// inflate its content view from.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> chosen = new ArrayList<String>();
		// The callback collects every reported value in order, so the asserts below can check both
		// the count and which click produced each value.
		ContactsImportPopupWindow popup = new ContactsImportPopupWindow(activity)
				.addCallback(new SelectLabelsPopupWindown.ISelectLabelsCallback() {
					@Override
					public void onSelectLabelsResult(String labels) {
						chosen.add(labels);
					}
				});
		// The clicks go straight to views inside mViewContent, so the popup never has to be shown
		// on screen.
		popup.mViewContent.findViewById(R.id.tv_popup_phone).performClick();
		popup.mViewContent.findViewById(R.id.tv_popup_create).performClick();
		popup.mViewContent.findViewById(R.id.tv_popup_ocrcard).performClick();
		popup.mViewContent.findViewById(R.id.tv_popup_cancel).performClick();
		// Four clicks give three results because the cancel click reports nothing.
		assertEquals(3, chosen.size());
		// String.valueOf on the R constant gives the same decimal text the popup hands back, so a
		// wrong number in the popup code fails here.
		assertEquals(String.valueOf(R.string.contact_import_phone), chosen.get(0));
		assertEquals(String.valueOf(R.string.contact_import_create), chosen.get(1));
		assertEquals(String.valueOf(R.string.contact_import_ocrcard), chosen.get(2));
	}
}
