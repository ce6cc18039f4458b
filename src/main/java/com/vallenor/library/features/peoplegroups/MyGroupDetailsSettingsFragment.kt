/*
 * Shows a group's settings as tabs in a ViewPager2: an info tab always, plus a chat notification
 * tab when the group has a chat. The view model comes from the owning activity when the view is
 * created. Observers on the group and join status are registered only once a non-null church
 * arrives through setChurch. Each group update rebuilds the tabs adapter and relinks the tab
 * strip, because the adapter fixes its tab count when constructed.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailsSettingsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.chats.ChatNotificationSettingsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.google.android.material.tabs.TabLayoutMediator

class MyGroupDetailsSettingsFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {
    private var _binding: FragmentGroupMyDetailsSettingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    lateinit var viewModel: UserGroupViewModel
    private var tabsAdapter: MyGroupSettingsTabsAdapter? = null
    private var tabsMediator: TabLayoutMediator? = null
    private var group: PeopleGroup? = null

    /**
     * Last join state seen while both group and church were known; it is only recorded here.
     */
    private var previousJoinState:PeopleGroup.JOIN_STATE? = null

    private val onGroupChange = Observer<PeopleGroup> {
        it?.let { _group ->
            group = _group
            // group is assigned first because the new adapter reads it in its constructor to
            // decide the tab count.
            tabsAdapter = MyGroupSettingsTabsAdapter(this@MyGroupDetailsSettingsFragment)
            binding.pager.adapter = tabsAdapter
            // The old mediator is detached before a new one attaches to the same TabLayout and
            // pager.
            tabsMediator?.detach()
            tabsMediator = TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
                tab.text = getString(if (position == 0) R.string.peoplegroups_details_info_title else R.string.peoplegroups_details_notifications_title)
            }.apply { attach() }
        }
    }

    private val onGroupJoinStateChange = Observer<PeopleGroup.JOIN_STATE> {
        if (previousJoinState != it && group!=null && church!=null) {
            previousJoinState = it
        }
    }

    class MyGroupSettingsTabsAdapter(private val fragment: MyGroupDetailsSettingsFragment) : FragmentStateAdapter(fragment) {
        /**
         * Read once, so a later change to the group needs a new adapter, which onGroupChange
         * supplies.
         */
        private val hasChat: Boolean = fragment.group?.getHasChat() ?: false

        override fun getItemCount(): Int {
            return if (hasChat) 2 else 1
        }

        override fun createFragment(position: Int): Fragment =
            if (position == 0)
                MyGroupDetailsInfoFragment.newInstance(fragment.arguments)
            else
                ChatNotificationSettingsFragment.newInstance(fragment.arguments!!.also {
                    // Writes the chats area id into the settings fragment's own arguments bundle
                    // in place, not into a copy. A church without a chats area throws here.
                    it.putString("com.vallenor.XTRA_AREA_ID", (fragment.church!!.getAreaByType("chats")!! as GroupsChatsArea).id)
                })
    }

    companion object {
        private val TAG = MyGroupDetailsSettingsFragment::class.java.simpleName
        private const val DEBUG = false

        fun newInstance(args: Bundle?) : MyGroupDetailsSettingsFragment {
            val fragment = MyGroupDetailsSettingsFragment()
            // The bundle is stored as given, not copied.
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only delegates to the inherited getter; the override exposes it as public.
     */
    public override fun getChurch(): Church? {
        return super.getChurch()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGroupMyDetailsSettingsBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener {
            owner!!.onBackPressed()
        }
        // Needs the owning activity to be attached, and takes the view model from it.
        viewModel = owner!!.viewModel
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so it is not held after the view is gone.
        _binding = null
    }

    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)

        if (newChurch != null && binding!=null) {
            // Uses viewLifecycleOwner, so this must run while the view exists; both observers are
            // removed automatically when the view is destroyed.
            viewModel.group.observe(viewLifecycleOwner, onGroupChange)
            viewModel.joinStatus.observe(viewLifecycleOwner, onGroupJoinStateChange)
        }
    }
}
