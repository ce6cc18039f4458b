package com.vallenor.library.features.thub

import com.vallenor.library.model.PeopleGroupMember
import java.util.concurrent.ConcurrentHashMap

/**
 * The users the app has met in groups and chats, by their user id.
 */
object AppsUsersRepository {
    /**
     * Concurrent because the hub calls fill it from worker threads while screens read it.
     */
    private val members = ConcurrentHashMap<String, PeopleGroupMember>()

    fun getMember(peopleUserId: String): PeopleGroupMember? = members[peopleUserId]

    fun addMember(member: PeopleGroupMember) {
        // A later record with the same user id replaces the earlier one.
        members[member.peopleUserId] = member
    }
}
