/*
 * A chat entry of a church area that holds its read state and opens as an item of that area when
 * clicked. It builds a channel name and notification topic paths from the organization id,
 * clientType, chat id and, for mentions, the current THubManager user. Member and leader methods
 * are empty defaults that report no members and ignore changes; subclasses override them. The
 * processed-message time can only move forward.
 */
package com.vallenor.library.model

import android.os.Bundle
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.notifications.NotificationsSubscriptionItemDTO
import java.time.ZonedDateTime
import java.util.Date

open class Chat(
    override val id: String,
    override val church: Church,
    override val areaId: String,
    open val name: String,
    open var lastMessage: ChatMessage? = null,
    open var lastReadMessageReadAt: ZonedDateTime? = null,
    open var unreadMessagesCount: Int = 0
): Entry, ClickTarget{
    override val title: String = name
    override val date: Date? = null
    override val summary: String? = null
    override val videoURL: String? = null
    override val imageURL: String? = null
    override val gotoUrl: String? = null
    override val statLogParamters: Map<String, String>? = null
    var isAuthorized: Boolean = false
    var isFullLoaded: Boolean = false
    override val areaType: String = "chats"
    override fun hasImageURL(): Boolean = false
    override fun hasVideoURL(): Boolean = false
    /**
     * Together with the AreaItem type, a click targets this chat by id within its area.
     */
    override val gotoItemId: String = id
    override val gotoItemType: ClickTarget.GOTOITEMTYPE = ClickTarget.GOTOITEMTYPE.AreaItem
    override val isUseExternalBrowser: Boolean = false

    open val isPusherChannelPrivate: Boolean = true

    open val clientType: String = ""

    /**
     * For an id of "42" this gives "private-chat-42".
     */
    open val pusherChannelName: String
        get() { return "private-chat-${id}" }

    var messagesSubscription: NotificationsSubscriptionItemDTO? = null
    var mentionsSubscription: NotificationsSubscriptionItemDTO? = null

    val notificationsMessagesChannel: String
        get() {
            // With organization "X", clientType "groups" and id "42" this gives
            // "app/org/X/system/chats/client/groups/chat/42/messages". The base clientType of ""
            // leaves an empty segment, "client//chat".
            return "app/org/${church.organizationId}/system/chats/client/${clientType}/chat/$id/messages"
        }

    val notificationsMentionsChannel: String
        get() {
            // Ends with the current user's id, so each user has a separate mentions topic per
            // chat.
            return "app/org/${church.organizationId}/system/chats/client/${clientType}/chat/$id/mentions/${THubManager.userId}"
        }

    /**
     * Returns null when the church has no area with areaId. Otherwise it adds the entry id and
     * client type to the area's arguments bundle and returns that bundle.
     */
    override fun getArguments(): Bundle? {
        val args = church.getAreaById(areaId)?.arguments
        args?.putString("com.vallenor.XTRA_ENTRY_ID", id)
        args?.putString("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_CLIENT_TYPE", clientType)
        return args
    }

    // Only moves forward: a value not later than the current one is ignored
    var lastReadMessageProcessedAt: ZonedDateTime? = null
        set(value) {
            // Trace: with 10:00 stored, 9:00 or null is ignored and 11:00 replaces it. While the
            // field is null, any value is accepted, including null.
            field.let {
                if (it == null || (value != null && it.isBefore(value))) field = value
            }
        }

    open fun getMember(peopleUserId: String): PeopleGroupMember? = null
    open fun isMember(peopleUserId: String): Boolean = false
    open fun getMemberIds(): List<String> = listOf()
    open fun isLeader(peopleUserId: String): Boolean = false
    open fun amILeader(): Boolean = false
    open fun amIMember(): Boolean = false
    open fun addMember(peopleUserId: String) { }
    open fun removeMember(peopleUserId: String) { }

    /**
     * The hash depends only on id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        private val TAG: String = Chat::class.java.simpleName
        private const val DEBUG: Boolean = false
    }

}
