package com.mirato.tg.home.feed.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.draravio.kangaroo.logger.Logger;
import com.vv51.base.data.ElementData;
import com.vv51.base.data.PostEntity;

import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.TelegramActivity;

/**
 * A card of the feed list: built once by onCreateView, then bound to one ElementData after another
 * as the list recycles it.
 */
public abstract class BaseCardView extends FrameLayout {

    protected final Logger log = Logger.createOnlineDebugLogger(getClass());

    private PostEntity post;
    private ElementData data;

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostEntity getPost() {
        return post;
    }

    public void setPost(PostEntity post) {
        this.post = post;
    }

    public ElementData getData() {
        return data;
    }

    public void setData(ElementData data) {
        this.data = data;
    }

    public void onCreateView() {
    }

    public abstract void onBindData(ElementData data);

    public void onViewRecycled() {
    }

    /** Opens a page over the launcher's pages. */
    public void presentFragment(BaseFragment fragment) {
        ((TelegramActivity) getContext()).presentFragment(fragment);
    }
}
