package com.vv51.base.guide;

import android.view.View;

/**
 * 新手引导页
 */
public interface IGuideDesc {

    /**
     * 引导语
     */
    View getGuideDescView();


    /**
     * 关闭按钮
     */
    View getGuideCloseView();
}
