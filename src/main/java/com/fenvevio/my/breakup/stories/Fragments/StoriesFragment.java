package com.fenvevio.my.breakup.stories.Fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvevio.my.breakup.stories.R;

/**
 * The home tab: the latest, top viewed and most liked stories, each on its own tab.
 */
public class StoriesFragment extends Fragment {

    /** Tab titles, in the order of the positions of newTab. */
    String[] tabTitles = {"Latest", "Top Viewed", "Most Liked"};

    Fragment newTab(int position) {
        switch (position) {
            case 0:
                return new LatestFragment1();
            case 1:
                return new TopViewedFragment1();
            default:
                return new MostLikedFragment1();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tabs, container, false);
        ViewPager viewPager = v.findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return newTab(position);
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        TabLayout tabLayout = v.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        return v;
    }
}
