package com.ixsavan.android.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the portal's main screen, in the order given to refresh. Every page stays resumed
 * together with the activity, so each tab loads its data and badges without being shown first.
 */
public class PageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> pages = new ArrayList<>();

    public PageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Replaces all pages. The position of a fragment in the list is its tab position.
     */
    public void refresh(List<Fragment> fragments) {
        pages.clear();
        if (fragments != null) {
            pages.addAll(fragments);
        }
        notifyDataSetChanged();
    }
}
