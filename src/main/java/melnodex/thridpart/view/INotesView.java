/*
 * Callback for switching a background from play and item state.
 */
package melnodex.thridpart.view;

/**
 * 背景切换回调接口
 */
public interface INotesView {
    void changedBackground(boolean isPlay, boolean isItem);
}
