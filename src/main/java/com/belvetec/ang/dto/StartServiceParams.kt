/*
 * Parcelable pair of a numeric user id and a token string, passed between Android components as a
 * long followed by a string.
 */
package com.belvetec.ang.dto

import android.os.Parcel
import android.os.Parcelable

data class StartServiceParams(var userId: Long, var userToken: String) : Parcelable {

    /**
     * Reading must follow writeToParcel's order, and the !! throws if the parcel holds null where
     * the token should be.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeLong(userId)
        parcel.writeString(userToken)
    }

    companion object CREATOR : Parcelable.Creator<StartServiceParams> {
        override fun createFromParcel(parcel: Parcel): StartServiceParams {
            return StartServiceParams(parcel)
        }

        override fun newArray(size: Int): Array<StartServiceParams?> {
            return arrayOfNulls(size)
        }
    }
}
