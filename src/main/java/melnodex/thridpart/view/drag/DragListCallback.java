package melnodex.thridpart.view.drag;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks a drag-enabled list uses to ask whether an item may be dragged, to prepare and supply
 * its drag image, and to report each exchange and the final move.
 */
public interface DragListCallback
{

	/**
	 * 当条目被拖动后，去更新UI
	 * @param initPosition
	 * @param newPosition
	 * @return 首先判断是否支持，若返回false则为不支持该项item拖动
	 */
	boolean onDragExchange(int initPosition, int newPosition);
	
	/**
	 * 拖拽前预处理
	 * @param view item对应的view
	 * @param position item对应的index
	 */
	void onDragPrepar(View view, int position);
	
	/**
	 * 判断当前位置是否支持拖拽，可根据view的高 
	 * @param view item对应的view
	 * @param position item对应的index
	 * @param height	当前view高度
	 */
	boolean onDragSupport(View view, int position, int height);
	
	/**
	 * 保存当前页面图像之前调用
	 * @param view item对应的view
	 * @param position item对应的index
	 */
	void onDragCacheBefor(View view, int position);
	
	/**
	 * 保存当前页面图像之后调用，返回要使用的图像
	 * @param view item对应的view
	 * @param position item对应的index
	 * @param reportBottonMap 缓存的图像
	 */
	Bitmap onDragCacheAfter(View view, int position, Bitmap reportBottonMap);
	
	/**
	 * 拖拽结束，提供数据修改
	 * @param oritonation1
	 * @param oritention2
	 */
	void onDragFinish(int oritonation1, int oritention2);
}
