/*
 * Carries two nullable strings between Android components as a Parcel, and writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.belvetec.ang.dto

import android.os.Parcel
import android.os.Parcelable

data class SchemeVipAccount(
    var userid: String?,
    var pwd: String?
) : Parcelable {
    /**
     * Reads the fields in the order they were written, and a null from readString is accepted by
     * the nullable properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeString(userid)
        parcel.writeString(pwd)
    }

    companion object CREATOR : Parcelable.Creator<SchemeVipAccount> {
        override fun createFromParcel(parcel: Parcel): SchemeVipAccount {
            return SchemeVipAccount(parcel)
        }

        override fun newArray(size: Int): Array<SchemeVipAccount?> {
            return arrayOfNulls(size)
        }
    }
}
