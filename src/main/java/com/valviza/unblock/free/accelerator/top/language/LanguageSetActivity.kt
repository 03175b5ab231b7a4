/*
 * Screen for choosing the app language from six rows, each mapped to an integer id and a language
 * code. A LiveData holds the current id, and its observer marks the matching row and its children
 * selected while clearing the rest. On creation that LiveData is seeded from the stored config. A
 * click maps the row to an id and a code, and updateLanguage acts only when the id changes: it
 * reports analytics, stores both values, applies the language to this activity's and the
 * application's resources, and returns to MainActivity.
 */
package com.valviza.unblock.free.accelerator.top.language

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.children
import androidx.lifecycle.MutableLiveData

import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.ActivityLanguageSetBinding
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper
import com.valviza.unblock.free.accelerator.top.main.MainActivity
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.util.LanguageUtil
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils

class LanguageSetActivity: BaseFragmentActivity(), View.OnClickListener {

    /**
     * Current language id; setting it drives languageStateChange through the observer registered
     * in initView.
     */
    private val mLanguage: MutableLiveData<Int> by lazy {
        MutableLiveData()
    }

    private lateinit var mBinding: ActivityLanguageSetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityLanguageSetBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        initView()
    }

    private fun initView() {
        mBinding.actionbarLayout.tvTitle.text = RsrcsUtils.getString(R.string.menu_language)
        mBinding.actionbarLayout.ivBack.setOnClickListener {
            finish()
        }

        mBinding.flLanguageEn.setOnClickListener(this)
        mBinding.flLanguageRu.setOnClickListener(this)
        mBinding.flLanguageFa.setOnClickListener(this)
        mBinding.flLanguageBn.setOnClickListener(this)
        mBinding.flLanguageAm.setOnClickListener(this)
        mBinding.flLanguageAr.setOnClickListener(this)

        // The stored value is set after the observer is registered, so it reaches
        // languageStateChange and marks the saved row.
        mLanguage.observe(this) {
            languageStateChange(it)
        }
        mLanguage.value = MmKvManagerXpn.CONFIG.language
    }

    // Language ids: 4 en, 5 ru, 6 fa, 7 bn, 8 am, 9 ar
    private fun languageStateChange(language: Int) {
        // An id outside 4..9 gives null, so no row matches and every row is cleared.
        val selectView = when(language) {
            4 -> mBinding.flLanguageEn
            5 -> mBinding.flLanguageRu
            6 ->  mBinding.flLanguageFa
            7 -> mBinding.flLanguageBn
            8 -> mBinding.flLanguageAm
            9 -> mBinding.flLanguageAr
            else -> null
        }

        val languageViews = arrayOf(mBinding.flLanguageEn,
            mBinding.flLanguageRu,
            mBinding.flLanguageFa,
            mBinding.flLanguageBn,
            mBinding.flLanguageAm,
            mBinding.flLanguageAr)
        for (languageView in languageViews) {
            // A known id selects exactly one row; for example, id 6 selects only the fa row.
            val isSelected = languageView == selectView

            updateLanguageSelectView(languageView, isSelected)
        }
    }

    private fun updateLanguageSelectView(layout: FrameLayout,
                                         isSelect: Boolean, ) {
        layout.isSelected = isSelect
        for (child in layout.children) {
            child.isSelected = isSelect
        }
    }

    override fun onClick(v: View?) {
        // Starts from the current id, so a click on an unlisted view keeps it and leads to a no-op
        // update; if the value is still null, nothing is updated.
        var newLanguage = mLanguage.value
        var language = "en"
        when(v) {
            mBinding.flLanguageEn -> {
                newLanguage = 4
                language = "en"
            }

            mBinding.flLanguageRu -> {
                newLanguage = 5
                language = "ru"
            }

            mBinding.flLanguageFa -> {
                newLanguage = 6
                language = "fa"
            }

            mBinding.flLanguageBn -> {
                newLanguage = 7
                language = "bn"
            }

            mBinding.flLanguageAm -> {
                newLanguage = 8
                language = "am"
            }

            mBinding.flLanguageAr -> {
                newLanguage = 9
                language = "ar"
            }
        }

        if (newLanguage != null) {
            updateLanguage(newLanguage,  language)
        }

    }

    private fun updateLanguage(language: Int, pageParam: String) {
        // Clicking the active row again does nothing; for example, with value 5, a click on ru
        // skips every step below.
        if (mLanguage.value == null || mLanguage.value != language) {
            AnalyticsHelper.reportViewClickEvent("set", pageParam)
            mLanguage.value = language
            MmKvManagerXpn.CONFIG.language = language
            MmKvManagerXpn.CONFIG.setLanguageTg(pageParam)
            // The language is applied to both this activity's resources and the application's
            // resources.
            LanguageUtil.setLanguage(resources)
            val context = AcceleratorApplication.getApplicationLike()
            LanguageUtil.setLanguage(context.resources)
            toSingleTop()
        }
    }

    /**
     * Opens MainActivity with the extra from = 2; FLAG_ACTIVITY_CLEAR_TOP removes activities above
     * an existing MainActivity in the task, including this screen.
     */
    private fun toSingleTop() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("from", 2)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }
}
