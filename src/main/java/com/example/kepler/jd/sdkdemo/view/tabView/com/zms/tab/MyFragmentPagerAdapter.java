/*
 * Serves a fixed list of Fragment1 pages to a ViewPager, with titles taken from a parallel array
 * at the same position, so titles needs at least list.size() entries.
 */
package com.example.kepler.jd.sdkdemo.view.tabView.com.zms.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;

    private List<Fragment1> list;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment1> list,
                                  String[] titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles[position];
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int pos) {
        Log.v("zms","MyFragmentPagerAdapter里的 getitem:"+pos+" "+list.size());
        return list.get(pos);
    }

    /**
     * FragmentPagerAdapter builds the tag of an already-added fragment from this id. For example,
     * a page at position 3 with no line gets id 3, and a page with a line gets its long code.
     */
    @Override
    public long getItemId(int position) {
        // use the line's id, falling back to the position
        long r = list.get(position).getOnlyID();
        if (r==-1){
           r= position;
        }
        return r;
    }

}
