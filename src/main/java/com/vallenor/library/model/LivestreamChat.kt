/*
 * Binds a live stream's chat to the shared Chat model, using a public channel named from the chat
 * id and a locally kept list of member ids. Construction seeds that list with the logged-in user,
 * and member lookups go to the users repository. Equality and hashCode rest on the id alone, so
 * two chats with the same id but different state compare equal.
 */
package com.vallenor.library.model

import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager
import java.time.ZonedDateTime

/**
 * Chat attached to a live stream; every user is treated as a member.
 **/
data class LivestreamChat(
		override val id: String,
		override val church: Church,
		override val areaId: String,
		override val name: String,
		override var lastMessage: ChatMessage? = null,
		override var lastReadMessageReadAt: ZonedDateTime? = null,
		override var unreadMessagesCount: Int = 0,
		val leaderIds: List<String> = emptyList())
	:Chat(id, church, areaId, name, lastMessage, lastReadMessageReadAt, unreadMessagesCount) {

	// NOTE: this list contain userId from talk js or apps user?
	private val _membersId = mutableListOf<String>()

	/**
	 * The add runs only when a user is logged in; the userId assertion throws if the manager
	 * reports logged in with a null id.
	 */
	init {
		if(THubManager.isLoggedIn)
			addMember(THubManager.userId!!)
	}

	companion object {
		private val TAG = LivestreamChat::class.java.simpleName
		private const val DEBUG = false
	}

	override val clientType = "livestreams"

	override val isPusherChannelPrivate = false

	/**
	 * Example: id 42 gives channel livestreams-chat-42.
	 */
	override val pusherChannelName: String
		get() = "livestreams-chat-$id"

	override fun getMemberIds(): List<String> = _membersId

	override fun getMember(peopleUserId: String) = AppsUsersRepository.getMember(peopleUserId)

	/**
	 * Duplicates are ignored, so the list holds each id at most once.
	 */
	override fun addMember(peopleUserId: String) {
		if (!_membersId.contains(peopleUserId))
			_membersId.add((peopleUserId))
	}

	override fun removeMember(peopleUserId: String) {
		_membersId.remove(peopleUserId)
	}

	override fun isMember(peopleUserId: String): Boolean = true

	override var imageURL: String? = null

	override var summary: String? = null

	override var videoURL: String? = null

	override fun hasImageURL(): Boolean = !imageURL.isNullOrBlank()

	override fun hasVideoURL(): Boolean = !videoURL.isNullOrBlank()

	override fun amILeader(): Boolean = true

	/**
	 * Leadership for other users comes only from the leaderIds given at construction.
	 */
	override fun isLeader(peopleUserId: String): Boolean = leaderIds.contains(peopleUserId)

	override fun amIMember(): Boolean = true

	/**
	 * Replaces the data class equality, which would compare every constructor property.
	 */
	override fun equals(obj: Any?): Boolean {
		if (obj != null && obj is LivestreamChat)
			return this.id == obj.id
		else
			return false
	}

	override fun toString(): String {
		return StringBuilder()
				.append("LivestreamChat {")
				.append("id: ").append(id)
				.append("areaId: ").append(areaId).append(", ")
				.append("lastMessage: ").append(lastMessage?.id).append(", ")
				.append("lastReadMessageReadAt: ").append(lastReadMessageReadAt).append(", ")
				.append("unreadMessagesCount: ").append(unreadMessagesCount).append("}")
				.toString()
	}

	/**
	 * Hashes only id, as equals compares only id.
	 */
	override fun hashCode(): Int {
		return id.hashCode()
	}
}
