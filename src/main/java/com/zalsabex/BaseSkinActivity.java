package com.zalsabex;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.vv51.base.ApplicationHolder;
import com.zalsabex.loader.SkinInflaterFactory;
import com.zalsabex.loader.SkinManager;

/**
 * Base activity of the skin engine: its views are inflated through a SkinInflaterFactory, and
 * SkinManager's day/night and font updates are applied to them. The activity in front is the
 * one ApplicationHolder hands out.
 */
public class BaseSkinActivity extends AppCompatActivity implements ISkinUpdate {

    private SkinInflaterFactory mInflaterFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mInflaterFactory = new SkinInflaterFactory(isCacheView());
        LayoutInflater.from(this).setFactory2(mInflaterFactory);
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().attach(this);
        ApplicationHolder.setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationHolder.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().detach(this);
        mInflaterFactory.clean();
        if (ApplicationHolder.getCurrentActivity() == this) {
            ApplicationHolder.setCurrentActivity(null);
        }
        super.onDestroy();
    }

    public SkinInflaterFactory getInflaterFactory() {
        return mInflaterFactory;
    }

    /**
     * Whether the factory keeps the skinned views, so that a later skin update reaches them.
     */
    public boolean isCacheView() {
        return true;
    }

    @Override
    public void onSkinUpdate() {
        mInflaterFactory.updateSkin();
    }

    @Override
    public void onFontUpdate() {
        mInflaterFactory.updateFont();
    }
}
