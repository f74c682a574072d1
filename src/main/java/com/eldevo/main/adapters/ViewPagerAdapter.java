/*
 * Backs a view pager with fragments kept in the order they are added, plus a parallel list of page
 * titles at the same indexes.
 */
package com.eldevo.main.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
	return fragments.get(position);
    }

    @Override
    public int getCount() {
	return fragments.size();
    }

    /**
     * Fragment and title are always added together, so index i of both lists belongs to the same
     * page. If a page is added after the pager is showing this adapter, notifyDataSetChanged is
     * needed before it appears.
     */
    public final void addFragment(Fragment fragment, String title) {
	fragments.add(fragment);
	titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
	// The position selects the title that was added along with the fragment at that index.
	return titles.get(position);
    }
}
