/*
 * One no-argument callback, onLoadMore, for an implementer to run when triggered.
 */
package com.pridator.shikuyaa_letslearn;

public interface OnLoadMoreListener {
    void onLoadMore();
}
