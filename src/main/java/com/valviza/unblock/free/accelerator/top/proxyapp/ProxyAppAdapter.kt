/*
 * Binds each app to a row with its icon, its name and a switch showing whether it is proxied.
 * Toggling the switch reports the change through the hosting ProxyAppActivity and updates the
 * AppInfo's selected flag in place. It then either stores an AppInfoBean with from = 1 for the
 * package in MmkvManager or deletes that package from it. The list is held as given and is not
 * changed inside the adapter, so filtering means building a new adapter.
 */
package com.valviza.unblock.free.accelerator.top.proxyapp

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.ItemProxyAppListBinding
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import com.belvetec.ang.dto.AppInfo
import com.belvetec.ang.dto.AppInfoBean
import com.belvetec.ang.util.MmkvManager

class ProxyAppAdapter(private val appList:List<AppInfo>,private val activity: BaseFragmentActivity) :
    RecyclerView.Adapter<ProxyAppAdapter.AppViewHolder>() {

    class AppViewHolder(private val itemProxyAppListBinding: ItemProxyAppListBinding) : RecyclerView.ViewHolder(itemProxyAppListBinding.root) {
        fun bind(appInfo: AppInfo, activity: BaseFragmentActivity) {
            if(!AcceleratorApplication.getInstance().isThemeDark()){
                applyWhiteStyle()
            }
            itemProxyAppListBinding.ivIcon.setImageDrawable(appInfo.appIcon)
            itemProxyAppListBinding.tvName.text = appInfo.appName
            itemProxyAppListBinding.csvSelect.setSwitchStatus(appInfo.isSelect)
            itemProxyAppListBinding.csvSelect.apply {


                setOnSwitchChangeListener {
                    (activity as ProxyAppActivity).reportProxyApp(it,appInfo.appName)
                    // Writing the flag onto the shared AppInfo keeps it correct when the row is
                    // rebound, or when the activity builds a filtered adapter from the same
                    // objects.
                    appInfo.setSelected(if(it) 1 else 0)
                    if (it) {
                        // from = 1 is set on every bean stored from this screen.
                        val mAppInfo = AppInfoBean(appInfo.packageName)
                        mAppInfo.from = 1
                        MmkvManager.insertOrUpdateProxyApp(mAppInfo)
                    } else {
                        MmkvManager.delProxyApp(appInfo.packageName)
                    }
                }
            }

        }
        private fun applyWhiteStyle() {
            itemProxyAppListBinding.tvName.setTextColor(RsrcsUtils.getColor(R.color.color_222222))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val binding = ItemProxyAppListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AppViewHolder(binding)

    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val info = appList[position]
        holder.bind(info,activity)

    }

    override fun getItemCount(): Int {
        return appList.size
    }
}
