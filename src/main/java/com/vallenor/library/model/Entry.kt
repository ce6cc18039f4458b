package com.vallenor.library.model

import android.os.Bundle
import java.util.Date

/**
 * An item of an area: a post, a stream, a chat.
 */
interface Entry {
    val id: String
    /**
     * The church whose areas and feeds this entry belongs to.
     */
    val church: Church
    val title: String?
    val date: Date?
    val summary: String?
    val imageURL: String?
    val videoURL: String?
    val statLogParamters: Map<String, String>?

    fun hasImageURL(): Boolean
    /**
     * In RecentEntry, a blank URL counts as none, the same as null.
     */
    fun hasVideoURL(): Boolean

    /**
     * The arguments of the screen that shows this entry.
     */
    fun getArguments(): Bundle?
}
