package com.vallenor.library.features.peoplegroups

import com.vallenor.library.LibApplication
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember

/**
 * The group that a details screen shows, and the changes a leader makes to it.
 */
class UserGroupViewModel(app: LibApplication, church: Church, areaId: String) :
    UserGroupItemViewModel(app, church, areaId) {

    /**
     * Takes the group from the area, or from the hub when the area doesn't have it yet.
     */
    fun loadGroup(groupId: String) {
        // A group the area already holds is shown at once, on the calling thread, with no hub
        // call.
        val area = church.getAreaById(areaId) as? PeopleGroupsArea
        area?.getEntryById(groupId)?.let {
            setGroupValue(it)
            return
        }
        // Otherwise the hub is asked on the app's executor; the results are posted because this
        // runs off the main thread.
        app.executor.execute {
            try {
                val groups = THubManager.getGroups(church)
                // The area keeps the whole list, so a later load of any of these groups needs no
                // hub call.
                area?.groups = groups
                // A group id the hub doesn't list leaves group and joinStatus as they were.
                groups.firstOrNull { it.id == groupId }?.let {
                    group.postValue(it)
                    joinStatus.postValue(it.joinState)
                }
            } catch (e: THubManager.THubException) {
                error.postValue(ErrorResult(e.message ?: ""))
            }
        }
    }

    /**
     * Removes the member from the group on the hub, then here.
     */
    fun removeMember(member: PeopleGroupMember) {
        // With no group loaded there is nothing to remove the member from.
        val g = group.value ?: return
        app.executor.execute {
            try {
                // The hub goes first: if it refuses, the local group still has the member.
                THubManager.removeMember(g.id, member.peopleUserId)
                g.removeMember(member.peopleUserId)
                group.postValue(g)
            } catch (e: THubManager.THubException) {
                error.postValue(ErrorResult(e.message ?: ""))
            }
        }
    }
}
