package melnodex.libs.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;

@RunWith(RobolectricTestRunner.class)
public class Notes9ScratchTest {
	@Test
	public void scratch() throws Exception {
		Notes9Support.login();
		for (int i = 1; i <= 12; i++) Notes9Support.localGroup("组" + i, "笔记" + i);
		HomeTabActivity home = Notes9Support.open(new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class));
		Notes9Support.waitFor(() -> false);
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			System.out.println("FRAG " + f + " children " + f.getChildFragmentManager().getFragments());
		}
		ListView list = Notes9Support.listIn(home.findViewById(R.id.pulltorefreshlistview));
		System.out.println("LIST " + Notes9Support.count(list) + " " + Notes9Support.rows(list));
	}
}
