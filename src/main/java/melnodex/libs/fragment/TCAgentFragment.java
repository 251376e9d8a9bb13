/*
 * Each subclass reports under its own simple class name, because getClass() returns the runtime
 * type. Every page start in onResume is paired with a page end in onPause.
 */
package melnodex.libs.fragment;

import android.support.v4.app.Fragment;

import com.tendcloud.tenddata.TCAgent;

/**
 * Support Fragment base for page statistics: TalkingData counts a page from onResume to onPause,
 * named by the fragment's class.
 */
public class TCAgentFragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
	}
}
