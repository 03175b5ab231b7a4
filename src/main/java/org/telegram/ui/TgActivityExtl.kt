/*
 * Extension helpers that let plain AndroidX fragments open and close inside the BaseTgFragment
 * stack. They do this by wrapping each fragment in TgFragmentContainer and finding that wrapper
 * again through the view tree.
 */
package org.telegram.ui

import android.view.View
import androidx.fragment.app.Fragment
import com.vv51.base.ApplicationHolder
import com.vv51.base.mvi.BaseFragment
import org.telegram.ui.ActionBar.BaseTgFragment

fun BaseFragment.presentFragment(fragment: Fragment){
    (ApplicationHolder.getCurrentActivity() as? TelegramActivity)?.presentFragment(fragment)
}

fun TelegramActivity.presentFragment(fragment: Fragment){
    presentFragment(TgFragmentContainer(fragment))
}

fun BaseFragment.finishFragment(){
    if(hasOtherChildFragmentsInMyParent(this)){
        requireFragmentManager().beginTransaction().remove(this).commit()
    }else{//移除tg内部的framet
        requireFragmentManager().beginTransaction().remove(this).commit()
        // The container view's tag holds its TgFragmentContainer, which is a BaseTgFragment, so
        // finishing it also pops the wrapper page. A missing container or a tag of another type
        // skips this step.
        findTgContainerParentView( requireView())?.tag.let {
            if (it is BaseTgFragment )it
            else null
        }?.finishFragment()
    }
}

fun findTgContainerParentView(view: View):View?{
    val parentView = view.parent as? View ?: return null
    return if(parentView.tag != null && parentView.tag is TgFragmentContainer)parentView
    else {
        findTgContainerParentView(parentView)
    }
}

fun hasOtherChildFragmentsInMyParent(fragment: Fragment):Boolean{
    return fragment.parentFragment?.childFragmentManager?.fragments?.any{
        it != fragment
    } ?: false
}
