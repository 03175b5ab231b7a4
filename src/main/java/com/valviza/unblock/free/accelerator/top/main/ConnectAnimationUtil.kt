/*
 * Drives the connect button's three visual states on ActivityMainBinding: an idle pulse, a
 * connecting spin, and a success image. Each public start method first tears down the previous set
 * through destroyAnimation, then resets scale, rotation, alpha and images from the given
 * IConnectPageStyle, so the states can be entered in any order. One AnimatorSet field is shared by
 * all three states and replaced on every start. The idle and connecting states also register a
 * detach listener on the center image, so the running set ends when that view leaves the window.
 */
package com.valviza.unblock.free.accelerator.top.main

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.ActivityMainBinding

object ConnectAnimationUtil {

    /**
     * Replaced, never reused, by destroyAnimation; the detach listener compares its children's
     * targets against the detached view.
     */
    private var mAnimatorSet = AnimatorSet()

    /**
     * 未连接动画页面
     */
    fun startStartConnectAnimation(binding: ActivityMainBinding,pageStyle: IConnectPageStyle) {
        this.destroyAnimation()
        this.resetStartView(binding, pageStyle)
        // The outer ring pulses from 1.0 to 0.99 while the center grows from 0.95 to 1.0; with
        // reverse repeat, both swing back and forth forever in opposite phase.
        var animatorX = createAnimation("scaleX", binding.layoutConnect.ivConnectLayout, 1.0f, .99f)
        var animatorY = createAnimation("scaleY", binding.layoutConnect.ivConnectLayout, 1.0f, .99f)
        var animatorXCenter = createAnimation("scaleX", binding.layoutConnect.ivConnectCenter, .95f, 1.0f)
        var animatorYCenter = createAnimation("scaleY", binding.layoutConnect.ivConnectCenter, .95f, 1.0f)

        mAnimatorSet.play(animatorX).with(animatorY)
                .with(animatorXCenter)
                .with(animatorYCenter)
        // The set's duration overrides each child's, so each direction of the pulse takes 1000 ms.
        mAnimatorSet.setDuration(1000)
        mAnimatorSet.start()
        this.stopOnDetach(binding.layoutConnect.ivConnectCenter)
    }

    /**
     * 重置未连接的状态的错乱的view
     */
    private fun resetStartView(binding: ActivityMainBinding,style: IConnectPageStyle) {
        binding.layoutConnect.ivConnectCenter.setImageResource(style.animeBackground)
        this.resetScaleLayout(binding)
        this.setViewAlpha(binding.layoutConnect.ivConnectCenter, 1f)
        binding.layoutConnect.ivConnectAnimation.visibility = View.GONE
    }

    /**
     * 重置连接动画和中心图标动画
     */
    private fun resetScaleLayout(binding: ActivityMainBinding) {
        this.resetScaleView(binding.layoutConnect.ivConnectCenter)
        this.resetScaleView(binding.layoutConnect.ivConnectLayout)
    }

    /**
     * 重置大小、角度
     */
    private fun resetScaleView(view: View) {
        view.scaleX = 1.0f
        view.scaleY = 1.0f
        view.rotation = 0f
    }

    //动画
    private fun createAnimation(propertyName: String, view: View, from: Float, to: Float): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(
                view,
                propertyName,
                from,
                to
        )
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.repeatMode = ObjectAnimator.REVERSE
        return animator
    }


    /**
     * Listeners are removed before end() so that ending does not fire their callbacks; a new set
     * is created so that no child animators carry over from the previous state.
     */
    private fun destroyAnimation() {
        // 移除监听
        mAnimatorSet.removeAllListeners()
        // 结束动画
        mAnimatorSet.end()
        // reset animation
        mAnimatorSet.cancel()
        // 重新创建
        mAnimatorSet = AnimatorSet()
    }

    /**
     * Ends the running set when its page's view leaves the window.
     */
    private val detachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            // The listener unregisters itself first; the set is destroyed only if one of its
            // ObjectAnimator children targets this view, so an empty set left by the success state
            // is untouched.
            if (mAnimatorSet.childAnimations.any { (it as? ObjectAnimator)?.target === v }) {
                destroyAnimation()
            }
        }
    }

    private fun stopOnDetach(view: View) {
        // Removing before adding keeps the shared listener registered at most once on the view
        // across repeated starts.
        view.removeOnAttachStateChangeListener(detachListener)
        view.addOnAttachStateChangeListener(detachListener)
    }

    /**
     * 正在连接动画类型
     */
    fun startConnectIngAnimation(binding: ActivityMainBinding, pageStyle: IConnectPageStyle) {
        this.destroyAnimation()
        this.resetConnectIngView(binding, pageStyle)

        val animatorCenterAlpha = ObjectAnimator.ofFloat(binding.layoutConnect.ivConnectCenter, "alpha", 0f, 1f)
        animatorCenterAlpha.duration = 200

        val animatorCenterRotation = createAnimation("rotation", binding.layoutConnect.ivConnectCenter, 0f, 360f)
        // Rotation from 0 to 360 restarts instead of reversing, and the linear interpolator keeps
        // the speed constant, so the icon appears to spin continuously one way.
        animatorCenterRotation.repeatMode = ObjectAnimator.RESTART
        animatorCenterRotation.interpolator = LinearInterpolator()

        mAnimatorSet.play(animatorCenterRotation).with(animatorCenterAlpha)
        // Applies 800 ms to both children, so the fade-in runs once over 800 ms and each full turn
        // takes 800 ms.
        mAnimatorSet.setDuration(800)
        mAnimatorSet.start()
        this.stopOnDetach(binding.layoutConnect.ivConnectCenter)
    }

    private fun resetConnectIngView(binding: ActivityMainBinding, style: IConnectPageStyle) {
        this.resetScaleLayout(binding)
        this.setViewAlpha(binding.layoutConnect.ivConnectCenter, 0f)
        binding.layoutConnect.ivConnectCenter.setImageResource(style.animeView)
        binding.layoutConnect.ivConnectAnimation.visibility = View.GONE
    }

    private fun setViewAlpha(view: View, alpha: Float) {
        view.alpha = alpha
    }

    /**
     * 连接成功动画类型
     */
    fun startConnectCompleteAnimation(binding: ActivityMainBinding,pageStyle: IConnectPageStyle) {
        this.destroyAnimation()
        this.resetConnectCompleteView(binding, pageStyle)
        // No AnimatorSet or detach listener is used here; the success visual comes from the
        // connect_vpn resource on the animation view that the reset made visible.
        binding.layoutConnect.ivConnectAnimation.setImageForAnimRes(R.drawable.connect_vpn)
    }

    private fun resetConnectCompleteView(binding: ActivityMainBinding, style: IConnectPageStyle) {
        this.resetScaleLayout(binding)
        this.setViewAlpha(binding.layoutConnect.ivConnectCenter, 1f)
        binding.layoutConnect.ivConnectCenter.setImageResource(style.animeSuccess)
        binding.layoutConnect.ivConnectAnimation.visibility = View.VISIBLE
    }

}
