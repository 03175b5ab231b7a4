/*
 * Binds each AppInfo to a row that shows its icon and name. Each row has an enter button that
 * reports the launch through StartAppActivity, then starts the app by package name. The list is
 * fixed when the adapter is built, so StartAppActivity makes a new adapter for each search.
 */
package com.valviza.unblock.free.accelerator.top.startapp

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.ItemStartAppListBinding
import com.valviza.unblock.free.accelerator.top.util.AppManagerUtil
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import com.belvetec.ang.dto.AppInfo

class StartAppAdapter(private val appList: List<AppInfo>, private val activity: BaseFragmentActivity) : RecyclerView.Adapter<StartAppAdapter.AppViewHolder>() {

    class AppViewHolder(private val itemStartAppListBinding: ItemStartAppListBinding) : RecyclerView.ViewHolder(itemStartAppListBinding.root) {

        fun bind(appInfo: AppInfo, activity: BaseFragmentActivity) {
            // Light colors are set only when the theme is not dark, and nothing here sets them
            // back for the dark theme.
            if(!AcceleratorApplication.getInstance().isThemeDark){
                applyWhiteStyle()
            }
            itemStartAppListBinding.ivIcon.setImageDrawable(appInfo.appIcon)
            itemStartAppListBinding.tvName.text = appInfo.appName

            // The cast requires the activity to be a StartAppActivity, and any other
            // BaseFragmentActivity would throw ClassCastException. The launch is reported before
            // the app is started.
            itemStartAppListBinding.tvEnter.setOnClickListener {
                (activity as StartAppActivity).reportStartApp(appInfo.appName)
                AppManagerUtil.startApp(activity, appInfo.packageName)
            }
        }

        private fun applyWhiteStyle() {
            itemStartAppListBinding.tvName.setTextColor(RsrcsUtils.getColor(R.color.color_222222))
            itemStartAppListBinding.tvEnter.setTextColor(RsrcsUtils.getColor(R.color.color_222222))
            itemStartAppListBinding.tvEnter.setBackgroundResource(R.drawable.bg_start_app_enter_white)
        }


    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val appInfo = appList[position]
        holder.bind(appInfo, activity)
    }

    override fun getItemCount(): Int {
        return appList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return AppViewHolder(ItemStartAppListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
