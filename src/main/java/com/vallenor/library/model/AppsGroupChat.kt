/*
 * A chat whose members, leaders, summary, image and title all come from a people group found by
 * the chat's own id in the church's "peoplegroups" area. The group is looked up again on every
 * access. When no group is found, the query methods return false, null or an empty title, but
 * addMember, removeMember and getMemberIds throw. Equality and hashing use only id. The "groups"
 * clientType feeds the notification channel paths that Chat builds.
 */
package com.vallenor.library.model

import com.vallenor.library.area.PeopleGroupsArea
import java.time.ZonedDateTime

data class AppsGroupChat(
    override val id: String,
    override val church: Church,
    override val areaId: String,
    override val name: String,
    override var lastMessage: ChatMessage? = null,
    override var lastReadMessageReadAt: ZonedDateTime? = null,
    override var unreadMessagesCount: Int = 0
): Chat(id, church, areaId, name, lastMessage, lastReadMessageReadAt, unreadMessagesCount) {

    /**
     * Fills the client segment of Chat's notification channel paths and the client-type value that
     * getArguments adds to the bundle.
     */
    override val clientType: String = "groups"
    override val videoURL: String? = null
    override fun hasVideoURL(): Boolean = false

    /**
     * Two instances with the same id are equal even if their lastMessage, read time or unread
     * count differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null  ||  (other !is AppsGroupChat)) return false
        return this.id == other.id
    }

    /**
     * Hashes only id, as equals compares only id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        // Shows lastMessage by its id only and leaves out church and name.
        return StringBuilder("AppsGroupChat {")
            .append("id: ")
            .append(id)
            .append(", ")
            .append("areaId: ")
            .append(areaId)
            .append(", ")
            .append("lastMessage: ")
            .append(lastMessage?.id)
            .append(", ")
            .append("lastReadMessageReadAt: ")
            .append(lastReadMessageReadAt)
            .append(", ")
            .append("unreadMessagesCount: ")
            .append(unreadMessagesCount)
            .append("}")
            .toString()
    }

    /**
     * Not cached: each read fetches the area and the entry again. The cast throws if the area
     * returned is not a PeopleGroupsArea, including when it is null.
     */
    val group: PeopleGroup?
        get() {
            val areaGroup = church.getAreaByType("peoplegroups") as PeopleGroupsArea
            return areaGroup.getEntryById(id)
        }

    override fun amILeader(): Boolean {
        val g = group ?: return false
        return g.getAmILeader()
    }

    override fun amIMember(): Boolean {
        val g = group ?: return false
        return g.isJoined()
    }

    override fun addMember(peopleUserId: String) {
        // Throws a NullPointerException when no group matches the id, unlike the query methods,
        // which fall back to false or null.
        group!!.addMember(peopleUserId)
    }

    override fun removeMember(peopleUserId: String) {
        group!!.removeMember(peopleUserId)
    }

    override fun getMember(peopleUserId: String): PeopleGroupMember? {
        return group?.getMember(peopleUserId)
    }

    /**
     * True exactly when getMember finds the user, so this is false whenever the group is missing.
     */
    override fun isMember(peopleUserId: String): Boolean {
        return getMember(peopleUserId) != null
    }

    override fun isLeader(peopleUserId: String): Boolean {
        return group?.isLeader(peopleUserId) ?: false
    }

    override val summary: String?
        get() {
            return group?.summary
        }

    override fun hasImageURL(): Boolean {
        return group?.hasImageURL() ?: false
    }

    override val imageURL: String?
        get() {
            return group?.imageURL
        }

    override fun getMemberIds(): List<String> {
        // Throws like addMember when the group is missing, rather than returning an empty list.
        return group!!.membersIds
    }

    override val title: String
        get() {
            // Falls back to an empty string, so title is never null even without a group.
            return group?.title ?: ""
        }

    companion object {
        private val TAG: String = AppsGroupChat::class.java.simpleName
        private const val DEBUG: Boolean = false
    }

}
