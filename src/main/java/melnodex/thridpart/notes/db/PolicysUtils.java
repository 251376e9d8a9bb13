/*
 * Keeps policy reminders in the device calendar through the calendar content provider.
 * checkCalendarID finds a calendar row, or creates one as a sync adapter, and stores its id in
 * mCalendarID. addEvent returns -1 and delEvent() does nothing while that id is empty, so
 * checkCalendarID must run first. addEvent writes an event titled from the policy type, with a
 * repeat rule from addRrule and alert reminders, and returns the new event id. delEvent(List)
 * deletes events by such ids, and queryEvent lists event ids. One lazily built instance holds the
 * context, the title array and the provider URIs.
 */
package melnodex.thridpart.notes.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.widget.Toast;

import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class PolicysUtils {
	
	private Context mContext;
	
	/**
	 * 保单事件的标题数组
	 * */
	private String[] mEventTitles;
	
	/**
	 * 自定义日历账户的ID
	 * */
	private String mCalendarID;
	
	private PolicysUtils() {
		mContext = BaseApplication.getContext();
		// The title array is indexed by policy type in addEvent, with its last entry kept for type
		// 100.
		mEventTitles = mContext.getResources().getStringArray(R.array.custom_policys);
		// From API level 8 (FROYO) on, the provider authority is com.android.calendar; older
		// levels use the bare calendar authority.
		boolean isBuild8 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
		mCalendarUrl = isBuild8 ? "content://com.android.calendar/calendars" : "content://calendar/calendars";
		mEventUrl = isBuild8 ? "content://com.android.calendar/events" : "content://calendar/events";
		mReminderUrl = isBuild8 ? "content://com.android.calendar/reminders" : "content://calendar/reminders";
	}
	
	private static PolicysUtils instance;
	
	/**
	 * Built on the first call, and later calls return the same object, so an mCalendarID set once
	 * is seen by every caller.
	 */
	public static PolicysUtils getInstance() {
		if (instance == null) {
			instance = new PolicysUtils();
		}
		return instance;
	}
	
	private String mCalendarUrl, mEventUrl, mReminderUrl;
	/**提醒时间*/
	private static final long[] EVENT_REMIND = {900, 3780, 9540};
	/**保单事件持续的时间，毫秒计*/
	private static final long EVENT_TIME = 86340000;
	
	/**
	 * Takes the _ID of the first row of the whole calendars table, since no selection is given.
	 * Returns -1 when the cursor is null, when it is empty, or when reading throws, and the cursor
	 * is closed in every case.
	 */
	private long checkCalendarAccount(ContentResolver cr) {
         Cursor cursor = cr.query(Uri.parse(mCalendarUrl), null, null, null, null);
         try {
             if (cursor == null) {
                 return -1;
             } 
             int count = cursor.getCount();
             if(count > 0) {
                 cursor.moveToFirst();
                 return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
             } else {
                 return -1;
             }
         } catch (Exception e) {
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Inserts a visible, owner-access calendar in the default time zone and returns its row id
	 * parsed from the returned URI, or -1 when insert gives null.
	 */
	private long addCalendarAccount(ContentResolver cr) {
         TimeZone timeZone = TimeZone.getDefault();
         ContentValues value = new ContentValues();
         value.put(CalendarContract.Calendars.NAME, "jixin");
         value.put(CalendarContract.Calendars.ACCOUNT_NAME, "jixin_5");
         value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.melnodex");
         value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "jixin");
         value.put(CalendarContract.Calendars.VISIBLE, 1);
         value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
         value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                 CalendarContract.Calendars.CAL_ACCESS_OWNER);
         value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
         value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
         value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "jixin_5");
         value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
         Uri calendarUri = Uri.parse(mCalendarUrl);
         // Marking the call as a sync adapter with the account name and type lets the provider
         // accept a direct write to the calendars table.
         calendarUri = calendarUri.buildUpon()
                 .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                 .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "jixin_5")
                 .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.melnodex")
                 .build();
         Uri result = cr.insert(calendarUri, value);
         if (result == null) {
             return -1;
         } else {
             return ContentUris.parseId(result);
         }
	}
	
	/**
	 * 查找和添加日历账户
	 * @param	isShowToast	如果为true，那么当添加日历账户失败后，便会Toast提示用户
	 */
	public void checkCalendarID(boolean isShowToast) {
         // An existing row is used first; otherwise one is added and the table is queried again,
         // so mCalendarID ends as the first row's id. On failure it is set to empty, so addEvent
         // returns -1 and delEvent() does nothing.
         long id = checkCalendarAccount(mContext.getContentResolver());
         if (id >= 0) {
             mCalendarID = String.valueOf(id);
         } else {
             long res = addCalendarAccount(mContext.getContentResolver());
             if (res >= 0) {
                 id = checkCalendarAccount(mContext.getContentResolver());
             } else {
                 id = -1;
             }
             if (id >= 0) {
            	 mCalendarID = String.valueOf(id);
             } else {
            	 mCalendarID = "";
            	 if (StringUtils.getInstance().isEmpty(mCalendarID) && isShowToast) {
            		 // Toast needs a thread with a Looper, so a new thread prepares one and loop()
            		 // keeps it running while the toast shows.
            		 new Thread(new Runnable() {
						
						@Override
						public void run() {
            			 Looper.prepare();
            			 Toast.makeText(mContext, R.string.notes_customer_calendar, Toast.LENGTH_SHORT).show();
            			 Looper.loop();
						}
					}).start();
            	 }
             }
         }
	}
	
	/**
	 * 根据保单信息，将其添加到指定用户的客户保单提醒事件中
	 * @param	cPolicysInfo	保单信息
	 * @param	customerName	客户姓名
	 * @return	-1代表添加失败，其余是事件的ID
	 * @see	checkCalendarID()
	 * @see	queryEvent()
	 * @see	delEvent()
	 */
	public long addEvent(CPolicysInfo cPolicysInfo, String customerName) {
		// Without a calendar id from checkCalendarID there is no calendar to file the event in.
		if (StringUtils.getInstance().isEmpty(mCalendarID)) {
			return -1;
		}
		ContentValues values = new ContentValues();
		String title = "";
		// Types are 1-based except 100, which maps to the last title; for example "3" gives
		// mEventTitles[2]. parseInt throws NumberFormatException on a non-numeric type.
		int type = Integer.parseInt(cPolicysInfo.getPolicy_type());
		if (type == 100) {
			type = mEventTitles.length - 1;
		} else {
			type--; 
		}
		title = mEventTitles[type];
		values.put(Events.TITLE, customerName+":"+title+":"+cPolicysInfo.getPolicy_name());
		values.put(Events.DESCRIPTION, customerName+":"+title+"-"+cPolicysInfo.getPolicy_name());
		values.put(Events.CALENDAR_ID, mCalendarID);
		// DTEND is start plus EVENT_TIME, so the event covers just under a day from its start.
		long start = DateUtils.getInstance().parseSeconds(cPolicysInfo.getExpiration_time());
		values.put(Events.DTSTART, start);
		values.put(Events.DTEND, start + EVENT_TIME);
		values.put(Events.STATUS, Events.STATUS_CONFIRMED);
		values.put(Events.HAS_ALARM, 1);
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		String repeat = cPolicysInfo.getRepeat_period();
		// Adds an RRULE to the same values before the insert when the repeat code asks for one.
		addRrule(repeat, values, cPolicysInfo.getExpiration_time());
        Uri newEvent = mContext.getContentResolver().insert(Uri.parse(mEventUrl), values);
        // insert may return null, which gives -1. The id is the last path segment, for example
        // 42 from .../events/42.
        if (newEvent == null) {
        	return -1;
        }
        long id = Long.parseLong(newEvent.getLastPathSegment());
        String remind = cPolicysInfo.getRemind();
        // remind is a comma-separated list of codes 1 to 3, and blank or "0" means no reminders.
        // For example "1,3" inserts two alert rows of 900 and 9540 minutes. Each row needs the new
        // event id, so the rows are written after the event insert.
        if (remind != null && remind.trim().length() != 0) {
        	if (!"0".equals(remind)) {
        		String[] temps = null;
                temps = remind.split(",");
                for (String temp:temps) {
                    // values is reused, so it is cleared to drop the event columns before each
                    // reminder row.
                    values.clear();
                    values.put(Reminders.EVENT_ID, id);
                    values.put(Reminders.MINUTES, EVENT_REMIND[Integer.parseInt(temp) - 1]);
                    values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
                    mContext.getContentResolver().insert(Uri.parse(mReminderUrl), values);
       		    }
       	}
        }
		return id;
	}
	
	/**
	 * Maps the repeat code to an RRULE. Null or empty becomes 0 and adds nothing, as does any code
	 * outside 1 to 4. The weekly, monthly and yearly rules take the weekday, day of month and
	 * month from date through DateUtils. For example code 3 gives FREQ=MONTHLY;WKST=SU;BYMONTHDAY=
	 * followed by getDayInMonth(date).
	 */
	private void addRrule(String repeat, ContentValues values, String date) {
		int intRepeat = 0;
		if (!TextUtils.isEmpty(repeat)) {
			intRepeat = Integer.parseInt(repeat);
		}
		switch (intRepeat) {
		case 1://每天
			values.put(Events.RRULE, "FREQ=DAILY;WKST=SU");
			break;
		case 2://每周
			values.put(Events.RRULE, "FREQ=WEEKLY;WKST=SU;BYDAY="+DateUtils.getInstance().getDayInWeek(date));
			break;
		case 3://每月
			values.put(Events.RRULE, "FREQ=MONTHLY;WKST=SU;BYMONTHDAY="+DateUtils.getInstance().getDayInMonth(date));
			break;
		case 4://每年
			values.put(Events.RRULE, "FREQ=YEARLY;WKST=SU;BYMONTHDAY="+DateUtils.getInstance().getDayInMonth(date)+";BYMONTH="+DateUtils.getInstance().getMonth(date));
			break;
		case 0://从不
			break;
		}
	}
	
	/**
	 * 删除日历中的所有事件
	 * @see	checkCalendarID()
	 * @see	queryEvent()
	 * @see	addEvent()
	 * @see	delEvent(List)
	 */
	public void delEvent() {
		// Only the calendar the app files its events in is emptied; with none found yet there is
		// nothing to delete.
		if (StringUtils.getInstance().isEmpty(mCalendarID)) {
			return;
		}
		// Ids are collected and the cursor is closed before any delete, so no row is removed while
		// the cursor over it is still open.
		List<String> list = new ArrayList<String>();
		Cursor cursor = mContext.getContentResolver().query(Uri.parse(mEventUrl), null,
				Events.CALENDAR_ID + " = ?", new String[] {mCalendarID}, null);
		while (cursor.moveToNext()) {
			String string = cursor.getString(cursor.getColumnIndex(Events._ID));
			list.add(string);
		}
		cursor.close();
		for (String string : list) {
			String deleteWhere = Events._ID + " = "+(string == null ? "" : string);
			mContext.getContentResolver().delete(Uri.parse(mEventUrl), deleteWhere, null);
		}
	}
	
	/**
	 * 删除所有在list中的提醒事件，空ID和-1会被跳过
	 * @param	list	提醒事件ID列表
	 * @see	checkCalendarID()
	 * @see	queryEvent()
	 * @see	addEvent()
	 * @see	delEvent()
	 */
	public void delEvent(List<String> list) {
		// A null or empty list deletes nothing.
		if (list == null || list.size() == 0) {
			return;
		}
		for (String string : list) {
			if (StringUtils.getInstance().isEmpty(string)) {
				continue;
			}
			// "-1" is what addEvent returns on failure, so there is no event with that id to
			// delete.
			if ("-1".equals(string)) {
				continue;
			}
			// The id is passed as a selection argument, one delete per entry.
			String deleteWhere = Events._ID + " = ?";
			mContext.getContentResolver().delete(Uri.parse(mEventUrl), deleteWhere, new String[] {string});
		}
	}
	
	/**
	 * 将日历中所有事件的ID加入到列表中
	 * @return	所有事件的ID
	 * @see	checkCalendarID()
	 * @see	addEvent()
	 * @see	delEvent()
	 * @see	delEvent(List)
	 */
	public List<String> queryEvent() {
		// No selection is given, so ids of every event the provider returns are listed, not only
		// those in mCalendarID's calendar. The ids come back as strings, the form delEvent(List)
		// takes.
		List<String> list = new ArrayList<String>();
		Cursor cursor = mContext.getContentResolver().query(Uri.parse(mEventUrl), null, null, null, null);
		while (cursor.moveToNext()) {
			String string = cursor.getString(cursor.getColumnIndex(Events._ID));
			list.add(string);
		}
		cursor.close();
		return list;
	}
}
