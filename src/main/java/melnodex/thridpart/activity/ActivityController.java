/*
 * Contract for activities that can show and hide a loading view.
 */
package melnodex.thridpart.activity;

public interface ActivityController {

    /**
     * 显示加载视图
     */
    public void showLoadingView();

    /**
     * 关闭加载视图
     */
    public void hideLoadingView();
}
