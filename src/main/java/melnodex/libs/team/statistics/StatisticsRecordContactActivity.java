/*
 * Hosts the contacts fragment in this screen, with a title bar whose right button asks that
 * fragment to open its add-customer flow. On recreation the existing fragment is looked up by
 * container id. A new one is added only if none is found, so the screen never stacks a duplicate.
 */
package melnodex.libs.team.statistics;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.fragment.HomeTabContactsFragment;
import melnodex.thridpart.activity.BaseTitleBarActivity;

public class StatisticsRecordContactActivity extends BaseTitleBarActivity {

    private HomeTabContactsFragment mFragmentContacts;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_recordcontact);
        
        // After a restore, the fragment manager has already re-added the fragment, so only the
        // reference is recovered here.
        if (savedInstanceState != null) {
            mFragmentContacts = (HomeTabContactsFragment) getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
        }
        if (mFragmentContacts == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mFragmentContacts = new HomeTabContactsFragment();
            transaction.add(R.id.ll_fragment, mFragmentContacts);
            // Allowing state loss keeps the commit from throwing if state was already saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView mTvLeft, TextView mTvCenter, TextView mTvRight) {
        mTvRight.setText(R.string.contact_import_createed);
        mTvCenter.setText(R.string.statistics_choose_from_contact);
    }
    
    @Override
    protected void onTitleBarClickRight(View v) {
        // Guarded because the click could in principle arrive before onCreate set the fragment.
        if(mFragmentContacts != null){
            mFragmentContacts.onJumpToCustomerADD();
        }
    }
}
