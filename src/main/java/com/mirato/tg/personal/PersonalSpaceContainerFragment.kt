/*
 * Shows the personal page of the user named by the userId route argument, placing a
 * PersonalMainFragment in a FrameLayout container built in code. onCreate installs
 * MyFragmentFactory before super.onCreate, so that a PersonalMainFragment restored from saved
 * state is rebuilt with the same user id and flags. onCreateView reuses a child already in the
 * container and otherwise adds a new one.
 */
package com.mirato.tg.personal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.mirato.tg.personal_space.R
import com.vv51.base.mvi.BaseFragment

@Route(path = "/personal/main_fragment", name = "他人的个人中心首页")
class PersonalSpaceContainerFragment : BaseFragment(), IProvider {
    private var fragment: PersonalMainFragment? = null
    override fun init(context: Context) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing or non-numeric userId becomes 0. isRegisterLivegram is true when absent and
        // false for any value other than "true" in any letter case.
        val toUserId = arguments?.getString("userId")?.toLongOrNull() ?: 0L
        val isRegisterLivegram = arguments?.getString("isRegisterLivegram")?.toBoolean() ?: true
        childFragmentManager.fragmentFactory = MyFragmentFactory(toUserId, isRegisterLivegram)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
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

        val toUserId = arguments?.getString("userId")?.toLongOrNull() ?: 0L
        val isRegisterLivegram = arguments?.getString("isRegisterLivegram")?.toBoolean() ?: true
        // After a state restore the child manager already holds the restored fragment in this
        // container, so it is reused instead of adding a second one on top.
        fragment = childFragmentManager.findFragmentById(containerId) as? PersonalMainFragment
        if (fragment == null) {
            fragment = PersonalMainFragment(
                toUserId,
                isRegisterLivegram,
                PersonalSpaceHelper.isMySelf(toUserId)
            )
            // Without a FragmentActivity host the new child is kept in the field but never
            // attached.
            if (context is FragmentActivity) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.add(containerId, fragment!!)
                transaction.commit()
            }
        }
        return rootView
    }


    /**
     * Holds the id and flag fixed at construction and applies them to every PersonalMainFragment
     * it creates.
     */
    class MyFragmentFactory(
        private val userId: Long,
        private val isRegister: Boolean
    ) : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
            // Matches by fully qualified class name. Other classes go to the default
            // FragmentFactory, which calls their no-argument constructor by reflection.
            return if (className == PersonalMainFragment::class.java.name) {
                PersonalMainFragment(
                    userId,
                    isRegister,
                    PersonalSpaceHelper.isMySelf(userId)
                )
            } else {
                super.instantiate(classLoader, className)
            }
        }
    }

}
