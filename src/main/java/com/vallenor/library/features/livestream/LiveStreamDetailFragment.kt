/*
 * Shows one live stream as video, a countdown or a message, with chat and sermon-notes tabs, all
 * driven by a small state machine. setChurch gets a view model keyed by the area id and observes
 * its network status and live stream. Each emission, and each timer tick, computes a state with
 * currentState and passes it to setState, which runs an enter handler only when the state changes.
 * Every on* handler stops the one shared timer before showing or hiding panels and starting the
 * next timer, because the start methods schedule only while the timer field is null. onStop drops
 * the timer and player, and onStart enters the stream's state again.
 */
package com.vallenor.library.features.livestream

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.databinding.FragmentLivestreamVideoChatPlayerBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.media.ExoPlayerFragment
import com.vallenor.library.media.HTML5VideoFragment
import com.vallenor.library.media.Media
import com.vallenor.library.media.YoutubeFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class LiveStreamDetailFragment : AbstractFragment<LiveStreamVideoArea, ChurchActivity>() {

    /**
     * Possible screens. currentState tests them in a fixed order, and setState enters one only
     * when it differs from the current value.
     */
    private enum class LIVESTREAM_STATE
    {
        INITIAL,
        LOADING,
        NO_LIVESTREAM,
        COUNTDOWN_DATE,
        COUNTDOWN_SECONDS,
        COUNTDOWN_CHAT,
        LIVE,
        ENDED_CHAT,
        ENDED
    }

    /**
     * Set in onCreateView and cleared in onDestroy; the binding getter throws with !! if used
     * outside that window.
     */
    private var _binding: FragmentLivestreamVideoChatPlayerBinding? = null

    /**
     * Child fragment placed in videoPanel, kept so hideVideoPanel can remove it later.
     */
    private var player: Fragment? = null
    private var liveStreamViewModel: LiveStreamViewModel? = null
    private var liveStream: LiveStream? = null
    /**
     * The only scheduled timer; null means none is pending, which the start methods need before
     * they schedule.
     */
    private var timer: Timer? = null
    /**
     * INITIAL matches no handler, so assigning it lets the next setState re-enter whatever state
     * is current.
     */
    private var state = LIVESTREAM_STATE.INITIAL
    private var tabsAdapter: LiveStreamChatNotesTabsAdapter? = null
    private var tabsMediator: TabLayoutMediator? = null

    private val binding get() = _binding!!

    /**
     * FAILED clears the stream and shows no stream, RUNNING shows loading, and any other status
     * returns early so the live stream observer decides the state.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status> { networkState ->
        val state = when (networkState) {
            NetworkState.Status.FAILED -> {
                liveStream = null
                LIVESTREAM_STATE.NO_LIVESTREAM
            }
            NetworkState.Status.RUNNING -> {
                LIVESTREAM_STATE.LOADING
            }
            else -> return@Observer
        }
        setState(state)
    }
    private val onLiveStreamChange = Observer<LiveStream>
    {
        if (it != null) {
            liveStream = it

            // Show the stream title
            owner!!.title = it.title
            // The adapter is rebuilt on every emission so its page count and pages come from the
            // new stream.
            tabsAdapter = LiveStreamChatNotesTabsAdapter(this)
            binding.pager.adapter = tabsAdapter
            // The old mediator is detached before a new one binds the same tab layout and pager.
            tabsMediator?.detach()
            tabsMediator = TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
                tab.text = getString(if (position == 0 && it.enableChat) R.string.activity_videochat_tab_chat else R.string.activity_videochat_tab_sermon_notes)
            }.apply { attach() }

            // Takes effect only if the newly computed state differs from the current one.
            setState(currentState())
        }

    }

    inner class LiveStreamChatNotesTabsAdapter(fragment: LiveStreamDetailFragment)
        : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            // One page for chat when present, plus one for sermon notes only while the stream is
            // live, giving 0, 1 or 2 pages.
            // A failed load clears the stream, which leaves no page.
            return (if (liveStream?.hasChat == true) 1 else 0) + (if (hasSermonNotes() && liveStream?.isLive == true) 1 else 0)
        }

        /**
         * Page 0 is chat when the stream has chat; any other position gets sermon notes, built
         * from this fragment's arguments.
         */
        override fun createFragment(position: Int): Fragment {
            return if (position == 0 && liveStream!!.hasChat) {
                if (liveStream!!.appsChatId != null) {
                    // Copies the arguments so the entry id is added without changing this
                    // fragment's own bundle.
                    val args = Bundle(arguments)
                    args.putString("com.vallenor.XTRA_ENTRY_ID", liveStream!!.appsChatId)

                    // Apps Chat
                    AppsChatRoomFragment.newInstance(args)
                } else {
                    // TalkJS Chat
                    TalkJSChatFragment.newInstance(requireArguments())
                }
            } else {
                // Sermon Notes
                LiveStreamNoteDetailFragment.newInstance(arguments)
            }
        }

    }

    /**
     * Gives LOADING while no stream is known and NO_LIVESTREAM when either time is missing;
     * otherwise it checks in order: start on a later day, more than 30 minutes to start, under 30
     * minutes to start, live, chat ended under 30 minutes ago, then ENDED. With a start at 20:00
     * the same day, 19:00 gives nextTime 3,600,000 ms and COUNTDOWN_SECONDS, while 19:45 gives
     * 900,000 ms and COUNTDOWN_CHAT. A nextTime of exactly 1,800,000 fits neither countdown branch
     * and falls through to the live check.
     */
    private fun currentState(): LIVESTREAM_STATE
    {
        val startTime = liveStream?.finalStartTime?.time ?: -1
        val endTime = liveStream?.finalEndTime?.time ?: -1
        if (liveStream != null) {
            if (startTime == -1L || endTime == -1L) {
                return LIVESTREAM_STATE.NO_LIVESTREAM
            }
        } else {
            return LIVESTREAM_STATE.LOADING
        }

        val now = System.currentTimeMillis()
        val nextTime = startTime - now  // nextTime may be more than a day
        // Negative until the end time passes.
        val lastTime = now - endTime   // in millis , lastTime is the elapsed time since last endTime

        // A negative difference between today's date part and the start's date part means the
        // start is on a later day.
        val dateCountdownRequired: Boolean = DateUtils.getDatePartInSeconds(Date()) - DateUtils.getDatePartInSeconds(liveStream!!.finalStartTime) < 0 // start is on a later day
        val timeCountdownRequired = nextTime > 30 * 60 * 1000 // more than half an hour before the next livestream
        return if (dateCountdownRequired) {
            LIVESTREAM_STATE.COUNTDOWN_DATE
        } else if (timeCountdownRequired) {

            // We are in the same day and but a livestream is starting after half hour, so we can do countdown in seconds
            LIVESTREAM_STATE.COUNTDOWN_SECONDS
        } else if (nextTime > 0 && nextTime < 30 * 60 * 1000) {
            LIVESTREAM_STATE.COUNTDOWN_CHAT
        } else if (liveStream!!.isLive) {
            LIVESTREAM_STATE.LIVE
        } else if (lastTime < 30 * 60 * 1000 && liveStream!!.hasChat) {
            LIVESTREAM_STATE.ENDED_CHAT
        } else {
            LIVESTREAM_STATE.ENDED
        }
    }

    override fun getChurch(): Church? {
        return super.getChurch()
    }

    override fun getTitle(): String? {
        // Uses the stream title only once both the view model and a stream exist.
        return if (liveStreamViewModel != null && liveStream != null) liveStream!!.title else super.getTitle()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentLivestreamVideoChatPlayerBinding.inflate(inflater, container, false)
        val root = binding.root

        // After recreation, the child manager already holds the earlier player, which is found
        // again so it can still be removed.
        player = if (savedInstanceState == null) null else childFragmentManager.findFragmentById(
            R.id.videoPanel
        )
        // Both panels start hidden, and the LOADING state then makes videoMessagesPanel visible
        // again to show the loading text.
        binding.videoPanel.visibility = View.GONE
        binding.videoMessagesPanel.visibility = View.GONE
        setState(LIVESTREAM_STATE.LOADING)

        return  root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // onStop stopped the timer and dropped the player, so a stream shown again enters its
        // state anew, with the player still in the panel found again so that it can be removed.
        if (liveStream != null) {
            player = childFragmentManager.findFragmentById(R.id.videoPanel)
            // Without this reset, setState would skip re-entering a state equal to the one held
            // before onStop.
            state = LIVESTREAM_STATE.INITIAL
            setState(currentState())
        }
    }

    override fun onStop() {
        // Stopping the timer here keeps ticks from running while the fragment is not visible.
        stopTimer()

        // Drop the reference to the player fragment
        player = null
        super.onStop()
    }

    /**
     * Needs the view to exist, because it uses binding and viewLifecycleOwner.
     */
    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        if (newChurch != null) {
            // Scoped to the owner activity and keyed by the area id, so fragments with the same
            // area id share one view model.
            liveStreamViewModel = ViewModelProvider(owner!!,
                UserGroupViewModelFactory(
                    appContext,
                    newChurch,
                   requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!
                )
            ).get(requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!, LiveStreamViewModel::class.java)

            // fill visible components
            Glide.with(this)
                .load(newChurch.logoURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.videoCountDownChurchLogo)
            binding.churchName.text = newChurch.name
            binding.videoMessagesPanel.setBackgroundColor(newChurch.themeColor)

            ThemeHelper.setTabLayoutChurchTheme(newChurch, resources, binding.tabLayout)

            // Any exception from registering the observers is printed and not rethrown.
            try {
                liveStreamViewModel!!.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
                liveStreamViewModel!!.liveStream.observe(viewLifecycleOwner, onLiveStreamChange)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Each state value maps to one enter action, and setting the same value twice does nothing.
     */
    private fun setState(value: LIVESTREAM_STATE)
    {
        if (state != value) {
            state = value
            when (state) {
                LIVESTREAM_STATE.NO_LIVESTREAM -> onNoLivestream()
                LIVESTREAM_STATE.COUNTDOWN_DATE -> onCountDownDate()
                LIVESTREAM_STATE.COUNTDOWN_SECONDS -> onCountDownSeconds()
                LIVESTREAM_STATE.COUNTDOWN_CHAT -> onCountDownChat()
                LIVESTREAM_STATE.LIVE -> onLive()
                LIVESTREAM_STATE.ENDED_CHAT -> onEndedChat()
                LIVESTREAM_STATE.ENDED -> onEnded()
                LIVESTREAM_STATE.LOADING -> showVideoMessage (getString(R.string.loading), 24f)
                LIVESTREAM_STATE.INITIAL -> {}
            }
        }
    }

    private fun onNoLivestream()
    {
        stopTimer()
        hideVideoPanel()
        binding.tabLayout.visibility = View.GONE
        binding.pager.visibility = View.GONE

        // The secondary message line is cleared, so only the video message text remains.
        binding.messagesPanel!!.visibility = View.VISIBLE
        binding.message!!.text = null

        showVideoMessage(getString(R.string.activity_videochat_message_no_scheduled_livestream), 24f)
        binding.videoCountDownMessage.visibility = View.VISIBLE
    }

    /**
     * Shows the start date in the video area and hides the chat tabs. With chat, a too-early note
     * shows; without chat, the pager stays visible.
     */
    private fun onCountDownDate()
    {
        stopTimer()

        hideVideoPanel()
        startCountDownDayTimer()
        hideChatPanel()

        binding.messagesPanel.visibility = View.VISIBLE
        if (liveStream!!.hasChat) {
            binding.message.setText(R.string.activity_videochat_message_too_early)
            binding.pager.visibility = View.GONE
        }
        else
        {
            binding.message.text = null
            binding.pager.visibility = View.VISIBLE
        }
    }

    /**
     * The message panel and pager appear only when THubManager.isIdentified; otherwise the
     * messages panel is hidden.
     */
    private fun onCountDownSeconds()
    {
        stopTimer()

        hideVideoPanel()
        startCountDownSecondsTimer()
        hideChatPanel()

        if (THubManager.isIdentified) {
            binding.messagesPanel.visibility = View.VISIBLE
            if (!liveStream!!.hasChat) {
                binding.message.text = null
                binding.pager.visibility = View.VISIBLE
            }
            else
            {
                binding.message.setText(R.string.activity_videochat_message_too_early)
                binding.pager.visibility = View.GONE
            }
        } else {
            binding.messagesPanel.visibility = View.GONE
        }
    }

    /**
     * Reuses the seconds countdown, then showChatPanel opens chat and hides the messages panel.
     */
    private fun onCountDownChat()
    {
        stopTimer()

        hideVideoPanel()
        onCountDownSeconds()
        showChatPanel()
    }
    /**
     * The video and chat are shown, and a timer fires at the end time to move to the next state.
     */
    private fun onLive()
    {
        stopTimer()

        showVideoPanel()
        showChatPanel()
        refreshSermonNotes()

        startLiveTimer()
    }

    /**
     * The 30 minutes shown here match the 30-minute window after the end that currentState uses
     * for ENDED_CHAT.
     */
    private fun onEndedChat()
    {
        stopTimer()

        hideVideoPanel()

        // show chat here..
        if (liveStream!!.hasChat) {
            val minutesCount = 30
            showVideoMessage(getString(R.string.activity_videochat_message_chat_kept_few_minutes, minutesCount), 24f)
            binding.videoCountDownMessage.visibility = View.GONE
            refreshSermonNotes()
            startEndChatExtraTimeTimer()
        }
    }

    /**
     * Ending shows the same screen as having no stream.
     */
    private fun onEnded()
    {
        stopTimer()
        onNoLivestream()
    }

    /**
     * One-shot timer at the instant given by the start time's date part in seconds, after an
     * immediate display update.
     */
    private fun startCountDownDayTimer()
    {
        if (timer == null) {
            val l = DateUtils.getDatePartInSeconds(liveStream!!.finalStartTime)
            val d = Date(l * 1000)
            updateVideoCountDown()
            timer = Timer()
            timer!!.schedule(object: TimerTask() {
                override fun run() {
                    owner!!.runOnUiThread {
                        // While still in COUNTDOWN_DATE it refreshes the text; otherwise it stops
                        // the timer first so the entered state can start its own.
                        val state = currentState()
                        when(state)
                        {
                            LIVESTREAM_STATE.COUNTDOWN_DATE -> updateVideoCountDown()
                            else -> stopTimer()
                        }
                        setState(state)
                    }
                }
            }, d)
        }
    }

    /**
     * Ticks every second from now, redrawing the countdown while in either countdown state.
     */
    private fun startCountDownSecondsTimer()
    {
        if (timer == null)
        {
            timer = Timer()
            timer!!.schedule(object: TimerTask()
                {
                    override fun run()
                    {
                        owner!!.runOnUiThread {
                            val state = currentState()
                            when(state)
                            {
                                LIVESTREAM_STATE.COUNTDOWN_SECONDS,
                                LIVESTREAM_STATE.COUNTDOWN_CHAT -> updateVideoCountDown()
                                else -> stopTimer()
                            }
                            setState(state)
                        }
                    }
                },
                0, 1000);
        }
    }

    /**
     * One-shot at finalEndTime, re-evaluating then, which usually leads to ENDED_CHAT or ENDED.
     */
    private fun startLiveTimer()
    {
        if (timer == null) {
            val finalEndTime = liveStream!!.finalEndTime
            timer = Timer()
            timer!!.schedule(object: TimerTask()
            {
                override fun run()
                {
                    owner!!.runOnUiThread {
                        setState(currentState())
                    }
                }
            }, finalEndTime)
        }
    }

    /**
     * Fires 30 minutes after the end. An end at 21:00 fires at 21:30, where lastTime is 1,800,000,
     * which is not below the limit, so currentState gives ENDED.
     */
    private fun startEndChatExtraTimeTimer() {
            if (timer == null) {
                val minutesCount: Long = 30
                val oneMinute: Long = 60 * 1000
                val d = Date(liveStream!!.finalEndTime!!.time + (minutesCount * oneMinute))
                timer = Timer()
                timer!!.schedule(object : TimerTask() {
                    override fun run() {
                        owner!!.runOnUiThread {

                            // Move this to the next state:
                            setState(currentState())
                        }
                    }
                }, d)
            }
    }

    /**
     * cancel drops pending tasks and purge removes them from the queue; nulling the field lets a
     * start method schedule again.
     */
    private fun stopTimer()
    {
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
    }

    /**
     * notifyDataSetChanged makes the adapter recount pages, and the notes page counts only while
     * the stream is live.
     */
    private fun refreshSermonNotes()
    {
        if (liveStream != null && tabsAdapter != null) {
            tabsAdapter!!.notifyDataSetChanged()
            updateTabsVisibility()
        }
    }

    private fun hasSermonNotes(): Boolean
    {
        return liveStream?.sermonNotesUrl != null
    }

    /**
     * The tab strip appears only when both a chat page and a notes page are possible.
     */
    private fun updateTabsVisibility() {
        binding.tabLayout.visibility = if (liveStream!!.hasChat && hasSermonNotes()) View.VISIBLE else View.GONE
    }

    /**
     * updateTabsVisibility runs last, so the tab strip set visible for chat is hidden again when
     * there are no sermon notes.
     */
    private fun showChatPanel()
    {
        binding.messagesPanel!!.visibility = View.GONE

        if (liveStream!!.hasChat) {
            binding.tabLayout.visibility = View.VISIBLE
            binding.pager.visibility = View.VISIBLE
        }

        updateTabsVisibility()
    }

    private fun hideChatPanel()
    {
        binding.tabLayout.visibility = View.GONE
        binding.pager.visibility = View.GONE
    }

    /**
     * Hides the message overlay and puts a player for the stream URL in videoPanel when the stream
     * has a video URL.
     */
    private fun showVideoPanel()
    {
        binding.videoMessagesPanel.visibility = View.GONE
        binding.videoPanel.visibility = View.VISIBLE

        if (liveStream!!.hasVideoURL())
        {
            // Simulated streams join mid-play. With a start at 20:00:00 and now 20:05:30, playback
            // starts at 330 seconds, and real streams start at 0.
            val startSeconds = if (liveStream!!.isSimulated) (System.currentTimeMillis() - liveStream!!.finalStartTime!!.time).toInt() / 1000 else 0

            player = if (Media.isYoutubeVideo(liveStream!!.videoURL))
            {
                YoutubeFragment.newInstance(Media.getYoutubeId(liveStream!!.videoURL), startSeconds)
            }
            else if (Media.isHTML5Video(liveStream!!.videoURL))
            {
               val url = Media.getHTML5PlayerUrl(liveStream!!.videoURL)
                // With no player URL, the panel is hidden and no fragment is placed.
                if (url == null)
                {
                    hideVideoPanel()
                    return
                } else {
                    HTML5VideoFragment.newInstance(url, startSeconds)
                }
            }
            else
            {
                ExoPlayerFragment.newInstance(liveStream!!.videoURL, false)
            }

            val transaction = childFragmentManager.beginTransaction()
            // replace swaps out any fragment already in the panel.
            transaction.replace(R.id.videoPanel, player!!).commit()
        }
    }

    /**
     * Hides the panel and removes the tracked player from the child fragment manager.
     */
    private fun hideVideoPanel()
    {
        binding.videoPanel!!.visibility = View.GONE

        if (player != null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(player!!).commit()
            player = null
        }
    }

    /**
     * Returns true when it shows a date or has no stream, and false when it shows a clock; callers
     * here ignore the result. With 3,909,000 ms left, hours is 1, minutes is 309,000 / 60,000 = 5,
     * and seconds is 9,000 / 1000 = 9, which gives "01:05:09".
     */
    private fun updateVideoCountDown(): Boolean
    {
        if (liveStream != null) {
            val startDate = DateUtils.getDatePartInSeconds(liveStream!!.finalStartTime)
            val nowDate = DateUtils.getDatePartInSeconds(Date())

            val diff = nowDate - startDate
            if (diff < 0) {
                // The stream starts on a later day:
                // show date instead
                val s = DateUtils.formatShortDateTime(owner, liveStream!!.finalStartTime)
                showVideoMessage(s, 24f)
                return true
            } else {
                val countDownStartTime = liveStream!!.finalStartTime!!.time

                val timeLeft = countDownStartTime - System.currentTimeMillis()
                val hours = timeLeft / (1000 * 60 * 60)
                val minutes = (timeLeft - (1000 * 60 * 60 * hours)) / (1000 * 60)
                val seconds = (timeLeft - (1000 * 60 * 60 * hours) - (1000 * 60 * minutes)) / 1000

                val s = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                showVideoMessage(s, 36f)
                return false
            }
        }
        return true
    }

    /**
     * The size is in sp: 24 for messages and dates, 36 for countdown digits.
     */
    private fun showVideoMessage(txt: String, textSize: Float)
    {
        binding.videoMessagesPanel.visibility = View.VISIBLE

        binding.videoCountDown.text = txt
        binding.videoCountDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    companion object {
        private const val DEBUG = false
        private val TAG = LiveStreamDetailFragment::class.java.simpleName
        /**
         * The bundle must hold the area id read in setChurch, and the chat and notes pages reuse
         * it.
         */
        fun newInstance(args: Bundle?): LiveStreamDetailFragment {
            val fragment = LiveStreamDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
