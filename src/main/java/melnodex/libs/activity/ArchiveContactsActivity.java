/*
 * Title-bar screen that reads the group_local extra, parses it as an int customer id and asks
 * CNotesManager to look up that contact, with this activity as the callback. Both response
 * callbacks leave the screen unchanged, so nothing from the lookup is shown.
 */
package melnodex.libs.activity;

import android.os.Bundle;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 档案客户详情
 * 
 */
public class ArchiveContactsActivity extends BaseTitleBarActivity implements
        INotesCallback<CCustomerInfo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_archive_contacts);

        // Integer.parseInt throws NumberFormatException when the extra is null or not a decimal
        // integer, so callers must pass a numeric string.
        final String customerID = this.getIntent().getStringExtra("group_local");
        CNotesManager.getInstance().queryContactsById(Integer.parseInt(customerID), this);
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);

        center.setText(R.string.archive_contacts_title);
    }

    @Override
    public void onResponseSuccess(CCustomerInfo customerEntity) {

    }

    @Override
    public void onResponseFailure(JiXinEntity models) {

    }

}
