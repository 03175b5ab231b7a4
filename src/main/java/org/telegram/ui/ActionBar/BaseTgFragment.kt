/*
 * Hosts a subclass's content inside a StatusBarLayout, picks status bar light or dark from a
 * style, owns MVI UI elements, and tints the navigation bar during open transitions. createView
 * builds the layout and calls the onCreateView hook, and onResume then draws the status bar
 * through showStatusBar. Elements added with addUiElement sit in uiElementStore and observe this
 * fragment's lifecycle, and the store is cleared on ON_DESTROY. onTransitionAnimationStart records
 * the window's navigation bar color, which setAvatarAnimationProgress blends from during the open
 * animation and returns to on close, back or finish.
 */
package org.telegram.ui.ActionBar

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.util.Property
import android.view.View
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zalsabex.BaseSkinActivity
import com.zalsabex.SkinConfig
import com.zalsabex.loader.SkinInflaterFactory
import com.vv51.base.ApplicationHolder
import com.vv51.base.mvi.BaseUiElement
import com.vv51.base.mvi.IUiElementsOwner
import com.vv51.base.mvi.IUiIntent
import com.vv51.base.mvi.UiElementStore
import com.vv51.base.statusBar.IStatusBarStyle
import com.vv51.base.statusBar.StatusBarLayout
import com.vv51.base.statusBar.DEFAULT_NORNAL
import com.vv51.base.util.KeyBoardListenerHelper
import org.telegram.ui.LaunchActivity

open class BaseTgFragment: TgLifecycleFragment(), IUiElementsOwner {
    override val uiElementStore: UiElementStore by lazy { UiElementStore() }
    private val statusBarStyle: IStatusBarStyle = DEFAULT_NORNAL

    /**
     * The superclass dispatches ON_DESTROY from onFragmentDestroy, so stored elements are dropped
     * when the fragment is destroyed.
     */
    init {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    uiElementStore.clear()
                }
            }
        })
    }

    override fun dispatchUiIntent(intent: IUiIntent) {
        super<IUiElementsOwner>.dispatchUiIntent(intent)
    }

    protected open fun getStatusBarStyle(): IStatusBarStyle {
        return statusBarStyle
    }

    /**
     * Final, so subclasses supply content only through onCreateView and always get the status bar
     * wrapper.
     */
    final override fun createView(context: Context): View? {
        actionBar?.setAddToContainer(false)
        val statusBarLayout = StatusBarLayout(context);
        // Assigned before onCreateView runs, so subclass code that reads fragmentView during
        // creation already sees the wrapper.
        fragmentView = statusBarLayout
        val onCreateView:View? = onCreateView(context)
        // A clickable root consumes touches that no child handles, so they do not fall through to
        // views underneath.
        onCreateView?.isClickable = true
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        if (onCreateView != null) statusBarLayout.addView(onCreateView, layoutParams)
        // showStatusBar does nothing until this is set, so a resume before createView has no
        // effect.
        this.statusBarLayout = statusBarLayout
        return statusBarLayout
    }

    private var statusBarLayout: StatusBarLayout? = null

    override fun onResume() {
        super.onResume()
        showStatusBar()
    }

    /**
     * The Normal style takes the background color for the current dark flag and calls it light
     * above 0.7 luminance. White (1.0) gives true, and mid-grey 0x808080 (about 0.22) gives false.
     * This reads Theme's dark flag, while showStatusBar uses SkinConfig's night mode.
     */
    final override fun isLightStatusBar():Boolean{
        val isDark = Theme.getCurrentTheme().isDark
        return when(val statusBarStyle = getStatusBarStyle()) {
            is IStatusBarStyle.Normal -> {
                val statusBarColor = ApplicationHolder.getApplicationLike().resources.getColor(statusBarStyle.getBgColor(isDark))
                ColorUtils.calculateLuminance(statusBarColor) > 0.7f
            }

            is IStatusBarStyle.FullScreen -> {
                statusBarStyle.isLightStatusBar.invoke(isDark)
            }

            IStatusBarStyle.None -> {
                super.isLightStatusBar()
            }
        }
    }

    open fun onCreateView(context: Context): View? {
        return null
    }

    fun showStatusBar() {
        statusBarLayout?.showStatusBar(SkinConfig.isInNightMode(), getStatusBarStyle());
    }

    /**
     * Elements are keyed by their class name. Because a LifecycleRegistry replays earlier events
     * to a new observer, an element added after create still gets ON_CREATE.
     */
    fun addUiElement(uiElement: BaseUiElement<*>) {
        uiElementStore.put(uiElement::class.java.name, uiElement)
        uiElement.attach(this)
        lifecycle.addObserver(uiElement)
    }


    private var keyBoarHelper: KeyBoardListenerHelper? = null

    /**
     * Throws if parentActivity is null or is not a LaunchActivity.
     */
    fun getActivity(): LaunchActivity {
        return parentActivity as LaunchActivity
    }

    fun initKeyboardListener(view: View) {
        keyBoarHelper = KeyBoardListenerHelper(getActivity())
        // Keyboard changes are ignored while paused, so a fragment in the background does not
        // change the activity's layout.
        keyBoarHelper!!.setOnKeyBoardChangeListener { show, height ->
            if (isPaused) return@setOnKeyBoardChangeListener
            getActivity().toggleOtherViewLayout(show, height)
        }
    }

    private fun getSkinInflaterFactory(): SkinInflaterFactory? {
        return if (parentActivity is BaseSkinActivity) (parentActivity as BaseSkinActivity).inflaterFactory else null
    }

    /**
     * Skin views are removed before super tears the fragment down. Only after super is the
     * keyboard helper destroyed, the running tint animation cancelled and the action bar unlinked.
     */
    override fun onFragmentDestroy() {
        if (parentActivity is BaseSkinActivity) {
            if ((parentActivity as BaseSkinActivity).isCacheView) {
                getSkinInflaterFactory()?.removeSkinViewInFragment(fragmentView)
            }
        }

        super.onFragmentDestroy()
        keyBoarHelper?.destroy()
        navigationBarAnimation?.cancel()
        actionBar?.parentFragment = null
        actionBar = null
    }

    override fun finishFragment() {
        // Progress 0 makes the blend return the recorded start color, so the navigation bar goes
        // back to it before leaving.
        setAvatarAnimationProgress(0f)
        super.finishFragment()
    }

    override fun onBackPressed():Boolean {
        setAvatarAnimationProgress(0f)
        return super.onBackPressed()
    }

    override fun onTransitionAnimationStart(isOpen: Boolean, backward: Boolean) {
        super.onTransitionAnimationStart(isOpen, backward)
        val parentActivity = parentActivity
        // Only a forward open records a start color. window.navigationBarColor needs API 21.
        if (isOpen && Build.VERSION.SDK_INT >= 21 && !backward && parentActivity != null) {
            navigationBarAnimationColorFrom = parentActivity.window.navigationBarColor
        }
    }

    private var navigationBarAnimation: ObjectAnimator? = null
    private var navigationBarAnimationColorFrom = 0
    override fun onCustomTransitionAnimation(isOpen: Boolean, callback: Runnable?): AnimatorSet? {
        if (isOpen) {
            // The property forwards each animated value to setAvatarAnimationProgress.
            navigationBarAnimation = ObjectAnimator.ofFloat(this, object : Property<BaseTgFragment, Float>(Float::class.java, "avatarAnimationProgress") {
                override fun get(obj: BaseTgFragment): Float = 0f
                override fun set(obj: BaseTgFragment, value: Float) {
                    obj.setAvatarAnimationProgress(value)
                }
            }, 0.0f, 1.0f)
            navigationBarAnimation?.start()
        } else {
            setAvatarAnimationProgress(0f)
        }
        return super.onCustomTransitionAnimation(isOpen, callback)
    }

    private fun setAvatarAnimationProgress(progress: Float) {
        // A recorded color of 0 means no open transition was recorded, so the navigation bar is
        // left as it is.
        if (navigationBarAnimationColorFrom != 0) {
            navigationBarColor = ColorUtils.blendARGB(navigationBarAnimationColorFrom, navigationBarColor, progress)
        }
    }
}
