/*
 * Parcelable account with a nullable id and a non-null password, written and read in the same
 * field order.
 */
package com.belvetec.ang.dto

import android.os.Parcel
import android.os.Parcelable

data class VipAccount(
    var userId: String?,
    var password: String
) : Parcelable {
    /**
     * The !! on the second read throws if the parcel carries null for the password.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeString(userId)
        parcel.writeString(password)
    }

    companion object CREATOR : Parcelable.Creator<VipAccount> {
        override fun createFromParcel(parcel: Parcel): VipAccount {
            return VipAccount(parcel)
        }

        override fun newArray(size: Int): Array<VipAccount?> {
            return arrayOfNulls(size)
        }
    }
}
