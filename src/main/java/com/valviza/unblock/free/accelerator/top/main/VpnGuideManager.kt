/*
 * Shows two guide overlays built with ShowTipGuideView: a login prompt and a connect prompt, each
 * anchored to a given view inside a given parent. Each public method configures a builder, passes
 * in a desc object from a private helper, and shows the guide at once. The desc object returns the
 * inflated layout and a close view found inside it. The connect flow also adds a separate close
 * icon to the parent, and both of its close paths remove that icon again.
 */
package com.valviza.unblock.free.accelerator.top.main

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.util.LayoutInflater
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import com.vv51.base.guide.IGuideCloseCallback
import com.vv51.base.guide.IGuideDesc
import com.vv51.base.guide.ShowTipGuideView
import com.vv51.base.util.ViewUtil

object VpnGuideManager {

    fun showLoginVpnGuide(
        context: Context,
        parent: ViewGroup?,
        anchor: View?,
        callback: IGuideCloseCallback?
    ) {
        // Sizes are given in dp and converted to pixels. The anchor padding is 17dp on the left
        // and right, 10dp on top and 11dp on the bottom. The 7dp radius is used for both anchor
        // corner values.
        val targetRadius = ViewUtil.dip2px(context, 7f).toFloat()
        val magicTop = ViewUtil.dip2px(context, 10f)
        val magicBottom = ViewUtil.dip2px(context, 11f)
        val magicSide = ViewUtil.dip2px(context, 17f)

        // Only the top margin is set, to a negative 60dp; the other sides keep the Ltbr defaults.
        val margin = ShowTipGuideView.Ltbr()
        margin.top = ViewUtil.dip2px(context, -60f)

        val builder = ShowTipGuideView.Builder(context)
            .setParentView(parent)
            .setAnchorView(anchor)
            .setAnchorPadding(
                ShowTipGuideView.Ltbr(
                    magicSide, magicTop, magicSide, magicBottom
                )
            )
            .setMargin(margin)
            .setRoundArc(true)
            .setAnchorCorners(targetRadius, targetRadius)
            .setIndex(ShowTipGuideView.Index.TOP)
            .setDesc(getLoginDescView(context))
            .setTapToClose(false)
            .setCloseCallback(callback)
            .setTapToCloseAndCallback(true)

        // The guide is built and shown at once; the caller's callback is handed to the builder as
        // the close callback.
        builder.build().show()
    }

    /**
     * Inflates the login layout through the app's LayoutInflater util, sets the localized text and
     * its text direction, and adds a shadow with a 3px blur, no horizontal offset, a 3px downward
     * offset and the black_50 color. The close view is looked up on each call, so it is null if
     * the layout has no view with that id.
     */
    private fun getLoginDescView(context: Context): IGuideDesc? {
        val descView = LayoutInflater.inflate(context, R.layout.vpn_guid_login)
        val vpnGuid = descView.findViewById<TextView>(R.id.tv_vpn_guid_login)
        vpnGuid.text = RsrcsUtils.getString(R.string.open_vpn_content)
        LayoutInflater.setTextDirection(vpnGuid)
        vpnGuid.setShadowLayer(3f, 0f, 3f, RsrcsUtils.getColor(R.color.black_50))
        return object : IGuideDesc {
            override fun getGuideDescView(): View {
                return descView
            }

            override fun getGuideCloseView(): View? {
                return descView.findViewById(R.id.view_vpn_guid_login)
            }
        }
    }

    fun showConnectVpnGuide(
        context: Context,
        parent: ViewGroup?,
        anchor: View?,
        callback: IGuideCloseCallback?
    ) {
        // The icon is created first so that the guide's close callback and the icon's own click
        // listener refer to the same instance.
        val imageView = ImageView(context)

        val margin = ShowTipGuideView.Ltbr()
        // The top margin here is a negative 156dp, and the guide is centered horizontally instead
        // of using anchor padding.
        margin.top = ViewUtil.dip2px(context, -156f)

        val guideView =
            ShowTipGuideView.Builder(context)
                .setParentView(parent)
                .setAnchorView(anchor)
                .setRoundArc(true)
                .setMargin(margin)
                .setCenterHorizontal(true)
                .setIndex(ShowTipGuideView.Index.TOP)
                .setDesc(getConnectDescView(context))
                .setTapToClose(false)
                .setCloseCallback {
                    //嵌入视图移除
                    parent?.removeView(imageView)
                    //回调callback
                    callback?.onGuideClose()
                }
                .setTapToCloseAndCallback(true)
                .build()

        // The guide must exist before the click listener below is set, because that listener
        // captures guideView in order to hide it.
        guideView.show()

        // Tapping the icon hides the guide and takes the icon out of the parent.
        imageView.setOnClickListener {
            guideView.hide()
            parent?.removeView(imageView)
        }

        addDeleteIcon(context, parent, imageView)
    }

    /**
     * Works like the login desc but inflates with View.inflate and a null root, and it does not
     * adjust the text direction.
     */
    private fun getConnectDescView(context: Context): IGuideDesc? {
        val descView = View.inflate(context, R.layout.vpn_guid_connect, null)
        val vpnGuid = descView.findViewById<TextView>(R.id.tv_vpn_guid_connect)
        vpnGuid.text = RsrcsUtils.getString(R.string.click_to_open)
        vpnGuid.setShadowLayer(3f, 0f, 3f, RsrcsUtils.getColor(R.color.black_50))
        return object : IGuideDesc {
            override fun getGuideDescView(): View {
                return descView
            }

            override fun getGuideCloseView(): View? {
                return descView.findViewById(R.id.view_vpn_guid_connect)
            }
        }
    }

    /**
     * The WRAP_CONTENT FrameLayout params with END gravity, a 78dp top margin and a 15dp end
     * margin place the icon near the parent's top end corner. When parent is null, the icon is
     * never added.
     */
    private fun addDeleteIcon(context: Context, parent: ViewGroup?, imageView: ImageView) {
        val layoutParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParam.gravity = Gravity.END
        layoutParam.topMargin = ViewUtil.dip2px(context, 78f)
        layoutParam.marginEnd = ViewUtil.dip2px(context, 15f)

        imageView.setImageResource(R.drawable.guid_close_icon)
        parent?.addView(imageView, layoutParam)
    }

}
