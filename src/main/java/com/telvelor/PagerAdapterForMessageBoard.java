/*
 * Supplies the message board's tab fragments: position 0 gives PublicFragment and position 1 gives
 * MatchFragment, and a new fragment is built on every call. getCount returns the tab count given
 * to the constructor.
 */
package com.telvelor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvelor.Match.MatchFragment;
import com.telvelor.Public.PublicFragment;

public class PagerAdapterForMessageBoard extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapterForMessageBoard(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                PublicFragment publicfeedFragment = new PublicFragment();
                return publicfeedFragment;
            case 1:
                MatchFragment privatefeedFragment = new MatchFragment();
                return privatefeedFragment;
            default:
                // Any position other than 0 or 1 returns null, so the tab count passed in must not
                // be more than 2.
                return null;
        }
    }
    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
