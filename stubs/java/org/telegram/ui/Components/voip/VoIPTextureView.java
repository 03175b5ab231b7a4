package org.telegram.ui.Components.voip;

import android.content.Context;
import android.widget.FrameLayout;

import org.webrtc.TextureViewRenderer;

/**
 * Stand-in for the client framework's VoIPTextureView: a call's video view, holding the renderer
 * that the call's video sink feeds, how the picture is scaled (fill or fit) and whether it turns
 * with the device.
 */
public class VoIPTextureView extends FrameLayout {

    public static final int SCALE_TYPE_FILL = 0;
    public static final int SCALE_TYPE_FIT = 1;

    public final TextureViewRenderer renderer;
    public boolean applyRotation;
    public int scaleType = SCALE_TYPE_FILL;

    public VoIPTextureView(Context context, boolean isCamera, boolean applyRoundCorners,
                           boolean applyBlur, boolean applyBlackBars, boolean applyRotation) {
        super(context);
        this.applyRotation = applyRotation;
        renderer = new TextureViewRenderer(context);
        addView(renderer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The picture's scaling changed: lay it out again.
     */
    public void setFromVVLive(boolean isVVLive) {
        requestLayout();
    }
}
