package com.vallenor.library.notifications

/**
 * A notification channel subscription as the user hub returns it.
 */
data class NotificationsSubscriptionItemDTO(
    val id: String,
    val channel: String
)
