package com.vallenor.library.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church

/**
 * Makes view models whose constructor takes the application and the church.
 */
class ChurchDependantViewModelFactory(
    private val app: LibApplication,
    private val church: Church
) : ViewModelProvider.Factory {
    /**
     * The class needs a public (LibApplication, Church) constructor; otherwise getConstructor
     * throws NoSuchMethodException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(LibApplication::class.java, Church::class.java).newInstance(app, church)
}
