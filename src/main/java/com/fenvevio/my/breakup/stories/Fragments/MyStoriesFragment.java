package com.fenvevio.my.breakup.stories.Fragments;

import android.support.v4.app.Fragment;

/**
 * The my stories tab: the user's posted stories, drafts and favourites, each on its own tab.
 */
public class MyStoriesFragment extends StoriesFragment {

    public MyStoriesFragment() {
        tabTitles = new String[]{"Posted", "Drafts", "Favourites"};
    }

    @Override
    Fragment newTab(int position) {
        switch (position) {
            case 0:
                return new PostedFragment1();
            case 1:
                // Its cards open the draft editor, StorySavedPostActivity
                return new SavedFragment();
            default:
                return new FavouritesFragment1();
        }
    }
}
