/*
 * Holds an area's groups from the hub as two raw lists, all and joined. Each list is paired with a
 * search text, and together they feed a filtered list. retrieveGroups fetches on the app executor,
 * stores the result on the area, and posts both raw lists before SUCCESS. A hub error keeps the
 * old lists and sets errorMessage before FAILED.
 */
package com.vallenor.library.features.peoplegroups

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vallenor.library.LibApplication
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.NetworkState

/**
 * The church's groups from the user hub: all of them and the user's own, each with a filter on
 * the title.
 */
class PeopleGroupsViewModel(
    private val app: LibApplication,
    private val church: Church,
    private val areaId: String
) : ViewModel() {

    val networkStatus = MutableLiveData<NetworkState.Status>()
    /**
     * Written on the executor thread just before FAILED is posted, so an observer reacting to
     * FAILED reads that failure's message.
     */
    var errorMessage: String? = null
        private set

    val myGroupsList = MutableLiveData<List<PeopleGroup>>()
    val myGroupsFilter = MutableLiveData("")
    val myGroups: LiveData<List<PeopleGroup>> = filtered(myGroupsList, myGroupsFilter)

    val allGroupsList = MutableLiveData<List<PeopleGroup>>()
    val allGroupsFilter = MutableLiveData("")
    val allGroups: LiveData<List<PeopleGroup>> = filtered(allGroupsList, allGroupsFilter)

    /**
     * Loads the groups; the user's own are those joined.
     */
    fun retrieveGroups() {
        // A call made while a load runs is dropped. The status starts null, so the first call goes
        // ahead.
        if (networkStatus.value == NetworkState.Status.RUNNING) return
        networkStatus.value = NetworkState.Status.RUNNING
        app.executor.execute {
            try {
                val groups = THubManager.getGroups(church)
                (church.getAreaById(areaId) as? PeopleGroupsArea)?.groups = groups
                allGroupsList.postValue(groups)
                myGroupsList.postValue(groups.filter { it.isJoined })
                networkStatus.postValue(NetworkState.Status.SUCCESS)
            } catch (e: THubManager.THubException) {
                errorMessage = e.message
                networkStatus.postValue(NetworkState.Status.FAILED)
            }
        }
    }

    /**
     * Rebuilds when either the list or the text changes, and holds no value until a list has
     * loaded. The text is trimmed and matched anywhere in the title, ignoring case; a group with
     * no title matches only an empty text. For example, " bible " keeps "Men's Bible Study" and
     * drops "Youth".
     */
    private fun filtered(list: LiveData<List<PeopleGroup>>, filter: LiveData<String>) =
        MediatorLiveData<List<PeopleGroup>>().apply {
            val update = {
                val text = filter.value?.trim() ?: ""
                list.value?.let { groups ->
                    value = groups.filter { text.isEmpty() || it.title?.contains(text, ignoreCase = true) == true }
                }
            }
            addSource(list) { update() }
            addSource(filter) { update() }
        }
}
