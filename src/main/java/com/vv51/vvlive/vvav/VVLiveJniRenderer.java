/*
 * Runs a native renderer on a dedicated thread for one mic slot of a VVLivePlayer. start() creates
 * the native renderer from the surface and render ID, replays any stored head picture, starts a
 * thread whose run() calls nativeRenderer, then binds the native pointer and clip ratio to the
 * player. stopRenderer() reverses this: it unbinds, stops the native side, joins the thread and
 * frees the pointer. Native events come back through jniCallback and are posted to a Handler so
 * RendererCallback runs on the handler's looper thread; surface, render ID and surface view ID
 * must be set before start().
 */
package com.vv51.vvlive.vvav;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import java.lang.ref.WeakReference;

public class VVLiveJniRenderer implements Runnable
{
    private AVLog                           log                   = new AVLog(getClass().getName());
    /**
     * Native renderer handle; 0 means none exists. start() sets it before the thread starts and
     * stopRenderer() resets it to 0 after deletenative.
     */
    private transient long                  Cptr                  = 0;

    private String                          mHeadPicPath;
    private boolean                         mUseHeadPicPath       = false;
    public Handler                          m_handler;
    private boolean                         m_bStarted            = false;
    private Thread                          m_rendererThread      = null;
    private Surface                         m_jniRendererSurface  = null;
    private int                             mRenderID             = -1;
    private int                             mSurfaceViewID        = -1;
    private int                             m_micindex            = 0;
    /**
     * Mic index actually bound in start(); stopRenderer() unbinds this slot, so a later
     * updateMicIndex cannot make it unbind a different one.
     */
    private int                             m_boundMicIndex       = 0;
    private final static int                MSG_ON_START          = 0;
    private final static int                MSG_ON_STOP           = 1;

    private RendererCallback                m_renderCallback      = null;
    /**
     * Held weakly so the renderer does not keep the player alive; once the player is collected,
     * the bind and unbind steps are skipped.
     */
    private WeakReference<VVLivePlayer>     m_weekPlayer;

    public VVLiveJniRenderer(VVLivePlayer player, int mic_index)
    {
        super();
        m_micindex = mic_index;
        m_weekPlayer = new WeakReference<VVLivePlayer>(player);
        // Prefers the calling thread's looper, then the main looper, so callbacks run on a thread
        // that has a message loop.
        if (Looper.myLooper() != null)
        {
            m_handler = new Handler(Looper.myLooper(), m_handlerCallback);
        }
        else if (Looper.getMainLooper() != null)
        {
            m_handler = new Handler(Looper.getMainLooper(), m_handlerCallback);
        }
        else
        {
            m_handler = new Handler(m_handlerCallback);
        }
    }

    public void setRenderID(int nID)
    {
        mRenderID = nID;
    }

    public void setSurfaceViewID(int nID)
    {
        mSurfaceViewID = nID;
    }

    private Handler.Callback m_handlerCallback = new Handler.Callback()
                                               {
                                                   @Override
                                                   public boolean handleMessage(Message msg)
                                                   {
                                                       // Returning false hands the message on to the
                                                       // Handler's own handleMessage, which does nothing
                                                       // for a plain Handler, and messages that arrive with
                                                       // no callback set are dropped.
                                                       if (msg == null)
                                                           return false;
                                                       if (m_renderCallback == null)
                                                           return false;
                                                       switch (msg.what)
                                                       {
                                                           case MSG_ON_START:
                                                               m_renderCallback.onStart();
                                                               break;
                                                           case MSG_ON_STOP:
                                                               m_renderCallback.onStop();
                                                               break;
                                                           default:
                                                               break;
                                                       }
                                                       return false;
                                                   }
                                               };

    public void setCallback(RendererCallback cb)
    {
        m_renderCallback = cb;
    }

    public void setRenderSurface(Surface surface)
    {
        m_jniRendererSurface = surface;
    }

    public boolean isStart()
    {
        return m_bStarted;
    }

    /**
     * Synchronized with stopRenderer() and a no-op when already started. The native renderer must
     * exist before the head picture is replayed and before the thread reads Cptr in run().
     */
    synchronized public void start()
    {
        if (m_bStarted)
        {
            return;
        }

        Cptr = nativeInitJniRenderer(m_jniRendererSurface, mRenderID);

        // A head picture set before start() was only cached because Cptr was 0; now it is
        // forwarded to the native side.
        if (mHeadPicPath != null && !mHeadPicPath.isEmpty())
        {
            setHeadPicturePath(mHeadPicPath, mUseHeadPicPath);
        }

        m_rendererThread = new Thread(this);
        m_rendererThread.setName("JNIRenderThread_" + hashCode());
        m_rendererThread.start();
        m_bStarted = true;

        // If the player is gone the renderer still runs, but it is never bound to a mic slot or
        // given a clip ratio.
        VVLivePlayer player = m_weekPlayer.get();
        m_boundMicIndex = m_micindex;
        if (player != null)
        {
            player.BindNativeRender(Cptr, m_micindex);
            nativeSetClipRatio(Cptr, player.getClipRatio(m_micindex));
        }

    }

    /**
     * Affects only later start() and head-picture calls; an already bound renderer is not rebound,
     * and stopRenderer() unbinds the index bound at start().
     */
    public void updateMicIndex(int mic_index)
    {
        m_micindex = mic_index;
    }

    /**
     * Not synchronized; while Cptr is 0 it only caches the values, and once started it forwards
     * them with the current m_micindex.
     */
    public void setHeadPicturePath(String headPicPath, boolean bUseFrontCamera)
    {
        mHeadPicPath = headPicPath;
        mUseHeadPicPath = bUseFrontCamera;
        if (Cptr != 0)
        {
            nativeSetHeadPicPath(Cptr, headPicPath, bUseFrontCamera, m_micindex);
        }
    }

    /**
     * Unbinds from the player first by passing a 0 pointer, so the player drops the renderer
     * before it is freed. If Cptr is 0 the method logs and returns with m_bStarted still true.
     */
    synchronized public void stopRenderer()
    {
        if (!m_bStarted)
        {
            return;
        }

        VVLivePlayer player = m_weekPlayer.get();
        if (player != null)
        {
            player.BindNativeRender(0, m_boundMicIndex);
        }

        if (Cptr == 0)
        {
            log.e("stopRenderer Cptr is 0");
            return;
        }
        // The native stop comes before the join, and deletenative comes after it, so the pointer
        // is freed only once run() has returned; if the join is interrupted, the message is logged
        // and teardown continues.
        nativeStopRenderer(Cptr);

        try
        {
            if (m_rendererThread != null)
            {
                m_rendererThread.join();
            }
        }
        catch (InterruptedException e)
        {
            log.e(e.getMessage());
        }
        m_rendererThread = null;

        deletenative(Cptr);
        Cptr = 0;
        m_bStarted = false;
    }

    public interface RendererCallback
    {
        void onStart();

        void onStop();
    }
    /**
     * Runs on the renderer thread and blocks in nativeRenderer for as long as the native call
     * lasts, using the Cptr that start() set beforehand.
     */
    @Override
    public void run()
    {
        nativeRenderer(Cptr, mSurfaceViewID);
    }

    /**
     * Called with an event code and a value; posts a message whose what is the code and whose obj
     * is the boxed value, so code 0 leads to onStart, 1 to onStop and any other code is ignored,
     * all on the handler's thread rather than the caller's.
     */
    public void jniCallback(int i, int value)
    {
        new StringBuilder().append("what=").append(i).append(",arg=").append(value);

        Message localMessage = this.m_handler.obtainMessage(i, Integer.valueOf(value));
        this.m_handler.sendMessage(localMessage);
    }


    private static final native long nativeInitJniRenderer(Surface surface, int id);

    private final native void nativeRenderer(long cPtr, int id);

    private static final native void nativeSetHeadPicPath(long cPtr, String headPicPath, boolean bUseFrontCamera, int index);

    private static final native void nativeStopRenderer(long cPtr);

    private static final native void nativeSetClipRatio(long cPtr, float ratio);

    private static final native void deletenative(long paramLong);

    /**
     * Loads the vvav library when the class is initialized, before any of its native methods can
     * be called.
     */
    static
    {
        System.loadLibrary("vvav");
    }
}
