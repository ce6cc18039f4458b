/*
 * Talks to the user hub over HTTP with JSON bodies and keeps the signed-in session in memory. Each
 * call that reaches the hub goes through request, which builds the URL from the configured base,
 * attaches the bearer token once signIn has stored one, and turns any non-2xx status or I/O
 * failure into THubException. The parsing helpers turn replies into model objects and record each
 * member's or author's name in AppsUsersRepository, so other screens can show a name for a bare
 * user id. logout only forgets local state.
 */
package com.vallenor.library.features.thub

import com.vallenor.library.LibApplication
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.notifications.NotificationsSubscriptionItemDTO
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.time.ZonedDateTime

/**
 * The user hub: the signed-in user, and the calls for groups, chats, notification subscriptions
 * and the account, as JSON over HTTP to the hub URL of config.xml. The calls block: make them off
 * the main thread.
 */
object THubManager {

    /**
     * The hub refused a call; the message says why.
     */
    class THubException(message: String) : Exception(message)

    /**
     * Bearer token from the last successful signIn; null while signed out. It is volatile so that
     * a token set on one worker thread is seen by requests made on another.
     */
    @Volatile private var token: String? = null

    /**
     * Set by signIn and cleared by logout; the private setter keeps every other class from
     * changing it.
     */
    @Volatile var user: THubUser? = null
        private set

    /**
     * Logged in means a token is held and identified means a user is held; signIn sets the token
     * just before the user, so for a moment the first can be true while the second is not.
     */
    val isLoggedIn: Boolean
        get() = token != null

    val isIdentified: Boolean
        get() = user != null

    /**
     * Null while signed out.
     */
    val userId: String?
        get() = user?.peopleUserId

    /**
     * Posts the credentials to login. A refusal comes out of request as THubException; a reply
     * without user, peopleUserId or token throws JSONException before any state changes. Missing
     * names or email read as empty strings through optString.
     */
    fun signIn(email: String, password: String): THubUser {
        val result = request("POST", "login", JSONObject().put("email", email).put("password", password))
        val u = result.getJSONObject("user")
        val signedIn = THubUser(
            u.getString("peopleUserId"),
            u.optString("firstName"),
            u.optString("lastName"),
            u.optString("email"),
            u.optBoolean("isAccountOwner")
        )
        // Stored only after the whole reply has parsed, so a malformed reply leaves the earlier
        // session as it was.
        token = result.getString("token")
        user = signedIn
        // known by name before any group lists them, so that a group the user joins shows their name
        AppsUsersRepository.addMember(PeopleGroupMember(signedIn.peopleUserId, signedIn.firstName, signedIn.lastName, null))
        return signedIn
    }

    /**
     * Sends nothing to the hub; the user's entry in AppsUsersRepository also stays.
     */
    fun logout() {
        token = null
        user = null
    }

    /**
     * True only when the reply has valid set to true; a missing field reads as false.
     */
    fun checkPassword(password: String): Boolean =
        request("POST", "me/password/check", JSONObject().put("password", password)).optBoolean("valid")

    /**
     * The reply body is ignored, and token and user are left as they are.
     */
    fun deleteAccount() {
        request("DELETE", "me")
    }

    /**
     * The church's groups with the user's join state; their members become known users.
     */
    fun getGroups(church: Church): List<PeopleGroup> {
        // Throws JSONException when the reply has no groups array; each group in it needs an id.
        val groups = request("GET", "churches/${church.id}/groups").getJSONArray("groups")
        return (0 until groups.length()).map { i ->
            val g = groups.getJSONObject(i)
            // Builds fresh PeopleGroup objects on each call; UserGroupViewModel stores the list on
            // the area.
            PeopleGroup(g.getString("id"), church).apply {
                title = g.optString("title")
                summary = g.optString("summary")
                meeting = g.optString("meeting")
                imageURL = g.optString("imageURL")
                setPrivate(g.optBoolean("isPrivate"))
                setOpen(g.optBoolean("isOpen"))
                hasChat = g.optBoolean("hasChat")
                // A missing joinState falls back to NOT_JOINED; a name the enum lacks makes
                // valueOf throw IllegalArgumentException.
                joinState = PeopleGroup.JOIN_STATE.valueOf(g.optString("joinState", "NOT_JOINED"))
                // A group without a members array gets no members. Each member goes by id onto the
                // group and by name into the shared repository, where a later entry for the same
                // id replaces an earlier one; a blank avatarURL is stored as null.
                val members = g.optJSONArray("members") ?: JSONArray()
                for (j in 0 until members.length()) {
                    val m = members.getJSONObject(j)
                    AppsUsersRepository.addMember(PeopleGroupMember(
                        m.getString("peopleUserId"), m.optString("firstName"),
                        m.optString("lastName"), m.optString("avatarURL").ifBlank { null }))
                    addMember(m.getString("peopleUserId"))
                }
                // A missing leaders array gives an empty list.
                setLeaders(strings(g.optJSONArray("leaders")))
            }
        }
    }

    /**
     * Joins the group, or asks to join a private one.
     */
    fun joinGroup(groupId: String): PeopleGroup.JOIN_STATE =
        PeopleGroup.JOIN_STATE.valueOf(request("POST", "groups/$groupId/join").getString("joinState"))

    /**
     * Changes only the hub's copy; UserGroupViewModel updates the local group after this returns.
     */
    fun removeMember(groupId: String, peopleUserId: String) {
        request("DELETE", "groups/$groupId/members/$peopleUserId")
    }

    /**
     * Each message also records its author through message when the author is not yet known.
     */
    fun getMessages(chatId: String): List<ChatMessage> {
        val messages = request("GET", "chats/$chatId/messages").getJSONArray("messages")
        return (0 until messages.length()).map { message(messages.getJSONObject(it)) }
    }

    /**
     * The reply is the created message itself, parsed like one entry of getMessages.
     */
    fun sendMessage(chatId: String, text: String): ChatMessage =
        message(request("POST", "chats/$chatId/messages", JSONObject().put("text", text)))

    fun getSubscriptions(): List<NotificationsSubscriptionItemDTO> {
        val items = request("GET", "me/subscriptions").getJSONArray("subscriptions")
        return (0 until items.length()).map { subscription(items.getJSONObject(it)) }
    }

    /**
     * The reply is the new subscription, parsed like one entry of getSubscriptions.
     */
    fun subscribe(channel: String): NotificationsSubscriptionItemDTO =
        subscription(request("POST", "me/subscriptions", JSONObject().put("channel", channel)))

    fun unsubscribe(subscriptionId: String) {
        request("DELETE", "me/subscriptions/$subscriptionId")
    }

    /**
     * createdAt must be text that ZonedDateTime.parse accepts, otherwise DateTimeParseException is
     * thrown; a blank or missing value gives null.
     */
    private fun message(m: JSONObject): ChatMessage {
        val message = ChatMessage(
            m.getString("id"), m.getString("text"), m.getString("authorId"), m.optString("authorName"),
            m.optString("createdAt").ifBlank { null }?.let { ZonedDateTime.parse(it) })
        // Names from a message are only a fallback: an author already known from getGroups or
        // signIn keeps that entry. Example: authorName "X Y Z" splits at the first space into
        // first name "X" and last name "Y Z"; a single word gives an empty last name.
        if (AppsUsersRepository.getMember(message.authorId) == null) {
            val name = message.authorName.split(" ", limit = 2)
            AppsUsersRepository.addMember(PeopleGroupMember(message.authorId, name[0], name.getOrElse(1) { "" }, null))
        }
        return message
    }

    /**
     * Both id and channel are required; a missing one throws JSONException.
     */
    private fun subscription(s: JSONObject) = NotificationsSubscriptionItemDTO(s.getString("id"), s.getString("channel"))

    private fun strings(array: JSONArray?): List<String> =
        if (array == null) emptyList() else (0 until array.length()).map { array.getString(it) }

    /**
     * The path is appended to the base as is and carries no leading slash, so the configured base
     * must end with one.
     */
    private fun request(method: String, path: String, body: JSONObject? = null): JSONObject {
        val connection = URL(LibApplication.getInstance().config.hubBaseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            // Each call waits at most 15 seconds to connect and 15 more for each read.
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            // Sent on every call once a token is held, login included.
            token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // Writing the body sends the request; toByteArray encodes as UTF-8, matching JSON.
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val code = connection.responseCode
            // errorStream can be null when the failed reply has no body; the next line then reads
            // empty text.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
            // An empty reply reads as an empty object, so calls whose reply has no body still
            // succeed; text that isn't JSON throws JSONException, which this method does not
            // catch.
            val json = if (text.isBlank()) JSONObject() else JSONObject(text)
            if (code !in 200..299) {
                // Uses the reply's error field when present, otherwise for example "HTTP 404".
                throw THubException(json.optString("error", "HTTP $code"))
            }
            return json
        } catch (e: IOException) {
            // Timeouts and connection failures become THubException so callers catch one type; the
            // THubException thrown for a bad status is not an IOException and passes through
            // unchanged.
            throw THubException(e.message ?: e.toString())
        } finally {
            // Runs on success and on every failure, so no connection is left open.
            connection.disconnect()
        }
    }
}
