/*
 * Shows the chat of the live stream that the area's LiveStreamViewModel picked, and lets a
 * signed-in user post to it through THubManager. setChurch finds that stream, reuses its cached
 * chat when the ids match or attaches a new one, sets the input from the sign-in state, then loads
 * the messages. Hub calls run on the app executor, and their results come back on the owner's UI
 * thread. Any reply that touches views checks the binding first, because the view may be gone by
 * then. A successful send clears the input and loads the whole list again.
 */
package com.vallenor.library.features.livestream

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.databinding.FragmentChatRoomBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.Church
import com.vallenor.library.model.LivestreamChat
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

/**
 * The stream's chat on the user hub: its messages, the leaders' marked, and a field to send one
 * once signed in.
 */
class AppsChatRoomFragment : AbstractFragment<LiveStreamVideoArea, ChurchActivity>() {

    private var _binding: FragmentChatRoomBinding? = null
    private val binding get() = _binding!!
    /**
     * Set in setChurch; until then it is null, and loadMessages and send return at once.
     */
    private var chat: LivestreamChat? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentChatRoomBinding.inflate(inflater, container, false)
        binding.sendButton.setOnClickListener { send() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        if (newChurch == null) return
        // Both extras are required; a missing one throws here.
        val areaId = requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!
        val chatId = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")!!
        // Keyed by area id with the same factory as the other stream pages, so it shares their
        // view model. If no stream has loaded yet, the chat stays unset and nothing loads.
        val stream = ViewModelProvider(owner!!, UserGroupViewModelFactory(appContext, newChurch, areaId))
            .get(areaId, LiveStreamViewModel::class.java).liveStream.value ?: return
        // The chat is cached on the stream object, so reopening the same chat keeps its instance;
        // a different chat id replaces it.
        chat = stream.chat?.takeIf { it.id == chatId }
            ?: LivestreamChat(chatId, newChurch, areaId, stream.title ?: "", leaderIds = stream.appsChatLeaders)
                .also { stream.chat = it }
        // Signed-out users still see the messages but get a disabled field and button, with the
        // sign-in hint in place of the message hint.
        binding.messageInput.isEnabled = THubManager.isLoggedIn
        binding.sendButton.isEnabled = THubManager.isLoggedIn
        binding.messageInput.hint = getString(if (THubManager.isLoggedIn) R.string.chat_message_hint else R.string.chat_sign_in_to_send)
        loadMessages()
    }

    private fun loadMessages() {
        val chatId = chat?.id ?: return
        // Fetches on the executor; a hub failure shows a toast and leaves the shown list as it
        // was.
        appContext.executor.execute {
            val messages = try {
                THubManager.getMessages(chatId)
            } catch (e: THubManager.THubException) {
                owner?.runOnUiThread { owner?.errorToast(e.message) }
                return@execute
            }
            owner?.runOnUiThread { showMessages(messages) }
        }
    }

    private fun send() {
        val chatId = chat?.id ?: return
        // Trimmed, so a message made only of spaces is never sent.
        val text = binding.messageInput.editText?.text?.toString()?.trim() ?: ""
        if (text.isEmpty()) return
        // Stays off until the send ends either way, which blocks a second send of the same text.
        binding.sendButton.isEnabled = false
        appContext.executor.execute {
            val error = try {
                THubManager.sendMessage(chatId, text)
                null
            } catch (e: THubManager.THubException) {
                e.message
            }
            owner?.runOnUiThread {
                // The view may have been destroyed while the send ran.
                if (_binding == null) return@runOnUiThread
                binding.sendButton.isEnabled = true
                if (error == null) {
                    binding.messageInput.editText?.text = null
                    // The list is fetched again rather than adding the sent text locally.
                    loadMessages()
                } else {
                    owner?.errorToast(error)
                }
            }
        }
    }

    /**
     * One line a message: the author in bold, marked when a leader, then the text.
     */
    private fun showMessages(messages: List<ChatMessage>) {
        if (_binding == null) return
        binding.messagesList.removeAllViews()
        for (message in messages) {
            // For a leader, the name goes through the chat_leader_author format, and that whole
            // formatted string becomes the bold part.
            val author = if (chat?.isLeader(message.authorId) == true)
                getString(R.string.chat_leader_author, message.authorName) else message.authorName
            val line = SpannableStringBuilder(author).append(": ").append(message.text)
            // The span covers 0 until author.length, so only the author is bold. For author Ann
            // and text hi, the line is "Ann: hi" with Ann in bold.
            line.setSpan(StyleSpan(Typeface.BOLD), 0, author.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.messagesList.addView(TextView(requireContext()).apply {
                text = line
                setPadding(0, 8, 0, 8)
            })
        }
        // Posted so the scroll runs after the new rows are laid out; the binding is checked again
        // because the view may go in between.
        binding.messagesScroll.post { _binding?.messagesScroll?.fullScroll(View.FOCUS_DOWN) }
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): AppsChatRoomFragment {
            val fragment = AppsChatRoomFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
