/*
 * Hosts the people groups area as two swiped pages with tabs: page 0 is the user's groups and page
 * 1 is all groups. A child page can send the MoveToAllGroups result through the child fragment
 * manager to switch the pager to page 1. Once a church is set and the view exists, the tabs take
 * the church's theme.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentPeopleGroupsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.ThemeHelper

/**
 * The people groups area: the "My groups" and "All groups" pages; a page's MoveToAllGroups
 * result turns to all groups.
 */
class PeopleGroupsFragment : AbstractFragment<PeopleGroupsArea, ChurchActivity>() {

    private var _binding: FragmentPeopleGroupsBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPeopleGroupsBinding.inflate(inflater, container, false)
        // FragmentStateAdapter(this) hosts the pages in this fragment's child manager, so the
        // result listener below is registered on childFragmentManager.
        binding.pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2
            override fun createFragment(position: Int): Fragment =
                if (position == 0) MyGroupsListFragment.newInstance(arguments)
                else AllGroupsListFragment.newInstance(arguments)
        }
        // Tab titles use the same position order as createFragment; changing one means changing
        // both.
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.text = getString(if (position == 0) R.string.peoplegroups_my_groups else R.string.peoplegroups_all_groups)
        }.attach()
        // Tied to this fragment's lifecycle, so results arrive only while it is at least started.
        // The result's bundle is ignored.
        childFragmentManager.setFragmentResultListener("MoveToAllGroups", this) { _, _ ->
            binding.pager.currentItem = 1
        }
        return binding.root
    }

    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        if (newChurch != null && _binding != null) {
            ThemeHelper.setTabLayoutChurchTheme(newChurch, resources, binding.tabLayout)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): PeopleGroupsFragment {
            return PeopleGroupsFragment().apply { arguments = args }
        }
    }
}
