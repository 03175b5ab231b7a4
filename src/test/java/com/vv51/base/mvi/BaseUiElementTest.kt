/*
 * Runs one round of the loop behind BaseUiElement. A click becomes an intent, the element's view
 * model turns it into a new state, and the element's build writes that state into its TextView.
 * The element is attached to a BaseFragment and supplies its view model through createViewModel,
 * using its params map. An intent sent to the fragment itself should also reach that view model.
 * Each step is followed by idling the main looper, so the view is checked only after pending
 * main-thread work has run.
 */
package com.vv51.base.mvi

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import com.vv51.base.ApplicationHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseUiElementTest {

    data class CountState(val count: Int) : IUiState

    object Add : IUiIntent

    class CountViewModel(paramsMap: Map<String, Any?>) : BaseViewModel<CountState>(paramsMap) {
        /**
         * The start value is read from the params map under "start", and the cast fails if the key
         * is missing or not an Int. CountElement passes 5.
         */
        override fun initUIState(paramsMap: Map<String, Any?>) = CountState(paramsMap["start"] as Int)

        override fun handleUiIntent(uiIntent: IUiIntent) {
            // Any other intent is ignored. Add reads the current state and publishes the count
            // plus one, so 5 becomes 6.
            if (uiIntent is Add) changeState(CountState(uiStateFlow.value.count + 1))
        }
    }

    class CountElement(owner: ViewModelStoreOwner, rootView: View) :
        BaseUiElement<CountState>(owner, rootView, mapOf("start" to 5)) {
        lateinit var countTv: TextView

        override fun setupView(view: View) {
            countTv = view as TextView
            countTv.setOnClickListener { handleUiIntent(Add) }
        }

        override fun build(uiState: CountState) {
            countTv.text = uiState.count.toString()
        }

        override fun createViewModel(paramsMap: Map<String, Any?>) = CountViewModel(paramsMap)
    }

    @Test
    fun intentReachesTheViewModelAndTheNewStateTheView() {
        ApplicationHolder.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = BaseFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "page").commitNow()
        val countTv = TextView(activity)

        // Once the looper has run, adding the element should show the initial state, 5.
        fragment.addUiElement(CountElement(fragment, countTv))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("5", countTv.text.toString())

        countTv.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("6", countTv.text.toString())

        // an intent sent to the owner reaches every element's view model
        fragment.dispatchUiIntent(Add)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("7", countTv.text.toString())
        // The view model is looked up by its class on the fragment, and its state must also be 7,
        // so both updates reached that view model.
        assertEquals(CountState(7), fragment.findViewModelByType(CountViewModel::class.java).uiStateFlow.value)
    }
}
