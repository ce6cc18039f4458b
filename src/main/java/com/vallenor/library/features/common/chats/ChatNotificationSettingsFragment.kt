/*
 * Shows two switches for a group chat's notifications and keeps them in step with the user's hub
 * subscriptions. setChurch finds the chat named in the arguments and shows what is already known.
 * It then fetches the subscriptions on the app executor and stores the matching ones on the chat
 * before redrawing. Turning a switch calls subscribe, which changes the hub subscription in the
 * background and then redraws, so the switches show what the chat object holds.
 */
package com.vallenor.library.features.common.chats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.FragmentChatNotificationSettingsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.AppsGroupChat
import com.vallenor.library.model.Church

/**
 * A group chat's notifications: new messages and mentions, each a subscription to the chat's
 * channel on the user hub.
 */
class ChatNotificationSettingsFragment : AbstractFragment<GroupsChatsArea, LibAbstractActivity<*>>() {

    private var _binding: FragmentChatNotificationSettingsBinding? = null
    private val binding get() = _binding!!
    private var chat: AppsGroupChat? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChatNotificationSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        if (newChurch == null || _binding == null) return
        // requireArguments throws IllegalStateException when the fragment has no arguments. With
        // no area, chat becomes null and the switches are shown disabled and off.
        chat = area?.getEntryById(requireArguments().getString("com.vallenor.XTRA_ENTRY_ID"))
        showSubscriptions()
        val c = chat ?: return
        appContext.executor.execute {
            // The hub's subscriptions of this user decide the switches' state.
            val subscriptions = try {
                THubManager.getSubscriptions()
            } catch (e: THubManager.THubException) {
                // A failed fetch leaves the chat's stored subscriptions, and so the switches, as
                // they were.
                return@execute
            }
            // firstOrNull keeps the first subscription on each channel, or null when there is
            // none, which shows that switch as off.
            c.messagesSubscription = subscriptions.firstOrNull { it.channel == c.notificationsMessagesChannel }
            c.mentionsSubscription = subscriptions.firstOrNull { it.channel == c.notificationsMentionsChannel }
            owner?.runOnUiThread { showSubscriptions() }
        }
    }

    private fun showSubscriptions() {
        if (_binding == null) return
        val c = chat
        // The listeners are removed before isChecked is set, so redrawing does not fire subscribe
        // for a change the code made itself.
        binding.newMessagesSwitch.setOnCheckedChangeListener(null)
        binding.mentionsSwitch.setOnCheckedChangeListener(null)
        binding.newMessagesSwitch.isEnabled = c != null && THubManager.isLoggedIn
        binding.mentionsSwitch.isEnabled = c != null && THubManager.isLoggedIn
        binding.newMessagesSwitch.isChecked = c?.messagesSubscription != null
        binding.mentionsSwitch.isChecked = c?.mentionsSubscription != null
        if (c == null) return
        binding.newMessagesSwitch.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, on ->
            subscribe(on, c.notificationsMessagesChannel) { c.messagesSubscription = it }
        })
        binding.mentionsSwitch.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, on ->
            subscribe(on, c.notificationsMentionsChannel) { c.mentionsSubscription = it }
        })
    }

    /**
     * Subscribes to the channel or drops its subscription, keeps the result, and shows the
     * switches as they then stand.
     */
    private fun subscribe(on: Boolean, channel: String, keep: (com.vallenor.library.notifications.NotificationsSubscriptionItemDTO?) -> Unit) {
        val c = chat ?: return
        // current is read before the background work starts. If both channel names are equal, the
        // messages subscription is used.
        val current = if (channel == c.notificationsMessagesChannel) c.messagesSubscription else c.mentionsSubscription
        appContext.executor.execute {
            try {
                if (on) {
                    keep(THubManager.subscribe(channel))
                } else if (current != null) {
                    THubManager.unsubscribe(current.id)
                    keep(null)
                }
            } catch (e: THubManager.THubException) {
                owner?.runOnUiThread { owner?.errorToast(e.message) }
            }
            // Redrawing after a failure sets the switch back to the kept state. For example, if
            // subscribing to mentions throws, mentionsSubscription stays null and the mentions
            // switch turns off again.
            owner?.runOnUiThread { showSubscriptions() }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): ChatNotificationSettingsFragment {
            return ChatNotificationSettingsFragment().apply { arguments = args }
        }
    }
}
