/*
 * Lists server configs in a RecyclerView, marks one as selected and shows each server's measured
 * latency. The adapter edits the list passed to it in place: selectServerAction rewrites every
 * select flag, and notifySpeedChanged copies a latency from MainViewModel.sSpeedBeanList and then
 * sorts the list. Both redraw every row with notifyDataSetChanged. A new selection is sent to the
 * fragment's view model and saved only when it differs from the last stored id.
 */
package com.valviza.unblock.free.accelerator.top.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalbemex.logger.Logger
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.ItemServerSelectBinding
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils

class ServerSelectAdapter(
    private val serverConfigList: MutableList<ServerConfigListBean.ServerConfigBean>,
    private val serverSelectFragment: ServerSelectFragment
) : RecyclerView.Adapter<ServerSelectAdapter.AppViewHolder>() {

    init {
        Logger.createOnlineDebugLogger(ServerSelectAdapter::class.java)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.bind(serverConfigList[position], this, position)
    }

    override fun getItemCount(): Int {
        return serverConfigList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(
            ItemServerSelectBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    class AppViewHolder(private val itemBing: ItemServerSelectBinding) :
        RecyclerView.ViewHolder(itemBing.root) {

        fun bind(
            serverConfig: ServerConfigListBean.ServerConfigBean,
            serverSelectAdapter: ServerSelectAdapter,
            position: Int
        ) {
            // The theme check runs on every bind, so a reused holder gets the same light colors
            // each time.
            if(!AcceleratorApplication.getInstance().isThemeDark()){
                applyWhiteStyle()
            }
            itemBing.tvName.text = serverConfig.linkName
            itemBing.ivSelect.setSelected(serverConfig.select)
            // 9999 is the value notifySpeedChanged stores when no latency is known, and it is
            // shown as the normal_speed text; a speed of 85 shows as "85ms".
            if (serverConfig.speed != 9999) {
                itemBing.tvSpeed.setText("${serverConfig.speed }ms")
            } else {
                itemBing.tvSpeed.setText(RsrcsUtils.getString(R.string.normal_speed))
            }
            // The click passes only the resource id; the adapter then sets the selection across
            // the whole list.
            itemBing.root.setOnClickListener { v: View? ->
                serverSelectAdapter.selectServerAction(serverConfig.resourceID)
            }
        }
        private fun applyWhiteStyle(){
            itemBing.tvSpeed.setTextColor(RsrcsUtils.getColor(R.color.color_222222))
            itemBing.tvName.setTextColor(RsrcsUtils.getColor(R.color.color_222222))
            itemBing.ivSelect.setImageResource(R.drawable.ui_homepage_icon_line_small_nor_white)
        }
    }

    fun selectServerAction(resourceId: Int) {
        for (serverConfig in serverConfigList) {
            // An id of -1, or an id that matches no entry, leaves every entry unselected.
            serverConfig.select = serverConfig.resourceID == resourceId
        }
        notifyDataSetChanged()
        // Saves only for a real id that differs from mSelectServerIdLast, so tapping the current
        // server again redraws the list but does not call saveData.
        if (resourceId != -1) {
            if (serverSelectFragment.mViewModel.mSelectServerIdLast.getValue() == null || serverSelectFragment.mViewModel.mSelectServerIdLast.getValue() != resourceId) {
                serverSelectFragment.mViewModel.mSelectServerIdLast.setValue(resourceId)
                serverSelectFragment.saveData()
            }
        }
    }

    /**
     * 更改速度
     *
     * @param resourceId
     */
    fun notifySpeedChanged(resourceId: Int) {
        // A negative id returns before any change or redraw.
        if (resourceId < 0) {
            return
        }
        for (serverConfig in serverConfigList) {
            if (serverConfig.resourceID == resourceId) {
                // An id missing from sSpeedBeanList gets 9999, which sorts that server after every
                // measured one.
                serverConfig.speed =
                    MainViewModel.sSpeedBeanList.get(resourceId) ?: 9999
            }
        }

        // sortBy is stable, so servers with equal speed keep their relative order; select flags
        // move with their entries, and lists with zero or one entry are not sorted.
        if (serverConfigList.size > 1) {
            // speed从小到大排列
            serverConfigList.sortBy {
                it.speed
            }
        }

        notifyDataSetChanged()
    }
}
