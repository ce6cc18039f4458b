/*
 * Feeds a RecyclerView with a fixed invite row at position 0 followed by one row per group member,
 * and narrows the member rows by a name search through its Filter. The filter searches initialData
 * rather than the current list and hands its matches to updateDataSet, which swaps dataSet and
 * redraws every row. Member rows become tappable only when the viewer is a leader and the row is
 * not their own, and a tap goes to the fragment's selectMember. The invite row sends taps to
 * inviteFriends.
 */
package com.vallenor.library.features.peoplegroups

import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.MyGroupDetailsMembersInviteItemBinding
import com.vallenor.library.databinding.MyGroupDetailsMembersItemBinding
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.PeopleGroupMember

import java.util.Locale

class MyGroupDetailsMembersListAdapter(
    val fragment: MyGroupDetailsMembersFragment,
    val initialData: List<PeopleGroupMember>,
    val isLeader: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Working copy shown on screen, kept apart from initialData so filtering can shrink it while
     * the full roster stays available to search.
     */
    val dataSet: MutableList<PeopleGroupMember> = ArrayList(initialData)

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // An empty query restores the whole roster. Otherwise the match is a
                // case-insensitive substring test on the full name in the default locale, so "an"
                // matches both "Dana Cole" and "ANNA".
                val matches = (if (constraint.toString().isEmpty()) initialData else initialData.filter {
                    it.getFullName().toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))
                })
                val results = FilterResults()
                results.values = matches
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // The cast is unchecked, but values holds the list built in performFiltering.
                updateDataSet(results?.values as List<PeopleGroupMember>)
            }
        }
    }

    override fun getItemCount(): Int {
        // One extra slot for the invite row, so three members give a count of 4.
        return 1 + dataSet.size
    }

    override fun getItemViewType(position: Int): Int {
        // View type 0 is the invite row and 1 is a member row; onCreateViewHolder branches on
        // these same values.
        return if (position == 0) 0 else 1
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            (viewHolder as AddMemberViewHolder).bindItem(fragment)
        } else {
            // Member rows are offset by the invite row, so position 2 reads dataSet[1].
            val member = dataSet[position - 1]
            (viewHolder as GroupMemberViewHolder).bindItem(fragment, member)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder = if (viewType == 0) {
            val binding = MyGroupDetailsMembersInviteItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            AddMemberViewHolder(binding)
        } else {
            val binding = MyGroupDetailsMembersItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            GroupMemberViewHolder(binding, isLeader)
        }
        return viewHolder
    }

    /**
     * Clears and refills the same list object, so passing initialData, as an empty filter does,
     * never empties the roster. notifyDataSetChanged rebinds every row, including the invite row.
     */
    fun updateDataSet(newData: List<PeopleGroupMember>) {
        dataSet.clear()
        dataSet.addAll(newData)
        notifyDataSetChanged()
    }

    class GroupMemberViewHolder(val binding: MyGroupDetailsMembersItemBinding, val isLeader: Boolean) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        lateinit var fragment: MyGroupDetailsMembersFragment
        lateinit var member: PeopleGroupMember
        /**
         * Captured once from the inflated layout, so a recycled holder whose foreground was
         * cleared for an inert row can get the press highlight back.
         */
        private val pressForeground = binding.root.foreground

        fun bindItem(fragment: MyGroupDetailsMembersFragment, member: PeopleGroupMember) {
            this.fragment = fragment
            this.member = member
            // Assumes the view model already holds a group; a null value throws here.
            val group = fragment.viewModel.group.value!!
            PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, member, 86f)

            binding.apply {
                name.text = member.getFullName()
                // INVISIBLE rather than GONE keeps the badge's space reserved in rows without it.
                leader.visibility = if (group.isLeader(member)) View.VISIBLE else View.INVISIBLE
            }

            // Leaders can select any member except themselves
            val isCurrentUser = (member.getPeopleUserId() == THubManager.user?.peopleUserId)
            // A non-leader sees every row inert, while a leader sees every row tappable except
            // their own.
            if (!isLeader || isCurrentUser) {
                binding.root.isClickable = false
                binding.root.isFocusable = false
                // The guard limits clearing the foreground to API 23 and up, where View has a
                // foreground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    binding.root.foreground = null
                }
            } else {
                binding.root.isFocusable = true
                binding.root.foreground = pressForeground
                // setOnClickListener also makes the view clickable again after an earlier bind of
                // this recycled holder turned that off.
                binding.root.setOnClickListener(this)
            }
        }

        override fun onClick(v: View?) {
            fragment.selectMember(member)
        }
    }

    class AddMemberViewHolder(val binding: MyGroupDetailsMembersInviteItemBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        lateinit var fragment: MyGroupDetailsMembersFragment

        fun bindItem(fragment: MyGroupDetailsMembersFragment) {
            this.fragment = fragment
            // Tints the invite icon with the church theme colour; the fragment's church must
            // already be set or this throws.
            binding.avatar.iconTint = ColorStateList.valueOf(fragment.church!!.themeColor)
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            fragment.inviteFriends()
        }
    }

    companion object {
        private val TAG = MyGroupDetailsMembersListAdapter::class.java.simpleName
        private const val DEBUG = false
    }
}
