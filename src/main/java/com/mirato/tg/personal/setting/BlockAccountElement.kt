/*
 * Shows the signed-in user's blocked accounts as a paged list with pull-to-refresh and load-more,
 * and lets them unblock one after a confirmation dialog. setupView binds the layout and wires the
 * refresh layout, list and row clicks. afterInit and the refresh listeners send BlockAccountIntent
 * to the BlockAccountModel that createViewModel supplies, and updateElement reacts to the new
 * state according to which intent produced it. Unblocking runs from a row button click, to a
 * confirm dialog, to UnblockIntent in the model, and back to updateElement, which shows a success
 * dialog and drops the row. binding and adapter are lateinit, so setupView must run before
 * afterInit or updateElement.
 */
package com.mirato.tg.personal.setting

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obleria.CommonElement
import com.obleria.CommonState
import com.obleria.base.model.UserInfo
import com.mirato.tg.personal_space.R
import com.zalsabex.SkinConfig
import com.vv51.base.ApplicationHolder
import com.vv51.base.databinding.FragmentCommonListBinding
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.style.DialogStyleA1
import com.vv51.base.mvi.BaseViewModel
import org.telegram.messenger.LocaleController
import org.telegram.ui.ActionBar.BaseTgFragment

class BlockAccountElement(private val fragment: BaseTgFragment,
    rootView: View,
) : CommonElement<UserInfo>(fragment, rootView) {

    lateinit var binding: FragmentCommonListBinding

    lateinit var adapter: BlockAccountAdapter

    override fun updateElement(uiState: CommonState<UserInfo>) {
        if(uiState.intent is BlockAccountIntent) {
            // Both indicators are stopped whichever gesture started the request, and before the
            // null check, so a failed or empty response still ends the spinner.
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            showLoading(false)

            // A null list leaves the rows already shown untouched.
            val resultList = uiState.dataList ?: return
            val intent = uiState.intent as BlockAccountIntent
            // A refresh replaces the rows; a load-more appends, so the page 2 rows land after the
            // page 1 rows.
            if(intent.refresh) {
                adapter.clear()
            }
            adapter.addAll(resultList)
            adapter.notifyDataSetChanged()
        } else if(uiState.intent is UnblockIntent) {
            val intent = uiState.intent as UnblockIntent
            val title = LocaleController.formatString(R.string.nickname_unblocked, intent.user.uname)
            val dialogData = BaseDialogData(title)
                .apply {
                    mSubTitle = LocaleController.formatString(R.string.unblock_success_desc, intent.user.uname)
                    mConfirmText = LocaleController.getString(R.string.dismiss)
                }
            DialogFactory.showDialogA1(ApplicationHolder.getCurrentActivity(), dialogData, DialogStyleA1(R.color.color_FF0034))
            // intent.user is the object the row button held as its tag, so it identifies the row
            // that was tapped.
            adapter.removeItem(intent.user)
            adapter.notifyDataSetChanged()
        }
    }

    override fun createViewModel(paramsMap: Map<String, *>): BaseViewModel<CommonState<UserInfo>> {
        return BlockAccountModel()
    }

    override fun setupView(elementRootView: View) {
        // The !! turns a missing binding into an immediate exception instead of a later null
        // access.
        binding = DataBindingUtil.bind(elementRootView)!!

        binding.titleBar.setTitle(LocaleController.getString(R.string.blocked_account))
        binding.titleBar.setTitleGravityStart()
        // The back icon follows the night-mode skin setting.
        binding.titleBar.setStartImageRes(if(SkinConfig.isInNightMode()) R.drawable.co_top_icon_return_sun_nor_night else R.drawable.co_top_icon_return_sun_nor)
        binding.titleBar.setStartViewClickListener {
            fragment.finishFragment()
        }

        // Pulling down reuses afterInit, so the list reloads from page 1 and is cleared when the
        // result arrives.
        binding.refreshLayout.setOnRefreshListener {
            afterInit()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // The full loading view appears only when the list is empty; otherwise only the
            // load-more footer shows progress.
            showLoading(adapter.itemCount == 0)
            handleUiIntent(BlockAccountIntent(false))
        }
        binding.refreshLayout.setEnableLoadMore(true)

        binding.rlvList.layoutManager = LinearLayoutManager(elementRootView.context, RecyclerView.VERTICAL, false)
        adapter = BlockAccountAdapter()
        // Every row button shares this listener, and BlockAccountHolder stores the row's UserInfo
        // in the button's tag. Only the confirm action sends UnblockIntent.
        adapter.setClickListener { view ->
            val user = view.tag as UserInfo
            val dialogData = BaseDialogData(LocaleController.formatString(R.string.unblock_nickname, user.uname))
                .apply {
                    mSubTitle = LocaleController.formatString(R.string.unblock_desc_nickname, user.uname)
                    mConfirmText = LocaleController.getString(R.string.unblock)
                    mCancelText = LocaleController.getString(R.string.cancel)
                    mConfirmAction = {
                        handleUiIntent(UnblockIntent(user))
                    }

                }
            DialogFactory.showDialogA1(ApplicationHolder.getCurrentActivity(), dialogData, DialogStyleA1(R.color.color_FF0034))
        }
        binding.rlvList.adapter = adapter

        initEmptyView(binding.flContainer)
    }

    /**
     * Shows the loading view only on an empty list, then asks for page 1.
     */
    override fun afterInit() {
        showLoading(adapter.itemCount == 0)
        handleUiIntent(BlockAccountIntent(true))
    }
}
