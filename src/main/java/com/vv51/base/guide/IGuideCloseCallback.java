/*
 * Single-method callback, onGuideClose, invoked when a guide is closed.
 */
package com.vv51.base.guide;

/**
 * 关闭回调
 */
public interface IGuideCloseCallback {

    void onGuideClose();
}
