/*
 * Applies a phone-number privacy choice stored on the device once the user logs in. onLogin reads
 * the stored type. Type 1 sends two privacy requests: one lets only contacts find the user by
 * phone, and the other hides the number from everyone. Any other value sends a single request that
 * shows the number to contacts. Responses are handled on the UI thread, where successful ones
 * update the contacts controller's cached rules. The stored type is cleared only after the
 * phone-number request succeeds, so a failed request leaves it in place for the next login.
 */
package org.telegram.v2ray

import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.draravio.kangaroo.logger.Logger

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ContactsController
import org.telegram.messenger.MessagesController
import org.telegram.messenger.UserConfig
import org.telegram.tgnet.ConnectionsManager
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import org.telegram.tgnet.TLRPC.TL_account_privacyRules

object PhonePrivacyManager {

    private val LOGGER = Logger.createOnlineDebugLogger("PhonePrivacyManager")


    fun onLogin() {
        // For example, a stored value of 1 goes to sendNobodyQuest, while 0 or any other value
        // goes to setPrivacyState(false).
        val selectPrivacyType = MmKvManagerXpn.USER.getPhonePrivacyType()
        LOGGER.i("onLongin selectPrivacyType is $selectPrivacyType")

        if (selectPrivacyType == 1) {
            sendNobodyQuest()
        } else {
            setPrivacyState(false)
        }
    }


    private fun sendNobodyQuest() {
        LOGGER.i("sendNobodyQuest")

        // The two requests are sent one after another without waiting for each other, so their
        // responses may arrive in either order.
        setNobodySubState()

        setPrivacyState(true)

    }

    /** Only contacts may find the user by phone number */
    private fun setNobodySubState() {

        val req = TLRPC.TL_account_setPrivacy()
        // The account is read once and captured by the callback, so the response updates the
        // account the request went to, even if the selected account changes in the meantime.
        val currentAccount: Int = UserConfig.selectedAccount
        val key = TLRPC.TL_inputPrivacyKeyAddedByPhone()
        req.key = key
        val value: TLRPC.TL_inputPrivacyValueAllowContacts = TLRPC.TL_inputPrivacyValueAllowContacts()
        req.rules.add(value)

        ConnectionsManager.getInstance(currentAccount).sendRequest(req, { response, error ->
            AndroidUtilities.runOnUIThread {
                // On error nothing is cached here, and this method makes no retry.
                if (error == null) {
                    setPrivacyRules(response, currentAccount)
                }
            }
        }, ConnectionsManager.RequestFlagFailOnServerErrors)
    }

    private fun setPrivacyRules(response: TLObject, currentAccount: Int) {
        // The cast assumes that a successful response is always a privacy-rules object; any other
        // type would throw ClassCastException.
        val res = response as TL_account_privacyRules
        ContactsController.getInstance(currentAccount).setPrivacyRules(res.rules, 7);
    }


    private fun setPrivacyState(mHidePhone:Boolean) {
        val currentAccount: Int = UserConfig.selectedAccount
        val req = TLRPC.TL_account_setPrivacy()
        val key = TLRPC.TL_inputPrivacyKeyPhoneNumber()
        req.key = key
        if (mHidePhone) {
            val waVal = TLRPC.TL_inputPrivacyValueDisallowAll()
            req.rules.add(waVal)
        } else {
            val waVal = TLRPC.TL_inputPrivacyValueAllowContacts()
            req.rules.add(waVal)
        }

        ConnectionsManager.getInstance(currentAccount).sendRequest(req, { response, error ->
            AndroidUtilities.runOnUIThread {
                if (error == null) {
                    val res = response as TL_account_privacyRules
                    // The users and chats referenced by the returned rules are stored first, and
                    // then the rules themselves are cached.
                    MessagesController.getInstance(currentAccount).putUsers(res.users, false)
                    MessagesController.getInstance(currentAccount).putChats(res.chats, false)
                    ContactsController.getInstance(currentAccount).setPrivacyRules(res.rules, 6)

                    // This step is reached only on success, so after a failed request the stored
                    // choice is applied again on the next onLogin.
                    MmKvManagerXpn.USER.cleanPhonePrivacyType()
                }
            }
        }, ConnectionsManager.RequestFlagFailOnServerErrors)
    }
}
