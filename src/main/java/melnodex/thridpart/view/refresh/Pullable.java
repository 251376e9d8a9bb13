package melnodex.thridpart.view.refresh;

/**
 * 可拉动的内容：PullToRefreshListView 按这两个判断决定手指移动是下拉刷新、上拉加载还是交给列表滚动
 */
public interface Pullable {

	/**
	 * @return 内容已在顶部，可以下拉
	 */
	boolean canPullDown();

	/**
	 * @return 内容已在底部，可以上拉
	 */
	boolean canPullUp();
}
