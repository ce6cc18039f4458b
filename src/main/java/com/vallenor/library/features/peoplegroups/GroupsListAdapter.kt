package com.vallenor.library.features.peoplegroups

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.bumptech.glide.Glide
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemGroupBinding
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.view.recyclerView.BindableViewHolder

/**
 * Adapter for displaying a list of users' [PeopleGroup].
 */
class GroupsListAdapter constructor(
    val fragment: AbstractGroupsListFragment,
    val showJoinButton: Boolean
) : ListAdapter<PeopleGroup, GroupsListAdapter.GroupViewHolder>(DIFF_CALLBACK) {

    /**
     * Last children position during list scroll.
     */
    private var lastPosition: Int = -1

    /**
     * Starts a view list animation.
     *
     * @param viewToAnimate The view to be animated.
     * @param position The view position of the list.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {
        // Only rows at a position higher than any animated before play the fall-down animation, so
        // scrolling back up does not animate rows again. Because lastPosition never decreases, a
        // row that comes back to a lower position after the list changes is not animated either.
        if (position > lastPosition) {
            // Get the animation object.
            val animation = AnimationUtils.loadAnimation(
                viewToAnimate.context,
                R.anim.item_animation_fall_down
            )

            // Start animation.
            viewToAnimate.startAnimation(animation)
            // lastPosition is not reset when the list is replaced, so rows of a new list only
            // animate past the highest position already animated.
            lastPosition = position
        }
    }

    /**
     * See [RecyclerView.Adapter.getItemId].
     */
    override fun getItemId(position: Int): Long {
        // Generate a numeric id from a given String id.
        // The hashes of the string's two halves are weighted by prime factors
        // and added to the whole string's hash weighted by a third prime factor.
        val id = getItem(position).id
        // Example: for an id of length 5 the halves are the substrings 0..2 and 2..5. Int
        // multiplication and addition wrap on overflow before the widening to Long, so two
        // different ids can produce the same item id.
        return (id.substring(0, id.length / 2).hashCode() * 17
                + id.substring(id.length / 2, id.length).hashCode() * 37
                + id.hashCode() * 71).toLong()
    }

    /**
     * See [RecyclerView.Adapter.onBindViewHolder].
     */
    override fun onBindViewHolder(viewHolder: GroupViewHolder, position: Int) {
        // Bind item
        getItem(position)?.let { viewHolder.bindItem(it) }
        // Here you apply the animation when the view is bound
        setAnimation(viewHolder.itemView, position)
    }

    /**
     * See [RecyclerView.Adapter.onCreateViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = ListitemGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GroupViewHolder(binding)
    }

    /**
     * See [RecyclerView.Adapter.onViewAttachedToWindow].
     */
    override fun onViewAttachedToWindow(viewHolder: GroupViewHolder) {
        // The lifecycle moves to RESUMED before super is called, so observers added in bindItem
        // start getting values as soon as the row is on screen. If bind has not run yet the
        // registry is null and this does nothing.
        viewHolder.resumeLifecycle()
        super.onViewAttachedToWindow(viewHolder)
    }

    /**
     * See [RecyclerView.Adapter.onViewDetachedFromWindow].
     */
    override fun onViewDetachedFromWindow(viewHolder: GroupViewHolder) {
        // Observers stop on detach, so an off-screen row ignores join and group updates until it
        // is attached again, when they take up the latest values.
        viewHolder.stopLifecycle()
        viewHolder.clearAnimation()
        super.onViewDetachedFromWindow(viewHolder)
    }

    /**
     * See [RecyclerView.Adapter.onViewRecycled].
     */
    override fun onViewRecycled(viewHolder: GroupViewHolder) {
        // A detached row keeps its lifecycle for a later attach, so it is torn down here. A second
        // call does nothing because the registry is already null.
        viewHolder.destroyLifecycle()
        super.onViewRecycled(viewHolder)
    }

    /**
     * Custom [BindableViewHolder] class for group items.
     */
    inner class GroupViewHolder(val binding: ListitemGroupBinding)
        : BindableViewHolder<PeopleGroup>(binding.root), View.OnClickListener, LifecycleOwner {
        /**
         * The loading animation shown on the join button.
         */
        private val loadAnimation: AnimatedVectorDrawableCompat by lazy {
            createLoadAnimation()
        }

        private fun createLoadAnimation(): AnimatedVectorDrawableCompat {
            // The not-null assertion throws if the drawable cannot be inflated. Because the
            // property is lazy, this only happens the first time a spinner is shown.
            val ad = AnimatedVectorDrawableCompat.create(fragment.requireContext(), R.drawable.avd_loading)!!
            ad.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                // The end callback starts the drawable again, which makes the finite vector
                // animation loop.
                override fun onAnimationEnd(drawable: Drawable?) {
                    // Loop the loading animation.
                    (drawable as? Animatable)?.start()
                }
            })
            return ad
        }

        /**
         * Retrieve the currently bound [PeopleGroup].
         */
        private val group: PeopleGroup
            get() = this._group!!

        /**
         * Set the join button accordingly to the group's join state.
         */
        private fun setJoinButton(joinState: PeopleGroup.JOIN_STATE) {
            // Clears the listener left by an earlier state before this state sets its own, so a
            // reused button never keeps a stale join action.
            binding.joinButton.setOnClickListener(null)
            when (joinState) {
                PeopleGroup.JOIN_STATE.JOINED -> {
                    // User has joined this group...
                    binding.joinButton.visibility = View.VISIBLE
                    binding.joinButton.setText(R.string.peoplegroups_list_item_joined_button)
                    binding.joinButton.setIconResource(R.drawable.ic_checkmark_24)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Setting focusable this way needs API 26, so older devices only lose
                        // clickability.
                        binding.joinButton.focusable = View.NOT_FOCUSABLE
                    }
                    binding.joinButton.isClickable = false
                }
                PeopleGroup.JOIN_STATE.NOT_JOINED -> {
                    // User has not joined this group...
                    if (group.isOpen) {
                        // User can join this group...
                        binding.joinButton.visibility = View.VISIBLE
                        binding.joinButton.setText(
                            if (group.isPrivate) {
                                R.string.peoplegroups_list_item_request_join_button
                            } else {
                                R.string.peoplegroups_list_item_join_button
                            }
                        )
                        binding.joinButton.setIconResource(R.drawable.ic_add_black_24dp)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            binding.joinButton.focusable = View.FOCUSABLE
                        }
                        // On tap the button shows the in-progress text and spinner at once, before
                        // the view model reports JOINING.
                        binding.joinButton.setOnClickListener {
                            binding.joinButton.setText(
                                if (group.isPrivate) {
                                    R.string.peoplegroups_list_item_sending_request_button
                                } else {
                                    R.string.peoplegroups_list_item_joining_button
                                }
                            )
                            // The same drawable is used for every start. Its end callback restarts
                            // it, so it keeps looping until the icon is replaced.
                            binding.joinButton.setIcon(loadAnimation)
                            loadAnimation.start()
                            groupViewModel?.join()
                        }
                    } else {
                        // User cannot join this group...
                        binding.joinButton.visibility = View.GONE
                    }
                }
                PeopleGroup.JOIN_STATE.JOINING -> {
                    // User is attempting to join this group...
                    binding.joinButton.visibility = View.VISIBLE
                    binding.joinButton.setText(
                        if (group.isPrivate) {
                            R.string.peoplegroups_list_item_sending_request_button
                        } else {
                            R.string.peoplegroups_list_item_joining_button
                        }
                    )
                    binding.joinButton.setIcon(loadAnimation)
                    loadAnimation.start()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        binding.joinButton.focusable = View.NOT_FOCUSABLE
                    }
                    binding.joinButton.isClickable = false
                }
                PeopleGroup.JOIN_STATE.PENDING_APPROVAL -> {
                    // User has requested to join this group
                    // and is pending approval...
                    binding.joinButton.visibility = View.VISIBLE
                    // Clickability and focus are left as they were, but the listener was removed
                    // above, so a tap does nothing.
                    binding.joinButton.setText(R.string.peoplegroups_list_item_pending_approval_button)
                    binding.joinButton.setIconResource(R.drawable.ic_pending_16)
                }
                else -> {
                    binding.joinButton.visibility = View.GONE
                }
            }

            // Apply theme color to button...
            binding.joinButton.setTextColor(group.church.themeColor)
            // The tint is applied after every state, including GONE, so a button shown later
            // already has the church color.
            binding.joinButton.setIconTint(ColorStateList.valueOf(group.church.themeColor))
        }

        /**
         * This [group]'s ViewModel.
         */
        private var groupViewModel: UserGroupItemViewModel? = null

        /**
         * Store the bound [PeopleGroup].
         */
        private var _group: PeopleGroup? = null

        /**
         * Lifecycle owner of this ViewHolder.
         */
        private var _lifecycle: LifecycleRegistry? = null

        /**
         * See [BindableViewHolder.bindItem].
         */
        override fun bindItem(item: PeopleGroup) {
            // Assigned before the try block so the group getter holds a value even if the view
            // model lookup throws.
            _group = item
            try {
                // Re-initialize the lifecycle.
                destroyLifecycle()
                // Each bind gets a new registry, because a registry that reached DESTROYED cannot
                // move back to an active state.
                _lifecycle = LifecycleRegistry(this)
                // Retrieve our Group ViewModel...
                groupViewModel = fragment.viewModelProvider!!.get(
                    UserGroupItemViewModel.getViewModelInstanceName(group),
                    UserGroupItemViewModel::class.java
                )
                // Set up joining button...
                if (showJoinButton) {
                    // Assign the error handler for this ViewModel...
                    groupViewModel?.error?.observe(this) { result ->
                        if (result != null) {
                            fragment.owner!!.showErrorSnackbar(
                                fragment.binding.root,
                                result.cause,
                                result.cause
                            )
                        }
                    }
                    groupViewModel?.joinStatus?.observe(this) { joinState ->
                        setJoinButton(joinState)
                    }
                } else {
                    binding.joinButton.visibility = View.GONE
                }
                // Observe the Group of the ViewModel...
                groupViewModel?.group?.observe(this) {
                    // A null group is skipped so that views keep their last bound values.
                    if (it == null) return@observe

                    // Later reads through the group getter in this observer use the view model's
                    // newer copy.
                    _group = it // Update the current group model.

                    // Set up small subcomponents...
                    binding.groupVeil.setColorFilter(group.church.themeColor, PorterDuff.Mode.SRC_IN)
                    binding.groupName.text = group.title
                    binding.groupMemberCount.text = group.meetingString ?:
                    fragment.getQuantityString(
                        R.plurals.peoplegroups_list_item_members_count,
                        group.membersCount, group.membersCount
                    )

                    // Click listeners...
                    binding.joinButton.setOnClickListener(null)

                    // Set up join button...
                    if (showJoinButton) setJoinButton(group.joinState)
                    else binding.joinButton.visibility = View.GONE

                    // Set up the group banner and click listener...
                    if (group.imageURL.isNullOrBlank()) {
                        // A blank or null image URL falls back to the bundled default banner. Both
                        // branches share centerCrop and the target.
                        Glide.with(fragment)
                            .load(R.drawable.bg_groups_default)
                    } else {
                        Glide.with(fragment)
                            .load(group.imageURL)
                    }.centerCrop().into(binding.groupBanner)

                    PeopleGroupDetailsActivity.fillMembersList(fragment, binding.membersList, group, 40f)
                    binding.groupPrivate.visibility = if (group.isPrivate) View.VISIBLE else View.GONE

                    // This is set inside the observer, so the card only responds to clicks once
                    // the group has been published.
                    binding.groupCard.setOnClickListener(this)
                }
                // Push the group to the ViewModel...
                groupViewModel?.setGroupValue(group)
            } catch (ex: Exception) {
                // Failures while binding are logged and swallowed, so the row can stay partly
                // bound.
                ex.printStackTrace()
            }
        }

        /**
         * Clear any currently existing animation.
         */
        fun clearAnimation() {
            itemView.clearAnimation()
        }

        /**
         * Destroy the component lifecycle when appropriate.
         */
        fun destroyLifecycle() {
            // Returns early when no lifecycle exists, so calling this again after recycle or a
            // previous bind does nothing and never touches the view model.
            if (_lifecycle == null) return
            groupViewModel?.error?.removeObservers(this)
            groupViewModel?.joinStatus?.removeObservers(this)
            groupViewModel?.group?.removeObservers(this)
            // Steps down one state at a time, RESUMED to STARTED to CREATED to DESTROYED, so a
            // holder in any of those states ends DESTROYED and observers get each stop event in
            // order. An INITIALIZED registry matches none of the checks and is only dropped.
            if (_lifecycle?.currentState == Lifecycle.State.RESUMED) {
                _lifecycle?.currentState = Lifecycle.State.STARTED
            }
            if (_lifecycle?.currentState == Lifecycle.State.STARTED) {
                _lifecycle?.currentState = Lifecycle.State.CREATED
            }
            if (_lifecycle?.currentState == Lifecycle.State.CREATED) {
                _lifecycle?.currentState = Lifecycle.State.DESTROYED
            }
            // Cancel runs after the observers are removed, so anything the view model posts while
            // cancelling no longer reaches this holder's views.
            groupViewModel?.cancel()
            // Clearing the registry makes later calls to resumeLifecycle do nothing until the next
            // bindItem, and makes the lifecycle getter throw until then.
            _lifecycle = null
        }

        /**
         * See [LifecycleOwner.getLifecycle].
         */
        override val lifecycle: LifecycleRegistry
            get() = _lifecycle!!

        /**
         * Use this ViewHolder as OnClickListener.
         *
         * See [View.OnClickListener].
         */
        override fun onClick(v: View?) {
            // If the user clicked the group card, pass the selected group
            // to the handling fragment.
            this@GroupsListAdapter.fragment.selectItem(group)
        }

        /**
         * Stop the component lifecycle while the row is off screen.
         */
        fun stopLifecycle() {
            _lifecycle?.currentState = Lifecycle.State.CREATED
        }

        /**
         * Resume the component lifecycle when appropriate.
         */
        fun resumeLifecycle() {
            _lifecycle?.currentState = Lifecycle.State.RESUMED
        }

    }

    companion object {
        /**
         * TAG for this adapter.
         */
        private val TAG: String = GroupsListAdapter::class.java.simpleName

        /**
         * Show debug logs?
         */
        private const val DEBUG: Boolean = false

        /**
         * Diffing utility for the groups adapter
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<PeopleGroup> = object : DiffUtil.ItemCallback<PeopleGroup>() {
            /**
             * Compare 2 [PeopleGroup]s and tells whether
             * they have the same content or not.
             *
             * See [DiffUtil.ItemCallback].
             *
             * @param group1 The first group to be compared.
             * @param group2 The second group to be compared.
             * @return A boolean reporting if the both groups have the same content.
             */
            override fun areContentsTheSame(group1: PeopleGroup, group2: PeopleGroup): Boolean {
                // Only the fields that the row shows decide whether a bound row is rebound.
                return group1.id == group2.id &&
                        group1.joinState == group2.joinState &&
                        group1.title == group2.title &&
                        group1.meeting == group2.meeting &&
                        group1.imageURL == group2.imageURL &&
                        group1.isPrivate == group2.isPrivate &&
                        group1.membersIds == group2.membersIds &&
                        group1.church.themeColor == group2.church.themeColor
            }

            /**
             * Compare 2 [PeopleGroup]s and tells whether they are the
             * same item or not.
             *
             * See [DiffUtil.ItemCallback].
             *
             * @param group1 The first group to be compared.
             * @param group2 The second group to be compared.
             * @return A boolean reporting whether or not the
             * groups are the same item (i.e.: they share the same id).
             */
            override fun areItemsTheSame(group1: PeopleGroup, group2: PeopleGroup): Boolean {
                // Rows are matched by string id. The numeric id from getItemId only matters when
                // stable ids are turned on.
                return group1.id == group2.id
            }
        }
    }
}
