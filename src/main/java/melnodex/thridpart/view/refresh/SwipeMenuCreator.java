package melnodex.thridpart.view.refresh;

/**
 * 为 SwipeMenuListView 的每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {

	/**
	 * 向 menu 添加菜单项(SwipeMenu.addMenuItem)
	 */
	void onCreateSwipeMenu(SwipeMenu menu);
}
