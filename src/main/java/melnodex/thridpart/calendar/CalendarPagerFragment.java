/*
 * Shows one month as a grid page: newInstance stores year and month in the arguments, onCreate
 * reads them back, and onViewCreated attaches a CalendarGridAdapter and loads the month's dates
 * from CalendarUtils on a background task. A host activity implementing ICalendarCallback receives
 * the grid's selection events, and pager visibility hints switch the adapter's highlighting.
 */
package melnodex.thridpart.calendar;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import melnodex.app.R;

import java.util.List;

public class CalendarPagerFragment extends Fragment {
	private int                mYear;
	private int               mMonth;
	private CalendarGridView mGridView;
	private CalendarGridAdapter mGridAdapter;
	private CalendarView.ICalendarCallback mCallback;

	public static CalendarPagerFragment newInstance(int year, int month) {
		CalendarPagerFragment calendarFragment = new CalendarPagerFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("calendar_year", year);
		bundle.putInt("calendar_month", month);
		calendarFragment.setArguments(bundle);

		return calendarFragment;
	}

	@Deprecated
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface leaves mCallback null; the failed cast
			// is swallowed and the adapter then skips the callback.
			mCallback = (CalendarView.ICalendarCallback) activity;
		} catch (Exception e) {}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			mYear  = bundle.getInt("calendar_year");
			mMonth = bundle.getInt("calendar_month");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_calendar_itemview_pager, container, false);
		mGridView = (CalendarGridView) view.findViewById(R.id.gv_calendar_date);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mGridAdapter = new CalendarGridAdapter(getContext());
		mGridView.setAdapter(mGridAdapter);
		// onAttach runs before view creation, so the callback is already known here.
		mGridAdapter.addCallback(mCallback);

		//开启任务
		new AsyncTask<String, Void, List<CalendarDate>>() {
			@Override
			protected List<CalendarDate> doInBackground(String... params) {
				// Runs off the main thread; onPostExecute hands the result to the adapter on the
				// main thread.
				return CalendarUtils.getInstance().calendarDate(mYear, mMonth);
			}

			@Override
			protected void onPostExecute(List<CalendarDate> result) {
				mGridAdapter.updateAdapter(result);
			}
		}.execute("AsyncTask load calendar data");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager may call this before the view exists, and the hint is then not applied.
		if (mGridAdapter != null) {
			mGridAdapter.updateAdapter(isVisibleToUser);
		}
	}
}
