package com.google.tgzxing

import android.os.Parcel
import android.os.Parcelable

/**
 * Instances carry no fields, so writeToParcel writes only which constant this is and
 * describeContents reports no special objects.
 */
class LiveStreamType private constructor() : Parcelable {

    companion object CREATOR : Parcelable.Creator<LiveStreamType> {
        @JvmField
        val UNKNOWN: LiveStreamType = LiveStreamType()
        @JvmField
        val GROUP: LiveStreamType = LiveStreamType()
        @JvmField
        val CHANNEL: LiveStreamType = LiveStreamType()


        /**
         * Returns the matching constant: UNKNOWN, GROUP or CHANNEL.
         */
        override fun createFromParcel(parcel: Parcel): LiveStreamType {

            return when (parcel.readInt()) {
                1 -> GROUP
                2 -> CHANNEL
                else -> UNKNOWN
            }
        }

        override fun newArray(size: Int): Array<LiveStreamType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(
            when {
                this === GROUP -> 1
                this === CHANNEL -> 2
                else -> 0
            }
        )
    }
}
