package com.fenvevio.my.breakup.stories.Adapters;

import android.content.Context;

import com.fenvevio.my.breakup.stories.Model.StoriesCategories;

import java.util.List;

/**
 * The category strip above the latest stories: the category cards of CategoriesAdapter.
 */
public class HomeCategoriesAdapter extends CategoriesAdapter {

    public HomeCategoriesAdapter(Context mContext, List<StoriesCategories> albumList, String fragmentName) {
        super(mContext, albumList, fragmentName);
    }
}
