/*
 * Fragment base that calls onLazyLoad once per view lifetime, at the first moment the fragment is
 * both resumed and marked visible. It calls onLoadBefore each time the fragment becomes visible
 * again after that load.
 */
package com.vv51.base;

import com.vv51.base.mvi.BaseFragment;
import com.draravio.kangaroo.logger.Logger;

/**
 * 基本懒加载的Fragment，只通知页面显示了。
 */

public abstract class BaseLazyFragment extends BaseFragment {
    protected Logger mLog = Logger.createOnlineDebugLogger(getClass());
    /**
     * 表示懒加载只调用了1次
     */
    protected boolean mIsLoad = false;

    protected boolean mIsVisibleToUser = false;
    protected boolean mIsResume = false;

    protected abstract void onLazyLoad();

    protected abstract void onLoadBefore();

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
        lazyLoad();
    }
    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mLog.i("isVisibleToUser=" + isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            //已经加载过了
            loadBefore();
            lazyLoad();
        }

    }
    private void lazyLoad() {
        //还没被加载，并且对用户可见，并且不在后台(大概意思是这样)
        if (!mIsLoad && mIsVisibleToUser && mIsResume) {
            onLazyLoad();
            mIsLoad = true;
        }
    }

    private void loadBefore() {
        if (mIsLoad && mIsVisibleToUser) {
            //加载过，后第二次到这里，调用刷新加载“上次加载”
            onLoadBefore();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting these flags lets a recreated view run onLazyLoad again, with visibility taken
        // from the current hint.
        mIsLoad = false;
        mIsVisibleToUser = getUserVisibleHint();
        mIsResume = false;
    }
}
