/*
 * Shows a VIP sign-in form, optionally prefilled from a VipAccount passed under "vip_data", and
 * hands the typed credentials to VipLoginViewModel. Text watchers keep the login button enabled
 * only while both fields hold text, and show the username clear icon only while that field has
 * text. The screen closes itself once the view model's mIsLogin reports true.
 */
package com.valviza.unblock.free.accelerator.top.vip

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.ActivityVipLoginBinding
import com.belvetec.ang.dto.VipAccount

class VipLoginActivity : BaseFragmentActivity() {

    private lateinit var mBinding: ActivityVipLoginBinding

    private val mViewModel: VipLoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityVipLoginBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        initView()
        setUserAccount()
        // False values are ignored; only a true value shows the success toast, sets the result and
        // closes the screen.
        mViewModel.mIsLogin.observe(this) {
            if (it) {
                Toast.makeText(this, R.string.sign_in_success, Toast.LENGTH_LONG).show()
                // result code telling the caller that sign-in succeeded
                setResult(10002)
                finish()
            }
        }
    }

    /**
     * Both fields are filled only when userId and password are both non-null, so a missing extra
     * or a partial account leaves the form empty. Setting the text here fires the watchers added
     * in initView, which is why onCreate calls initView first: the button and clear icon then
     * match the prefilled text.
     */
    private fun setUserAccount() {
        if (intent.hasExtra("vip_data")) {
            val parcelableExtra = intent.getParcelableExtra("vip_data") as VipAccount?
            val userId = parcelableExtra?.userId
            val password = parcelableExtra?.password
            if (userId != null && password != null) {
                mBinding.etVipLoginUsername.setText(userId)
                mBinding.etVipLoginPassword.setText(password)
            }
        }
    }

    fun initView() {
        mBinding.ivVipLoginBack.setOnClickListener {
            finish()
        }
        mBinding.etVipLoginUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Username edits refresh both the button and the clear icon, while password edits
            // below refresh only the button.
            override fun afterTextChanged(s: Editable?) {
                updateLoginBtnEnable()
                updateClearVisibility()
            }
        })
        mBinding.etVipLoginPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                updateLoginBtnEnable()
            }
        })
        // Sends the field text as typed, without trimming, and the click cannot happen while
        // either field is empty because the button is disabled then.
        mBinding.tvVipLoginLogin.setOnClickListener {
            val userId = mBinding.etVipLoginUsername.text.toString()
            val password = mBinding.etVipLoginPassword.text.toString()
            mViewModel.vipLogin(userId, password)
        }
        // Clearing the text fires afterTextChanged, which hides this icon and disables the login
        // button.
        mBinding.ivVipLoginUsernameClear.setOnClickListener {
            mBinding.etVipLoginUsername.setText("")
        }
    }

    /**
     * For example, with a username but an empty password, the button drops to 0.5 alpha and is
     * disabled; once both fields have text, it returns to full alpha and is enabled.
     */
    private fun updateLoginBtnEnable() {
        mBinding.tvVipLoginLogin.alpha = if (isLoginBtnEnable()) 1.0F else 0.5F
        mBinding.tvVipLoginLogin.isEnabled = isLoginBtnEnable()
    }

    private fun updateClearVisibility() {
        mBinding.ivVipLoginUsernameClear.visibility = if (mBinding.etVipLoginUsername.text?.isNotEmpty() ?: false) View.VISIBLE else View.GONE
    }

    private fun isLoginBtnEnable(): Boolean {
        return mBinding.etVipLoginUsername.text.isNotEmpty() && mBinding.etVipLoginPassword.text.isNotEmpty()
    }

    companion object
}
