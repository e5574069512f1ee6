/*
 * Declares one no-argument callback, onLoadMore, for implementers to receive load-more requests.
 */
package com.fenvevio.my.breakup.stories.Interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
