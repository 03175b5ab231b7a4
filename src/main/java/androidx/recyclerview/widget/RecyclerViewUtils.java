package androidx.recyclerview.widget;

/**
 * Sets the view type of a holder made outside RecyclerView's own creation path.
 */
public class RecyclerViewUtils {

    public static void setItemViewType(RecyclerView.ViewHolder holder, int viewType) {
        holder.mItemViewType = viewType;
    }
}
