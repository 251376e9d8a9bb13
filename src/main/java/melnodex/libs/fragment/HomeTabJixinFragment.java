/*
 * Holds two child lists, the last-contacts list and the archive list, in one container and
 * switches between them through the title-bar tabs. A child is created and added on first
 * selection, then only hidden or shown. Refreshes go on to the children that exist, with a force
 * flag taken from AppContext, and each flag is cleared once it is used.
 */
package melnodex.libs.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.thridpart.view.HomeTabTitlebar;

public class HomeTabJixinFragment extends BaseTCFragment implements HomeTabTitlebar.IHomeTabCheckCallback {

    private BaseTCFragment mFragmentLast;
    private BaseTCFragment mFragmentArchive;
    private BaseTCFragment mFragmentCurrent;            // 当前的fragment
    /**
     * The first onAutoRefresh, fired by onActivityCreated, is skipped. Children add themselves on
     * first selection and load through their own onActivityCreated.
     */
    private boolean mIsFirst = true;
    
    @Override
    protected int addLayoutResID() {
        return R.layout.fragment_hometab_jixin;
    }
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((HomeTabActivity) mAct).homeTabTitlebar().checkChange(this);
    }
    
    @Override
    public void onAutoRefresh(boolean isManual) {
        if (mIsFirst) {
            mIsFirst = false;
        } else {
            // 最后有操作，或者 isManual
            if (mFragmentLast != null) {
                // A refresh is forced when AppContext flags a change or the user asked for one.
                // The flag is then reset so the same change does not cause another forced reload.
                mFragmentLast.onAutoRefresh(AppContext.getInstance().isCustom2Groups() || isManual);
                AppContext.getInstance().setCustom2Groups(false);
            }

            if (mFragmentArchive != null) {
                mFragmentArchive.onAutoRefresh(AppContext.getInstance().isCustom2Archive() || isManual);
                AppContext.getInstance().setCustom2Archive(false);

            }
        }
    }
    
    public boolean isJixinLast() {
        return mFragmentCurrent instanceof JixinLastFragment;
    }
    
    @Override
    public void onHomeTabCheckLast(TextView last, TextView archive) {
        FragmentTransaction beginTransaction = mAct.getSupportFragmentManager().beginTransaction();
        if (mFragmentCurrent != null) {
            beginTransaction.hide(mFragmentCurrent);
        }
        // A new child loads by itself once added. An existing one is shown again and refreshed
        // only as far as the AppContext flag asks.
        if (mFragmentLast == null) {
            mFragmentLast = new JixinLastFragment();
            beginTransaction.add(R.id.ll_jixin_layout, mFragmentLast);
        } else {
            beginTransaction.show(mFragmentLast);
            mFragmentLast.onAutoRefresh(AppContext.getInstance().isCustom2Groups());
            AppContext.getInstance().setCustom2Groups(false);
        }
        mFragmentCurrent = mFragmentLast;
        last.setVisibility(View.VISIBLE);
        archive.setVisibility(View.INVISIBLE);
        // commitAllowingStateLoss lets the tab switch go through even after the activity state was
        // saved, at the cost of the switch being lost if that state is restored.
        beginTransaction.commitAllowingStateLoss();
    }
    
    @Override
    public void onHomeTabCheckArchive(TextView last, TextView archive) {
        FragmentTransaction beginTransaction = mAct.getSupportFragmentManager().beginTransaction();
        if (mFragmentCurrent != null) {
            beginTransaction.hide(mFragmentCurrent);
        }
        if (mFragmentArchive == null) {
            mFragmentArchive = new JixinArchiveFragment();
            beginTransaction.add(R.id.ll_jixin_layout, mFragmentArchive);
        } else {
            beginTransaction.show(mFragmentArchive);
            mFragmentArchive.onAutoRefresh(AppContext.getInstance().isCustom2Archive());
            AppContext.getInstance().setCustom2Archive(false);
        }
        mFragmentCurrent = mFragmentArchive;
        last.setVisibility(View.INVISIBLE);
        archive.setVisibility(View.VISIBLE);
        beginTransaction.commitAllowingStateLoss();
    }
}
