/*
 * Header view shown above the jixin list, offering an input box and four action icons. The
 * constructor registers this view as the click listener of all five child views. onClick maps each
 * view id to one method of the IJixinLastCallback set through addCallback, and until a callback is
 * set, taps are ignored.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import melnodex.app.R;

/**
 * 即信页面列表的头部控件
 */
public class JixinLastHeaderView extends LinearLayout implements View.OnClickListener {
    /** IJixinLastCallback接口 */
    private IJixinLastCallback mCallback;

    /**
     * Only a Context constructor exists, so this view cannot be inflated from XML and has to be
     * created in code.
     */
    public JixinLastHeaderView(Context context) {
        super(context);
        inflate(context, R.layout.layout_jixinlast_headerview, this);
        findViewById(R.id.tv_jixinlast_input).setOnClickListener(this);
        findViewById(R.id.iv_jixinlast_action).setOnClickListener(this);
        findViewById(R.id.iv_jixinlast_camera).setOnClickListener(this);
        findViewById(R.id.iv_jixinlast_album).setOnClickListener(this);
        findViewById(R.id.iv_jixinlast_audio).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case checks the callback on its own, so a missing callback silently drops the tap.
        switch (v.getId()) {
            case R.id.tv_jixinlast_input: //输入框
                if (mCallback != null) {
                    mCallback.onJixinLastInput();
                }
                break;
            case R.id.iv_jixinlast_action: //操作
                if (mCallback != null) {
                    mCallback.onJixinLastAction();
                }
                break;
            case R.id.iv_jixinlast_camera: //相机
                if (mCallback != null) {
                    mCallback.onJixinLastCamera();
                }
                break;
            case R.id.iv_jixinlast_album: //图库
                if (mCallback != null) {
                    mCallback.onJixinLastAlbum();
                }
                break;
            case R.id.iv_jixinlast_audio: //语音
                if (mCallback != null) {
                    mCallback.onJixinLastAudio();
                }
                break;
        }
    }

    /**
     * 添加回调接口
     * @param callback IJixinLastCallback接口实现类对象
     */
    public void addCallback(IJixinLastCallback callback) {
        // Replaces any previous callback; passing null stops taps from being forwarded.
        mCallback = callback;
    }


    /**
     * 回调接口
     */
    public interface IJixinLastCallback {
        /**
         * 输入框回调
         */
        void onJixinLastInput();

        /**
         * 操作回调
         */
        void onJixinLastAction();

        /**
         * 相机回调
         */
        void onJixinLastCamera();

        /**
         * 图库回调
         */
        void onJixinLastAlbum();

        /**
         * 语音回调
         */
        void onJixinLastAudio();
    }
}
