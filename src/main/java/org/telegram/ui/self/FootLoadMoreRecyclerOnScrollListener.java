/*
 * A scroll listener that calls onLoadMore once the list nears its end. It then ignores scrolling
 * until onLoadComplete clears the in-load flag, and setHasMore(false) turns it off entirely.
 */
package org.telegram.ui.self;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FootLoadMoreRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The number of items left past the visible window at which loading begins.
     */
    private int mStartLoadCount = 0;
    private boolean mInLoad = false;
    private boolean mHasMore = true;

    public FootLoadMoreRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager,
                                                int startCount) {
        mLinearLayoutManager = linearLayoutManager;
        mStartLoadCount = startCount;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!mHasMore || mInLoad) {
            return;
        }
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager
                .findFirstVisibleItemPosition();

        // Lists with fewer items than the start count never load more. Otherwise loading fires
        // when the first visible position reaches total minus visible minus start: with 50 items,
        // 8 on screen and a start count of 10, it fires once position 32 is first visible.
        if (totalItemCount < mStartLoadCount) {
            return;
        }

        // 判断是否滚动到底部
        if (totalItemCount - visibleItemCount - mStartLoadCount <= firstVisibleItem) {
            // The flag is set before the callback, so scroll events during a load cannot trigger a
            // second one.
            mInLoad = true;
            onLoadMore();
        }
    }

    public void onLoadComplete() {
        mInLoad = false;
    }

    public abstract void onLoadMore();

    public void setHasMore(boolean hasMore) { // false, 代表列表数据已经加载完成。
        mHasMore = hasMore;
    }
}
