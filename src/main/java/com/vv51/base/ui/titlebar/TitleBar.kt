/*
 * A FrameLayout title bar that inflates its own layout and exposes three regions (start, title,
 * end), each reachable as a container plus default text and icon views. Callers set text, colors,
 * icons and click listeners, or swap a region's contents for a custom view. Setting an icon hides
 * that side's text view, and no method here makes it visible again.
 */
package com.vv51.base.ui.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import com.vv51.ins.ui.R
import com.vv51.ins.ui.setExpandedClickArea

class TitleBar(
	context: Context,
	attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

	/**
	 * Resource ids for callers to pass to setStartImageRes, setEndImageRes or setTitleTextColor;
	 * this class does not use any of them itself.
	 */
	companion object {
		// 顶部左侧返回键
		val RETURN_ICON = R.drawable.co_top_icon_return_sun_nor
		val RETURN_ICON_NIGHT = R.drawable.co_top_icon_return_sun_nor_night
		val RETURN_ICON_REVERSE = R.drawable.ui_personalspaceset_icon_rightarrows_sun_nor
		// 关闭键
		val CLOSE_ICON = R.drawable.ui_home_icon_close_sun_nor
		val CLOSE_ICON_NIGHT = R.drawable.ui_home_icon_close_sun_nor_night

		val CHECKMARK_ICON_HIGHLIGHT = R.drawable.ui_personalspaceset_icon_checkmark_sun_nor

		val NORMAL_COLOR_NIGHT = R.color.normal_color_night
	}

	//左侧
	val startContainer: ViewGroup
	val startIv: ImageView
	val startTv: TextView

	//中间标题
	val titleContainer: ViewGroup
	val titleTv: TextView

	//右侧
	val endContainer: ViewGroup
	val endIv: ImageView
	val endTv: TextView

	init {
		// With this bar as root, the layout is attached to it and inflate returns the bar itself,
		// so the lookups below search the inflated children.
		val view = View.inflate(context, R.layout.titlebar_layout, this)

		startContainer = view.findViewById(R.id.start_container)
		startContainer.setExpandedClickArea(20)
		startIv = view.findViewById(R.id.start_iv)
		startTv = view.findViewById(R.id.start_tv)
		titleContainer = view.findViewById(R.id.title_container)
		titleTv = view.findViewById(R.id.title_tv)

		endContainer = view.findViewById(R.id.end_container)
		endContainer.setExpandedClickArea(20)
		endIv = view.findViewById(R.id.end_iv)
		endTv = view.findViewById(R.id.end_tv)

	}

	fun setTitle(title: String) {
		titleTv.text = title
	}

	/**
	 * The block runs after the text is set, with the bar as receiver, so callers can chain setup,
	 * e.g. setTitle("Settings") { setTitleGravityStart() }.
	 */
	fun setTitle(title: String, black: TitleBar.() -> Unit) {
		titleTv.text = title
		black.invoke(this)
	}

	fun setTitleGravity(gravity: Int) {
		titleTv.gravity = gravity
	}

	fun setTitleGravityStart() = setTitleGravity(GravityCompat.START)

	fun setTitleTextColor(colorId: Int) {
		// colorId must be a color resource id such as NORMAL_COLOR_NIGHT, not an ARGB value; an id
		// that cannot be resolved throws Resources.NotFoundException.
		titleTv.setTextColor(context.resources.getColor(colorId))
	}

	fun setStartCustomView(view: View) {
		// Clearing first leaves the custom view as the container's only child, so repeated calls
		// replace the content rather than stacking views.
		startContainer.removeAllViews()
		startContainer.addView(view)
	}

	fun setTitleCustomView(view: View) {
		titleContainer.removeAllViews()
		titleContainer.addView(view)
	}

	fun setEndCustomView(view: View) {
		endContainer.removeAllViews()
		endContainer.addView(view)
	}

	fun setStartText(text: String) {
		startTv.text = text
	}

	fun setStartTextColor(colorId: Int) {
		startTv.setTextColor(context.resources.getColor(colorId))
	}

	fun setEndText(text: String) {
		endTv.text = text
	}

	fun setEndTextColor(colorId: Int) {
		endTv.setTextColor(context.resources.getColor(colorId))
	}

	fun setStartImageRes(res: Int) {
		// Once hidden, setStartText still updates the text but does not show it again.
		startTv.visibility = View.GONE
		startIv.setImageResource(res)
	}

	fun setEndImageRes(res: Int) {
		endTv.visibility = View.GONE
		endIv.setImageResource(res)
	}

	fun setStartViewClickListener(listener: View.OnClickListener) {
		// The listener sits on the container, so a tap anywhere in the region fires it, not just a
		// tap on the icon or text.
		startContainer.setOnClickListener(listener)
	}

	fun setEndViewClickListener(listener: View.OnClickListener) {
		endContainer.setOnClickListener(listener)
	}

}
