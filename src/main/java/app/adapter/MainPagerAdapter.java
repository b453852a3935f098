package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Page i uses fragments.get(i) and titles[i].
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments;


    public String[]  titles;

    public MainPagerAdapter(FragmentManager fm , ArrayList<Fragment> fragments, String[] titles) {
        super(fm, 1);
        this.fragments = fragments;
        this.titles=titles;
    }

    // fragment of the page at the given position
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }

    // title of the page at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        // A titles array shorter than fragments throws ArrayIndexOutOfBoundsException here.
        return titles[position];
    }

    // pages are kept, nothing is removed here
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
