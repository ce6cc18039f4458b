/*
 * Shows the user's own people groups from the shared view model and switches between an
 * empty-state panel and the swipe-refresh list. Once a church is set, the search field and find
 * button post a "MoveToAllGroups" fragment result, typed text goes to myGroupsFilter, the myGroups
 * data is observed, and groups are requested; onResume requests them again. updateGroupList
 * decides which view shows and attaches the adapter.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup

class MyGroupsListFragment : AbstractGroupsListFragment() {

	companion object {

		private val TAG = MyGroupsListFragment::class.java.simpleName
		private const val DEBUG = false

		fun newInstance(args: Bundle?): MyGroupsListFragment {
			val fragment = MyGroupsListFragment().apply {
				arguments = args
			}
			return fragment
		}

	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		super.onCreateView(inflater, container, savedInstanceState)
		binding.noGroups.visibility = View.GONE
		binding.swipeRefresh.visibility = View.VISIBLE
		return binding.root
	}

	override fun setChurch(newChurch: Church?) {
		super.setChurch(newChurch)
		// Both a church and a live view binding are required; without either, no listeners are
		// attached and no retrieval starts.
		if (null == newChurch || null == _binding) return
		binding.search.editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
			// Move to all-groups page if My Groups list is empty and user taps on search field
			if (hasFocus) {
				// A null adapter counts as zero items, so focusing search before any list exists
				// also hands off to all groups.
				if ((adapter?.itemCount ?: 0) == 0) {
					setFragmentResult("MoveToAllGroups", bundleOf("MoveToAllGroups" to true))
					v.clearFocus()
				}
			}
		}
		binding.findGroupButton.setOnClickListener {
			// Move to all-groups page
			setFragmentResult("MoveToAllGroups", bundleOf("MoveToAllGroups" to true))
		}
		groupsViewModel!!.myGroups.observe(viewLifecycleOwner, onGroupsChange)
		binding.search.editText?.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				// NOP
			}
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
				// NOP
			}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				groupsViewModel!!.myGroupsFilter.postValue(s.toString())
			}
		})
		groupsViewModel!!.retrieveGroups()
	}

	override fun displayResults() {
		// A missing view model or list yields a null size, treated as 0, so the empty panel shows.
		groupsViewModel?.myGroupsList?.value?.size.let { count ->
			if (count ?: 0 > 0) {
				binding.noGroups.visibility = View.GONE
				binding.swipeRefresh.visibility = View.VISIBLE
			}
			else {
				binding.noGroups.visibility = View.VISIBLE
				binding.swipeRefresh.visibility = View.GONE
			}
		}
	}

	override fun onResume() {
		super.onResume()
		groupsViewModel?.retrieveGroups()
	}

	override fun updateGroupList(groupList: List<PeopleGroup>?) {
		// A null list is empty; an empty list counts only with a blank filter, so filter "abc"
		// matching nothing keeps the list visible.
		val hide = groupList?.let { it.isEmpty() && groupsViewModel!!.myGroupsFilter.value.isNullOrBlank() } ?: true
		binding.noGroups.visibility = if (hide) View.VISIBLE else View.GONE
		binding.swipeRefresh.visibility = if (hide) View.GONE else View.VISIBLE
		if (hide) {
			// Detaching the adapter while the empty state shows; the adapter itself is kept, emptied
			// so that its item count tells the search field there are no groups, and reattached
			// below when groups arrive.
			adapter?.submitList(groupList)
			recycler.adapter = null
		}
		else {
			if (null == adapter) {
				// Create new adapter
				adapter = GroupsListAdapter(this, false)
				// RecyclerView rejects this change once the adapter has observers, so it is set
				// before attaching.
				adapter!!.setHasStableIds(true)
			}
			// Reattaches the adapter detached by the empty branch.
			if (null == recycler.adapter) {
				recycler.adapter = adapter
			}
			adapter!!.submitList(groupList)
			recycler.scheduleLayoutAnimation()
		}
	}

}
