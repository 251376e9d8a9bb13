/*
 * Shows a note that carries a web link inside a bubble. The constructor reads one styled flag to
 * choose a left-side or right-side layout, inflates it into this view and keeps the child views.
 * setText fills those children from a CNotesInfo: the title, the note text and the path, a large
 * preview image, a small icon fetched from the link's host, and a marker. changedBackground swaps
 * the bubble drawable by pressed state and side.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.utils.LayoutUtils;
import melnodex.thridpart.utils.StringUtils;

import java.net.URL;

/**
 * 笔记链接视图
 */

public class NotesUrlLinkView extends RelativeLayout implements INotesView {

    private TextView mTvBg;
    private LinearLayout mLlBg;
    private TextView mTvTitle;
    private TextView mTvText;
    private TextView mTvPath;
    private HttpImageView mHivLink;
    private HolderImageView mHivBig;
    private ImageView mIvPPT;

    public NotesUrlLinkView(Context context){
        this(context,null);
    }

    public NotesUrlLinkView(Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NotesImagView);
        int layoutres = R.layout.layout_sujicreate_urllinkview_l;
        // Attribute index 0 defaults to true, which keeps the left layout; only an explicit false
        // selects the right one.
        if (array.getBoolean(0,true) == false){ //是否左侧
            layoutres = R.layout.layout_sujicreate_urllinkview_r;
        }
        array.recycle();

        View.inflate(context,layoutres,this);

        this.mTvBg = (TextView) findViewById(R.id.tv_sujicreate_bg);
        this.mLlBg = (LinearLayout) findViewById(R.id.ll_sujicreate_layout);
        this.mTvTitle = (TextView) findViewById(R.id.tv_sujicreate_title);
        this.mTvText = (TextView) findViewById(R.id.tv_sujicreate_content);
        this.mTvPath = (TextView) findViewById(R.id.tv_sujicreate_link);
        this.mHivLink = (HttpImageView) findViewById(R.id.hiv_sujicreate_link);
        this.mHivBig = (HolderImageView) findViewById(R.id.hiv_sujicreate_image);
        this.mIvPPT = (ImageView) findViewById(R.id.iv_sujicreate_ppt);
    }

    public void setText(CIncSyncNotes.CNotesInfo info){
        mTvTitle.setText(info.getUrl_title());
        mTvText.setText(info.getNotes());
        mTvPath.setText(info.getUrl_path());
        // INVISIBLE keeps the path's space in the layout while hiding its text.
        mTvPath.setVisibility(INVISIBLE);

        String url = info.getUrl_img();
        // An empty image URL removes the preview entirely (GONE), so the bubble shrinks instead of
        // leaving a blank 80x80 slot.
        if (StringUtils.getInstance().isEmpty(url)){
            mHivBig.setVisibility(GONE);
        }else{
            mHivBig.setVisibility(VISIBLE);
            mHivBig.setImageUrl(url,80,80);
        }

        mHivLink.setImageUrl(buildLink(info.getUrl_path()),32,32);
        LayoutUtils.getInstance().layout(mTvBg,mLlBg);
        // Calling equals on the literal avoids a NullPointerException when getIppt() returns null;
        // any value other than "1" hides the marker.
        mIvPPT.setVisibility("1".equals(info.getIppt()) ? VISIBLE: GONE);
    }

    @Override
    public void changedBackground(boolean isPressed, boolean isRight) {
        if (isPressed){
            mTvBg.setBackgroundResource(isRight ? R.drawable.bg_notes_bubble_r_pressed : R.drawable.bg_notes_bubble_l_pressed);
        }else{
            mTvBg.setBackgroundResource(isRight ? R.drawable.bg_notes_bubble_r_normal : R.drawable.bg_notes_bubble_l_normal);
        }
    }

    private String buildLink(String url){
        String link = null;
        try {
            URL temp = new URL(url);
            link = new StringBuilder(temp.getProtocol()).append("://").append(temp.getHost()).append("/favicon.ico").toString();
        }catch (Exception e){
            link = null;
        }

        return link;
    }
}
