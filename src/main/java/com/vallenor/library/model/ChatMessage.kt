package com.vallenor.library.model

import java.time.ZonedDateTime

/**
 * One message of a chat.
 */
data class ChatMessage(
    val id: String,
    val text: String,
    val authorId: String,
    val authorName: String,
    val createdAt: ZonedDateTime?
)
