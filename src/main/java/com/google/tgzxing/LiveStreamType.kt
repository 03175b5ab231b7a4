package com.google.tgzxing

import android.os.Parcel
import android.os.Parcelable

/**
 * Instances carry no fields, so writeToParcel writes nothing and describeContents reports no
 * special objects.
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
         * Returns a fresh instance, not UNKNOWN, GROUP or CHANNEL.
         */
        override fun createFromParcel(parcel: Parcel): LiveStreamType {

            return LiveStreamType(parcel)
        }

        override fun newArray(size: Int): Array<LiveStreamType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

    private constructor(parcel: Parcel) : this()
}
