/*
 * A RecyclerView adapter over a list of Item objects, each giving its text, its colour and its
 * click handling. Each ViewHolder registers itself as the click and long-click listener for its
 * row. On bind, the holder keeps a weak reference to the adapter and shows the item at its adapter
 * position. Clicks look the item up again at the current position and pass the event to it.
 */
package org.telegram.test;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.telegram.messenger.R;

public class TestMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Item> mItems = new ArrayList<>();

    public void addItem(Item item) {
        mItems.add(item);
        // Each addition refreshes the whole list instead of only the inserted row.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TestMoreAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_more, parent, false));
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).update(this);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public Item getItem(int pos) {
        return mItems.get(pos);
    }

    public static abstract class Item {
        public abstract String text();

        /**
         * Text is black unless an item overrides this.
         */
        public int getColor() {
            return Color.BLACK;
        }

        public abstract void onClick(ViewHolder viewHolder, int pos);

        /**
         * Returns false by default, so a long press is not consumed unless an item handles it.
         */
        public boolean onLongClick(ViewHolder viewHolder, int pos) {
            return false;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView mTextView;
        /**
         * Holds the adapter through a weak reference, so the holder does not keep the adapter
         * reachable.
         */
        private WeakReference<TestMoreAdapter> mAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            mTextView = itemView.findViewById(R.id.text_view);
        }

        public void update(TestMoreAdapter adapter) {
            this.mAdapter = new WeakReference<>(adapter);
            // The item is looked up with getAdapterPosition rather than the position passed to
            // onBindViewHolder.
            Item item = adapter.getItem(getAdapterPosition());
            if (item != null) {
                mTextView.setText(item.text());
                mTextView.setTextColor(item.getColor());
            }
        }

        @Override
        public void onClick(View v) {
            // Before the first bind there is no adapter reference, so clicks are ignored.
            if (mAdapter == null || mAdapter.get() == null) return;
            Item item = mAdapter.get().getItem(getAdapterPosition());
            if (item != null) {
                item.onClick(this, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mAdapter == null || mAdapter.get() == null) return false;
            Item item = mAdapter.get().getItem(getAdapterPosition());
            if (item != null) {
                return item.onLongClick(this, getAdapterPosition());
            }
            return false;
        }
    }
}
