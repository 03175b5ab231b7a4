/*
 * Shows the logged-in user's own personal page by placing a PersonalMainFragment in a FrameLayout
 * container built in code. onCreate installs the shared MyFragmentFactory before super.onCreate.
 * onCreateView then builds the container and commits a fresh child for the logged-in user id,
 * marked as the user's own space.
 */
package com.mirato.tg.personal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.obleria.base.manage.LoginManager
import com.mirato.tg.personal_space.R
import com.vv51.base.mvi.BaseStatusBarFragment

@Route(path = "/personal/myspace_main_fragment", name = "自己的个人中心首页")
class MySpaceContainerFragment : BaseStatusBarFragment(), IProvider {
    private var fragment: PersonalMainFragment? = null

    override fun init(context: Context?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing or non-numeric userId argument becomes 0. This id feeds only the factory, not
        // the fragment created in onCreateView.
        val toUserId = arguments?.getString("userId")?.toLongOrNull() ?: 0L
        // When the argument is absent the flag is true. Any present value other than "true", in
        // any letter case, makes it false.
        val isRegisterLivegram = arguments?.getString("isRegisterLivegram")?.toBoolean() ?: true
        childFragmentManager.fragmentFactory =
            PersonalSpaceContainerFragment.MyFragmentFactory(toUserId, isRegisterLivegram)
        // The factory must be set first, because super.onCreate restores saved child fragments,
        // and a restored PersonalMainFragment gets its constructor arguments only from the
        // factory.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val containerId = R.id.personalspacce_fragment_container

        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val rootView = FrameLayout(requireContext())
        rootView.layoutParams = params
        rootView.id = containerId

        // Uses the logged-in user, or 0 when no user info is present.
        val toUserId = LoginManager.getUserInfo()?.userId ?: 0L
        val isRegisterLivegram = arguments?.getString("isRegisterLivegram")?.toBoolean() ?: true
        fragment = PersonalMainFragment(toUserId, isRegisterLivegram, true)
        // Without a FragmentActivity host the child is created but never attached.
        if (context is FragmentActivity) {
            val transaction = childFragmentManager.beginTransaction()
            // replace removes whatever is already in the container, so a child restored from saved
            // state is swapped for this new one.
            transaction.replace(containerId, fragment!!)
            transaction.commit()
        }
        return rootView
    }


}
