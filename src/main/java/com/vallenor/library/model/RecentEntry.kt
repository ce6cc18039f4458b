/*
 * A mutable entry that the church decoders build for feeds, menu items and notification groups. As
 * a click target, it points at its own id within its area. As a Parcelable, it writes eight fields
 * in a fixed order and reads them back in the same order.
 */
package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.vallenor.library.LibApplication
import java.util.Date

/**
 * An entry read from one of the church's feeds. A parcel carries the fields, not the church: a
 * read entry belongs to the application's church.
 */
open class RecentEntry : Entry, ClickTarget, Parcelable {
    companion object {
        /**
         * Android looks up this field to rebuild entries from a parcel. It delegates to the
         * protected Parcel constructor.
         */
        @JvmField val CREATOR = object : Parcelable.Creator<RecentEntry> {
            override fun createFromParcel(parcel: Parcel): RecentEntry = RecentEntry(parcel)
            override fun newArray(size: Int): Array<RecentEntry?> = arrayOfNulls(size)
        }
    }

    final override val church: Church
    override var id: String = ""
    override var title: String? = null
    override var date: Date? = null
    override var summary: String? = null
    override var imageURL: String? = null
    override var videoURL: String? = null
    override var gotoUrl: String? = null
    override var areaId: String? = null
    override val areaType: String? = null
    /**
     * Read from id on every access, so changing id also changes the click target.
     */
    override val gotoItemId: String? get() = id
    override val gotoItemType: ClickTarget.GOTOITEMTYPE = ClickTarget.GOTOITEMTYPE.AreaItem
    override val isUseExternalBrowser: Boolean = false

    constructor(church: Church) {
        this.church = church
    }

    protected constructor(`in`: Parcel) {
        church = LibApplication.getInstance().church
        // The reads must follow writeToParcel's order exactly. The !! holds because id is non-null
        // and is always written first.
        id = `in`.readString()!!
        title = `in`.readString()
        // A null date travels as -1. For example, -1 reads back as null, and 1000 becomes a Date
        // one second after the epoch.
        date = `in`.readLong().let { if (it == -1L) null else Date(it) }
        summary = `in`.readString()
        imageURL = `in`.readString()
        videoURL = `in`.readString()
        gotoUrl = `in`.readString()
        areaId = `in`.readString()
    }

    /**
     * Builds a new map on each call, holding only the entry id.
     */
    override val statLogParamters: MutableMap<String, String>
        get() = mutableMapOf("id" to id)

    override fun hasImageURL(): Boolean = !imageURL.isNullOrBlank()

    override fun hasVideoURL(): Boolean = !videoURL.isNullOrBlank()

    override fun getArguments(): Bundle? {
        // Returns null when the church gives no area for areaId. Otherwise the area's arguments
        // get the entry id added.
        val args = church.getAreaById(areaId)?.arguments
        args?.putString("com.vallenor.XTRA_ENTRY_ID", id)
        return args
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeLong(date?.time ?: -1L)
        out.writeString(summary)
        out.writeString(imageURL)
        out.writeString(videoURL)
        out.writeString(gotoUrl)
        out.writeString(areaId)
    }

    /**
     * Zero, because the parcel carries only strings and a long, and no file descriptors.
     */
    override fun describeContents(): Int = 0
}
