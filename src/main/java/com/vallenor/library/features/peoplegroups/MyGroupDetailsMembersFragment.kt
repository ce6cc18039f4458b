/*
 * Lists a group's members on the group details screen, using the activity's UserGroupViewModel.
 * Each new group value rebuilds the list adapter from the members and from whether the user leads
 * the group, then reapplies any search text already typed. Removal goes through a confirm dialog
 * to the view model, and errors from the view model show as toasts. The invite action shares a
 * text built from the group title and the church name.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailsMembersBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.util.ShareHelper
import com.vallenor.library.util.Utils

/**
 * The members of a group, behind an invite row, with a search filter; a leader can remove
 * another member.
 */
class MyGroupDetailsMembersFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

    private var _binding: FragmentGroupMyDetailsMembersBinding? = null
    private val binding get() = _binding!!
    /**
     * Set in onCreateView from the owning activity, so setChurch must run after it; the binding
     * check in setChurch ensures this.
     */
    lateinit var viewModel: UserGroupViewModel
    private var adapter: MyGroupDetailsMembersListAdapter? = null

    /**
     * Public so that the list's rows can read the church.
     */
    public override fun getChurch(): Church? {
        return super.getChurch()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGroupMyDetailsMembersBinding.inflate(inflater, container, false)
        viewModel = owner!!.viewModel
        binding.membersList.layoutManager = LinearLayoutManager(requireContext())
        // Filters the current adapter. Before the first group arrives there is none, and the typed
        // text is applied once an adapter exists.
        binding.search.editText?.doOnTextChanged { s, _, _, _ -> adapter?.filter?.filter(s) }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        if (newChurch == null || _binding == null) return
        viewModel.group.observe(viewLifecycleOwner) { group ->
            adapter = MyGroupDetailsMembersListAdapter(this, group.members.toList(), group.getAmILeader())
            binding.membersList.adapter = adapter
            // Each new adapter starts unfiltered, so text still in the search field is applied
            // again.
            binding.search.editText?.text?.let { if (it.isNotEmpty()) adapter!!.filter.filter(it) }
        }
        viewModel.error.observe(viewLifecycleOwner) { result ->
            if (result != null) owner?.errorToast(result.cause)
        }
    }

    /**
     * Offers to remove the member from the group.
     */
    fun selectMember(member: PeopleGroupMember) {
        // Nothing changes unless the positive button is pressed. The outcome is not handled here;
        // the group and error observers pick up whatever the view model posts.
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.peoplegroups_remove_member_question, member.getFullName()))
            .setPositiveButton(R.string.peoplegroups_remove_member) { _, _ -> viewModel.removeMember(member) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Shares an invitation to the group.
     */
    fun inviteFriends() {
        // With no group yet, there is nothing to share.
        val group = viewModel.group.value ?: return
        val text = getString(R.string.peoplegroups_invite_text, group.title, church?.name)
        // The text is passed twice: once converted by Utils.fromHtml and once as the raw string.
        ShareHelper(owner, R.string.peoplegroups_invite_title, "", group.title, Utils.fromHtml(text), text, null).share()
    }

    companion object {
        fun newInstance(args: Bundle?): MyGroupDetailsMembersFragment {
            return MyGroupDetailsMembersFragment().apply { arguments = args }
        }
    }
}
