/*
 * A FrameLayout that inflates a RecyclerView with a vertical LinearLayoutManager and attaches a
 * FootLoadMoreRecyclerOnScrollListener with a threshold of 10 items, forwarding each trigger to an
 * IPreLoadMoreListener. Loading is off at first, and each trigger turns it off again. Before the
 * next page can load, the caller must call both finishLoadMore and setEnableLoadMore(true).
 */
package org.telegram.ui.self;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.telegram.messenger.R;

/**
 * which like RecyclerView, but load more when scroll arrive at the under of view
 */
public class PreLoadRecyclerView extends FrameLayout{
    private RecyclerView mRecyclerView;
    private FootLoadMoreRecyclerOnScrollListener mFootLoadMoreRecyclerOnScrollListener;
    private IPreLoadMoreListener mPreLoadMoreListener;

    public PreLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.preload_recyclerview, this);
        mRecyclerView = rootView.findViewById(R.id.preload_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        // 加载更多
        mFootLoadMoreRecyclerOnScrollListener = new FootLoadMoreRecyclerOnScrollListener(linearLayoutManager, 10) {
            @Override
            public void onLoadMore() { // 加载更多
                // Turning loading off here allows one trigger for each enable; together with the
                // in-load flag the listener set before calling, both must be reset by the caller.
                mFootLoadMoreRecyclerOnScrollListener.setHasMore(false);
                if (mPreLoadMoreListener != null){
                    mPreLoadMoreListener.onPreLoadMore();
                }
            }
        };
        mRecyclerView.addOnScrollListener(mFootLoadMoreRecyclerOnScrollListener);
        // Starts disabled, so nothing loads until setEnableLoadMore(true).
        mFootLoadMoreRecyclerOnScrollListener.setHasMore(false);
    }

    public void setAdapter(RecyclerView.Adapter adapter){
        mRecyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setEnableLoadMore(boolean enable){
        mFootLoadMoreRecyclerOnScrollListener.setHasMore(enable);
    }

    public void finishLoadMore(){
        // Clears only the in-load flag; it does not enable loading again.
        mFootLoadMoreRecyclerOnScrollListener.onLoadComplete();
    }

    public void setAutoLoadMoreListener(IPreLoadMoreListener listener){
        mPreLoadMoreListener = listener;
    }

    /**
     * load more callback
     */
    public interface IPreLoadMoreListener {
        void onPreLoadMore();
    }
}
