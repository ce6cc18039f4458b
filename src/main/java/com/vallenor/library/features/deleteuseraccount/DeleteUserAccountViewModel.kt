package com.vallenor.library.features.deleteuseraccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church

/**
 * The state of one account deletion, shared by its step screens.
 */
class DeleteUserAccountViewModel(private val app: LibApplication, val church: Church) : ViewModel() {

    private val _step = MutableLiveData<STEPS>()
    val deleteUserAccountProcessStep: LiveData<STEPS> get() = _step

    private val _passwordError = MutableLiveData<String?>()
    /**
     * Why the password step did not go on; null while none.
     */
    val passwordError: LiveData<String?> get() = _passwordError

    private val _verifying = MutableLiveData(false)
    val verifying: LiveData<Boolean> get() = _verifying

    fun startProcess() {
        // Clears an error left from an earlier run before the first step shows.
        _passwordError.value = null
        _step.value = STEPS.START
    }

    /**
     * Account owners can't delete their account here: they get the warning.
     */
    fun stepToInfoOrAccountOwner(isAccountOwner: Boolean) {
        _step.value = if (isAccountOwner) STEPS.INVALID_ACCOUNT else STEPS.INFO
    }

    fun stepToConfirmPassword() {
        _step.value = STEPS.CONFIRM_PASSWORD
    }

    fun cancelProcess() {
        _step.value = STEPS.CANCEL
    }

    fun stepToFinish() {
        _step.value = STEPS.FINISHED
    }

    /**
     * Checks the password with the hub, then deletes the account and moves to SUCCESS; an empty or
     * wrong password, or a refusal, sets passwordError and stays.
     */
    fun deleteAccount(password: String) {
        // Blank includes whitespace only. It is turned away here without a hub call.
        if (password.isBlank()) {
            _passwordError.value = app.getString(R.string.delete_account_password_empty)
            return
        }
        _passwordError.value = null
        // Set with value, so this must be called on the main thread. The worker thread can only
        // use postValue.
        _verifying.value = true
        app.executor.execute {
            try {
                // The account is deleted only after a true check. A THubException from either call
                // keeps the step and shows its message.
                if (THubManager.checkPassword(password)) {
                    THubManager.deleteAccount()
                    _step.postValue(STEPS.SUCCESS)
                } else {
                    _passwordError.postValue(app.getString(R.string.delete_account_password_wrong))
                }
            } catch (e: THubManager.THubException) {
                _passwordError.postValue(e.message)
            } finally {
                // Runs on every path, so the confirm button comes back after success, a wrong
                // password or a failure.
                _verifying.postValue(false)
            }
        }
    }
}
