// Stand-in for the CommonPullToRefresh (cptr) library: called when the list's end is reached and loading more is enabled.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
