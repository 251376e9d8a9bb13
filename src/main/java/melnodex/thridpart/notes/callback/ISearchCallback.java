/*
 * Receives search results: matching groups and customers as CJixinSearch lists, plus a group count
 * as a long.
 */
package melnodex.thridpart.notes.callback;

import melnodex.thridpart.notes.bean.CJixinSearch;

import java.util.List;

/**
 * 搜索回调
 *
 */
public interface ISearchCallback {
	
	abstract void onSearchGroup(List<CJixinSearch> group);

	
	abstract void onSearchGroupCount(long count);

	
	abstract void onSearchCustomer(List<CJixinSearch> customer);

}
