package com.vallenor.library.features.peoplegroups

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vallenor.library.LibApplication
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup

/**
 * One group as a list row shows it, with joining through the user hub.
 */
open class UserGroupItemViewModel(
    protected val app: LibApplication,
    protected val church: Church,
    protected val areaId: String
) : ViewModel() {

    /**
     * Why the last call failed.
     */
    class ErrorResult(val cause: String)

    val group = MutableLiveData<PeopleGroup>()
    val joinStatus = MutableLiveData<PeopleGroup.JOIN_STATE>()
    val error = MutableLiveData<ErrorResult?>()

    fun setGroupValue(value: PeopleGroup) {
        group.value = value
        /**
         * joinStatus starts from the group's own state.
         */
        joinStatus.value = value.joinState
    }

    /**
     * Joins the group, or asks to join a private one: JOINING, then the hub's answer; a refusal
     * sets error and gives back the earlier state.
     */
    fun join() {
        // The area's copy of the group, which a reload may have put in place of the row's, is
        // the one the group's screen opens.
        val g = group.value?.let { (church.getAreaById(areaId) as? PeopleGroupsArea)?.getEntryById(it.id) ?: it } ?: return
        // A tap while a join is running does nothing.
        if (g.joinState == PeopleGroup.JOIN_STATE.JOINING) return
        val before = g.joinState
        // Set on the shared group object, so every holder of it sees JOINING at once.
        g.joinState = PeopleGroup.JOIN_STATE.JOINING
        joinStatus.value = g.joinState
        error.value = null
        app.executor.execute {
            try {
                g.joinState = THubManager.joinGroup(g.id)
                // Once joined, the user is added to the members when a user id is known.
                if (g.isJoined) THubManager.userId?.let { g.addMember(it) }
                group.postValue(g)
            } catch (e: THubManager.THubException) {
                // A refusal gives back the state from before the tap.
                g.joinState = before
                error.postValue(ErrorResult(e.message ?: ""))
            }
            // Posted after either outcome, so the row leaves JOINING.
            joinStatus.postValue(g.joinState)
        }
    }

    /**
     * Drops an error already shown, so that a row bound again does not show it twice.
     */
    fun cancel() {
        error.value = null
    }

    companion object {
        @JvmStatic
        fun getViewModelInstanceName(group: PeopleGroup): String = "UserGroupItemViewModel:${group.id}"
    }
}
