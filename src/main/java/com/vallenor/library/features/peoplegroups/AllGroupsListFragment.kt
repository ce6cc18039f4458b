/*
 * Shows every group of the area in the list, filtered by the search field. It hides the find-group
 * button, feeds the search text into allGroupsFilter, and loads the groups only when no list has
 * loaded yet.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.view.View
import androidx.core.widget.doOnTextChanged
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup

/**
 * All the church's groups, each with its join button.
 */
class AllGroupsListFragment : AbstractGroupsListFragment() {

    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        if (null == newChurch || null == _binding) return
        binding.findGroupButton.visibility = View.GONE
        groupsViewModel!!.allGroups.observe(viewLifecycleOwner, onGroupsChange)
        binding.search.editText?.doOnTextChanged { s, _, _, _ ->
            groupsViewModel!!.allGroupsFilter.value = s.toString()
        }
        // Checks the unfiltered list, so a load done for the other page is reused here.
        if (groupsViewModel!!.allGroupsList.value == null) groupsViewModel!!.retrieveGroups()
    }

    override fun displayResults() {
        updateGroupList(groupsViewModel?.allGroups?.value)
    }

    override fun updateGroupList(groupList: List<PeopleGroup>?) {
        binding.noGroups.visibility = if (groupList.isNullOrEmpty()) View.VISIBLE else View.GONE
        if (null == adapter) {
            // Built on first use for each view; after that it only receives new lists.
            adapter = GroupsListAdapter(this, true)
            adapter!!.setHasStableIds(true)
            recycler.adapter = adapter
        }
        // A null list is submitted as empty, and the empty-state view shows.
        adapter!!.submitList(groupList ?: emptyList())
    }

    companion object {
        fun newInstance(args: Bundle?): AllGroupsListFragment {
            return AllGroupsListFragment().apply { arguments = args }
        }
    }
}
