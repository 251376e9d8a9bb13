/*
 * Exit confirmation: the commit button finishes the activities through ActivityStackUtils, and the
 * cancel button only closes the dialog. The back key is allowed to close it.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import melnodex.app.R;
import melnodex.thridpart.utils.ActivityStackUtils;

public class ExitAppDialog extends BaseDialog implements View.OnClickListener {

    public ExitAppDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    public ExitAppDialog(Context context, int theme) {
        super(context, theme);
        setBackKeyToDismiss(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exitapp);

        findViewById(R.id.btn_exitapp_commit).setOnClickListener(this);
        findViewById(R.id.btn_exitapp_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first for either button, so the dialog is gone before the activities are
        // finished.
        dismiss();
        switch (v.getId()) {
        case R.id.btn_exitapp_commit:
            ActivityStackUtils.getInstance().finishAllActivity(mContext, true);
            break;
        case R.id.btn_exitapp_cancel:
            break;
        }
    }

}
