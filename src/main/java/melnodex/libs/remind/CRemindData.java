/*
 * Holds the ordered remind list. add replaces the whole content, the two swap2list forms reorder
 * it, and position2object reads an item, returning null when the position is out of range.
 */
package melnodex.libs.remind;

import melnodex.thridpart.notes.bean.CRemindInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CRemindData {
	
	private List<CRemindInfo> mList;
	
	public CRemindData() {
		mList = new ArrayList<CRemindInfo>();
	}
	
	/**
	 * Returns the live list itself, so changes made by the caller affect this data.
	 */
	public List<CRemindInfo> list() {
		return mList;
	}
	
	// ************************************************************************************* add
	
	public void add(List<CRemindInfo> lists) {
		mList.clear();
		
		if (lists != null && lists.size() != 0) {
			mList.addAll(lists);
		}
	}
	
	public void swap2list(int src, int dst) {
	    Collections.swap(mList, src, dst);
    }
	
	/**
	 * Removes at src, then inserts info at dst; moving from 1 to 3 in [a,b,c,d] gives [a,c,d,b].
	 * info is expected to be the element at src.
	 */
	public void swap2list(CRemindInfo info, int dst, int src) {
		mList.remove(src);
		mList.add(dst, info);
    }
	
	// ************************************************************************************* get
	
	public CRemindInfo position2object(int position) {
		CRemindInfo info = null;
		
		// Any exception, such as an out-of-range index, is swallowed and gives null.
		try {
			info = mList.get(position);
		} catch (Exception e) {}
		return info;
	}
}
