/*
 * Shows a toast with a custom layout built from a configurable builder. showToast creates a
 * ToastBuilder, runs the caller's lambda on it to set fields, then builds and shows the result.
 * build() inflates snackbar_layout, shows or hides the subtitle, icon and action views based on
 * the builder's fields, sets the main message, and applies duration, gravity and a vertical
 * offset.
 */
package com.vv51.ins.ui.toast

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.vv51.base.ui.snackbar.SimpleSnackbar
import com.vv51.ins.ui.R

object ToastUtils {

    /**
     * 显示自定义Toast
     * <pre>
     * 创建此toast采用了代码块代理的方式，在方法内，我们暴露给外部了一个配置类ToastBuilder
     * 在这里，通过调用外部传进来的代码块，实现对配置类的外部自定义配置。
     * </pre>
     *
     * @param configLambda 自定义配置的代码块
     */
    inline fun showToast(configLambda: ToastBuilder.() -> Unit) {
        // A new builder is made on every call, so settings never carry over from one toast to the
        // next.
        val toastBuilder = ToastBuilder()
        toastBuilder.configLambda()
        // build() throws if the lambda never set a non-null context, so setContext must be called
        // inside the lambda.
        toastBuilder.build().show()
    }

    class ToastBuilder {
        private var context: Context? = null
        private var message: String? = null
        private var gravity: Int = Gravity.BOTTOM
        private var isShowAction: Boolean = false
        private var actionText: String = ""
        private var subMessage: String? = null
        private var iconResId: Int = SimpleSnackbar.DEFAULT_ICON_RES_ID
        private var duration: Int = Toast.LENGTH_SHORT
        private var marginBottom: Int = 0

        // callers configure the builder through these calls (setContext(...) in the lambda)
        fun setContext(context: Context?) { this.context = context }
        fun setMessage(message: String?) { this.message = message }
        fun setGravity(gravity: Int) { this.gravity = gravity }
        fun setIconResId(iconResId: Int) { this.iconResId = iconResId }

        fun build(): Toast {
            // A missing context is rejected here, before any inflation happens.
            val context = this.context ?: throw IllegalArgumentException("context can not be null!!")

            val layout =
                LayoutInflater.from(context).inflate(R.layout.snackbar_layout, null) as ViewGroup
            //    设置消息内容及配置
            val tvSubTitle: TextView = layout.findViewById<AppCompatTextView>(R.id.tv_snackbar_subtitle)
            // The subtitle is shown only for a non-null, non-empty subMessage; otherwise GONE
            // removes it from the layout.
            if (!subMessage.isNullOrEmpty()) {
                tvSubTitle.visibility = View.VISIBLE
                tvSubTitle.text = subMessage
            } else {
                tvSubTitle.visibility = View.GONE
            }
            //    设置图标
            val imageView: ImageView = layout.findViewById(R.id.iv_snackbar)
            // Only a positive resource id shows the icon; zero or a negative id hides it.
            if (iconResId > 0) {
                imageView.visibility = View.VISIBLE
                imageView.setBackgroundResource(iconResId)
            } else {
                imageView.visibility = View.GONE
            }
            //    Action设置
            val tvAction: TextView = layout.findViewById<AppCompatTextView>(R.id.tv_action)
            // The action text is shown only when isShowAction is true; actionText alone does not
            // make it appear.
            if (isShowAction) {
                tvAction.text = actionText
                tvAction.visibility = View.VISIBLE
            } else {
                tvAction.visibility = View.GONE
            }
            layout.findViewById<AppCompatTextView>(R.id.tv_snackbar).text = message
            var toast = Toast(context)
            toast.view = layout
            toast.duration = duration
            // The x offset is fixed at 0 and marginBottom is the y offset; with the default 0 the
            // toast sits at the plain gravity position.
            toast.setGravity(gravity, 0, marginBottom)

            return toast
        }
    }

}
