/*
 * Collects snackbar settings, and build then turns them into a Material Snackbar. That Snackbar
 * has a transparent background and hidden built-in text, and it hosts snackbar_layout, which holds
 * the icon, message, optional second line and action button. The setters can be called in any
 * order, but a view must be set before build.
 */
package com.vv51.base.ui.snackbar

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.snackbar.Snackbar
import com.vv51.ins.ui.R

class SnackbarBuilder {
    // subMessage 太长会遮挡，自己再单行
    private var message: String? = null
    private var subMessage: String? = null
    /**
     * Passed to Snackbar.make in milliseconds; none of the setters change this value or gravity.
     */
    private var duration = 2000
    private var gravity = Gravity.BOTTOM
    private var iconResId = SimpleSnackbar.DEFAULT_ICON_RES_ID
    /**
     * A value of 0 makes build use a 10dp margin instead.
     */
    private var marginBottom = 0
    private var view: View? = null

    fun setView(view: View?) {
        this.view = view
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setSubMessage(subMessage: String?) {
        this.subMessage = subMessage
    }

    fun setIconResId(resId: Int) {
        this.iconResId = resId
    }

    fun setMarginBottom(marginBottom: Int) {
        this.marginBottom = marginBottom
    }

    fun build(): Snackbar {
        // Throws IllegalArgumentException with this message when no view has been set.
        requireNotNull(view) { "view can not be null!!" }
        var marginBottom = 0
        // For example, with marginBottom left at 0 on a screen of density 2, the 10dp default
        // becomes 20 pixels.
        if (this.marginBottom != 0) {
            marginBottom = this.marginBottom
        } else {
            if (view != null) {
                val displayMetrics = view?.resources?.displayMetrics
                marginBottom = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10f,
                    displayMetrics
                )
                    .toInt()
            }
        }
        // Null texts become empty strings, and an empty subMessage hides the second line.
        return makeSnackbar(
            view = view!!,
            message = message ?: "",
            subMessage = subMessage ?: "",
            iconResId = iconResId,
            duration = duration,
            marginBottom = marginBottom,
            gravity = gravity,
            anchorToView = false,
            showAction = false,
            actionText = "",
            callback = null
        )
    }

    private fun makeSnackbar(
        view: View, message: String, subMessage: String,
        @DrawableRes iconResId: Int, duration: Int,
        marginBottom: Int, gravity: Int,
        anchorToView: Boolean, showAction: Boolean, actionText: String,
        callback: Snackbar.Callback?,
    ): Snackbar {
        val snackbar = Snackbar.make(view, message, duration)
            .addCallback(callback)
        val snackBarView = snackbar.view
        if (anchorToView) {
            snackbar.anchorView = view
        }
        val layout = snackBarView as Snackbar.SnackbarLayout
        layout.setBackgroundColor(Color.TRANSPARENT)
        // INVISIBLE hides the built-in message while the view still takes up its space in the
        // layout.
        layout.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).visibility = View.INVISIBLE // 需要

        // inflate right view into layout
        val parent: ViewGroup = LinearLayout(view.context)
        val customView =
            LayoutInflater.from(view.context).inflate(R.layout.snackbar_layout, parent, false)

        // 设置布局参数
        val viewRoot = customView as ViewGroup
        // The first child of snackbar_layout needs margin-capable layout params, or this cast
        // fails.
        val rootChild = viewRoot.getChildAt(0)
        val margins = rootChild.layoutParams as ViewGroup.MarginLayoutParams
        // The margin is added to the one set in XML, so an 8px XML margin plus 20px gives 28px.
        margins.setMargins(
            margins.leftMargin, margins.topMargin,
            margins.rightMargin, margins.bottomMargin + marginBottom
        )
        rootChild.layoutParams = margins

        // 设置动作按钮
        val tvAction = customView.findViewById<AppCompatTextView>(R.id.tv_action)
        // build is the only caller and always passes false, so the action button is hidden.
        if (showAction) {
            tvAction.text = actionText
            tvAction.visibility = View.VISIBLE
        } else {
            tvAction.visibility = View.GONE
        }

        // 设置提示文本
        val tvMessage = customView.findViewById<AppCompatTextView>(R.id.tv_snackbar)
        tvMessage.text = message
        if (subMessage.isNotEmpty()) {
            val tvSubMessage = customView.findViewById<AppCompatTextView>(R.id.tv_snackbar_subtitle)
            tvSubMessage.visibility = View.VISIBLE
            tvSubMessage.text = subMessage
        } else {
            val tvSubMessage = customView.findViewById<AppCompatTextView>(R.id.tv_snackbar_subtitle)
            tvSubMessage.visibility = View.GONE
        }

        // 设置提示图标
        val iv = customView.findViewById<ImageView>(R.id.iv_snackbar)
        // An id of zero or below hides the icon; the drawable is set as the background, not as the
        // image source.
        if (iconResId > 0) {
            iv.visibility = View.VISIBLE
            iv.setBackgroundResource(iconResId)
        } else {
            iv.visibility = View.GONE
        }

        // 重新设置布局参数
        if (gravity != Gravity.NO_GRAVITY) {
            val newLp = FrameLayout
                .LayoutParams(
                    snackbar.view.layoutParams.width,
                    snackbar.view.layoutParams.height
                )
            newLp.gravity = gravity
            snackbar.view.layoutParams = newLp
        }
        // Index 0 places the custom view before the Snackbar's own children.
        layout.addView(customView, 0)
        return snackbar
    }
}
