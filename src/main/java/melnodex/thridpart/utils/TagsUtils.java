/*
 * Rebuilds a RelativeLayout as a flow of clickable tag labels, one TextView per label. A tag moves
 * to a new row when its estimated width would no longer fit the display width. Views get
 * sequential ids starting at 1, so each tag can be placed relative to the one before it and each
 * new row can line up with the first tag. Clicking a tag passes its text to the callback.
 */
package melnodex.thridpart.utils;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.libs.popup.SelectLabelsPopupWindown;

import java.util.List;

public class TagsUtils {

    /**
     * These sizes are raw pixels, because setPadding and setMargins take pixel values.
     */
    private static final int INNER_OFFSET = 5;
    private static final int OUTER_MARGIN_20 = 20;
    private static final int OUTER_MARGIN_30 = 30;
    private static final int INNER_PADDING_35 = 35;
    private static final int INNER_PADDING_10 = 10;

    public void addTags(RelativeLayout rlayout, List<String> labels, final SelectLabelsPopupWindown.ISelectLabelsCallback callback) {
        // Cleared first so that repeated calls replace the tags instead of adding to them; an
        // empty or null list leaves the layout empty.
        rlayout.removeAllViews();
        if (labels == null || labels.size() == 0) {
            return;
        }
        // The ids only need to be unique inside this layout. The wrap branch depends on id 1 being
        // the first tag.
        int id_text = 1;
        int displayWidth = AppContext.getInstance().getDisplayWidth();
        // Running width of the current row, starting from the container's horizontal padding.
        float total_width = rlayout.getPaddingLeft() + rlayout.getPaddingRight();
        for (String label : labels) {
            TextView textView = new TextView(BaseApplication.getContext());
            textView.setId(id_text);
            textView.setText(label);
            textView.setPadding(INNER_PADDING_35, INNER_PADDING_10, INNER_PADDING_35, INNER_PADDING_10);
            textView.setTextColor(Color.parseColor("#78787A"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setBackgroundResource(R.drawable.bg_notesaction_tags);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    if (callback != null) {
                        callback.onSelectLabelsResult(textView.getText().toString());
                    }
                }
            });
            // Measured with the view's own paint, which already uses the 17dip text size set
            // above.
            float text_width = textView.getPaint().measureText(label);
            // Estimated row width if this tag is added. With zero padding and 100px text, the
            // first tag gives 0 + 30 + (70 + 100) + 15 = 215.
            float temp_width = total_width + OUTER_MARGIN_30 + (INNER_PADDING_35 * 2 + text_width) + 3 * INNER_OFFSET;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(INNER_OFFSET, 0, INNER_OFFSET, 0);
            // Compared against the display width, not the layout's own width.
            if (displayWidth > temp_width) {
                total_width += OUTER_MARGIN_30 + (INNER_PADDING_35 * 2 + text_width) + 3 * INNER_OFFSET;
                // The first tag sets the top and left margins for the whole block.
                if (id_text == 1) {
                    params.topMargin = OUTER_MARGIN_20;
                    params.leftMargin = OUTER_MARGIN_30;
                } else {
                    // On the same row, placed to the right of the previous tag and aligned with
                    // its top.
                    params.addRule(RelativeLayout.ALIGN_TOP, id_text - 1);
                    params.addRule(RelativeLayout.RIGHT_OF, id_text - 1);
                    params.leftMargin = OUTER_MARGIN_30;
                }
            } else {
                // 换行：新一行从第一个标签的左边开始
                total_width = rlayout.getPaddingLeft() + rlayout.getPaddingRight();
                // A new row starts with only the tag's padded text width, without the margin and
                // offsets added on the same-row branch.
                total_width += INNER_PADDING_35 * 2 + text_width;

                params.addRule(RelativeLayout.BELOW, id_text - 1);
                // Each new row is aligned with the left edge of tag 1, not with the container.
                params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                params.topMargin = OUTER_MARGIN_20;
            }
            id_text++;
            rlayout.addView(textView, params);
        }
    }
}
