package com.vv51.vvlive.vvav;

public interface IRenderView {
    /**
     * Reports whether the drawing surface has been created yet.
     */
    boolean getSurfaceViewCreated();

    /**
     * Empty marker type; callers get no methods through it.
     */
    interface ISurfaceHolder {}

    /**
     * Surface lifecycle notifications: created, then changed with format and size, then destroyed.
     */
    interface IRenderCallback {
        /**
         *@param holder ISurfaceHolder
         *@param width surface width
         *@param height surface height
         */
        void onSurfaceCreated(ISurfaceHolder holder , int width , int height);

        /**
         *@param holder ISurfaceHolder
         *@param format surface format
         *@param width width
         *@param height height
         */
        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        /**
         *@param holder ISurfaceHolder
         */
        void onSurfaceDestroyed(ISurfaceHolder holder);
    }
}
