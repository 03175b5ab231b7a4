/*
 * Base class for the upgrade dialogs. It inflates view_upgrade_dialog and binds its title,
 * description, cancel, confirm and progress bar views, which subclasses then fill in within
 * onShow.
 */
package com.vv51.upgrade.internel

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.vv51.upgrade.R

abstract class DefaultUpgradeChildView(
    activity: Activity,
    frameLayout: FrameLayout,
    upgradeView: UpgradeView
) : UpgradeChildView(activity, frameLayout, upgradeView) {

    /**
     * These lateinit fields are set only in onViewCreated; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var titleTv: TextView
    internal lateinit var descTv: TextView
    internal lateinit var cancelTv: TextView
    internal lateinit var confirmTv: TextView
    internal lateinit var progressBar: ProgressBar

    public override fun onCreateView(
        inflater: LayoutInflater,
        frameLayout: FrameLayout
    ): View {
        // frameLayout is given as the parent only for layout params; attachToRoot is false, so the
        // view is not added to the container here.
        return inflater.inflate(R.layout.view_upgrade_dialog, frameLayout, false)
    }

    override fun onViewCreated(view: View) {
        titleTv = view.findViewById<TextView>(R.id.title)
        descTv = view.findViewById<TextView>(R.id.desc)
        cancelTv = view.findViewById(R.id.cancel)
        confirmTv = view.findViewById(R.id.confirm)
        progressBar = view.findViewById(R.id.progress_bar)
    }
}
