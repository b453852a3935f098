package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.h_2;
import androidx.fragment.app.n_2;

import java.util.ArrayList;

/**
 * Page i uses fragments.get(i) and titles[i].
 */
public class MainPagerAdapter extends n_2 {

    public ArrayList<Fragment> fragments;


    public String[]  titles;

    public MainPagerAdapter(h_2 fm , ArrayList<Fragment> fragments, String[] titles) {
        super(fm, 1);
        this.fragments = fragments;
        this.titles=titles;
    }

    // number of pages
    @Override
    public int d() {
        return fragments.size();
    }

    // title of the page at the given position
    @Override
    public CharSequence e(int position) {
        // A titles array shorter than fragments throws ArrayIndexOutOfBoundsException here.
        return titles[position];
    }

    // pages are kept, nothing is removed here
    @Override
    public void b(ViewGroup container, int position, Object object) {

    }
}
