package melnodex.thridpart.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项：背景、宽度(px)、标题、标题字号(sp)、标题颜色
 */
public class SwipeMenuItem {

	private Drawable mBackground;
	private int mWidth;
	private String mTitle;
	private int mTitleSize = 14;
	private int mTitleColor = Color.WHITE;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.mBackground = background;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setTitleSize(int titleSize) {
		this.mTitleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.mTitleColor = titleColor;
	}

	Drawable getBackground() {
		return mBackground;
	}

	int getWidth() {
		return mWidth;
	}

	String getTitle() {
		return mTitle;
	}

	int getTitleSize() {
		return mTitleSize;
	}

	int getTitleColor() {
		return mTitleColor;
	}
}
