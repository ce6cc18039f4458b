/*
 * Base of the people groups pages. It inflates the list layout, gets the area's
 * PeopleGroupsViewModel from the owning activity under the area id, and reacts to its network
 * status. Subclasses choose which list they show by implementing updateGroupList and
 * displayResults and by attaching onGroupsChange to a list. A pull to refresh reloads through the
 * view model. Each status other than RUNNING redraws the results, and FAILED also shows the stored
 * error message.
 */
package com.vallenor.library.features.peoplegroups

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupsListBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

/**
 * A page of groups: a search field, the list with pull to refresh, and an empty state. The pages
 * of one area share their view models through the activity.
 */
abstract class AbstractGroupsListFragment : AbstractFragment<PeopleGroupsArea, ChurchActivity>() {

    protected var _binding: FragmentGroupsListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    val binding get() = _binding!!

    protected val recycler: RecyclerView get() = binding.groupsList
    /**
     * Cleared with the view, so a subclass builds a fresh one for the next view.
     */
    protected var adapter: GroupsListAdapter? = null
    protected var groupsViewModel: PeopleGroupsViewModel? = null
    var viewModelProvider: ViewModelProvider? = null

    /**
     * One observer instance, so a subclass can attach it to whichever list it shows.
     */
    protected val onGroupsChange = Observer<List<PeopleGroup>> { updateGroupList(it) }

    abstract fun displayResults()

    abstract fun updateGroupList(groupList: List<PeopleGroup>?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGroupsListBinding.inflate(inflater, container, false)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        // retrieveGroups ignores a pull while a load is already running.
        binding.swipeRefresh.setOnRefreshListener { groupsViewModel?.retrieveGroups() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        _binding = null
    }

    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        // Needs both a church and a live view; a setChurch call before onCreateView does nothing.
        if (newChurch == null || _binding == null) return
        // Keyed by area id in the activity's store, so both pages of one area get the same view
        // model and share one load.
        viewModelProvider = ViewModelProvider(owner!!, UserGroupViewModelFactory(appContext, newChurch, area!!.id))
        groupsViewModel = viewModelProvider!!.get(area!!.id, PeopleGroupsViewModel::class.java)
        groupsViewModel!!.networkStatus.observe(viewLifecycleOwner) { status ->
            binding.swipeRefresh.isRefreshing = status == NetworkState.Status.RUNNING
            if (status == NetworkState.Status.FAILED) {
                owner!!.showErrorSnackbar(binding.root, groupsViewModel!!.errorMessage ?: "", groupsViewModel!!.errorMessage ?: "")
            }
            // After SUCCESS or FAILED the subclass redraws from the current filtered list. On
            // FAILED, that is whatever the last good load left, or nothing.
            if (status != NetworkState.Status.RUNNING) displayResults()
        }
    }

    /**
     * Opens the group's details.
     */
    fun selectItem(group: PeopleGroup) {
        val intent = Intent(requireContext(), PeopleGroupDetailsActivity::class.java)
        // The details screen gets the area id and the group id.
        intent.putExtra(LibAbstractActivity.XTRA_AREA_ID, area!!.id)
        intent.putExtra(PeopleGroupDetailsActivity.XTRA_ENTRY_ID, group.id)
        startActivity(intent)
    }
}
