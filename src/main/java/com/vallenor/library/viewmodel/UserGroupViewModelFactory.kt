package com.vallenor.library.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church

/**
 * Makes view models whose constructor takes the application, the church and an area id.
 */
class UserGroupViewModelFactory(
    private val app: LibApplication,
    private val church: Church,
    private val areaId: String
) : ViewModelProvider.Factory {
    /**
     * The class needs a public (LibApplication, Church, String) constructor; the String receives
     * areaId. A missing one throws here.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(LibApplication::class.java, Church::class.java, String::class.java)
            .newInstance(app, church, areaId)
}
