/*
 * Collects the password for the last step of an account deletion and hands it to the deletion view
 * model, which checks it, deletes the account and moves the flow on. The view model comes from the
 * activity's store, so the flow's other step screens see the same step, error and verifying state.
 * Its error and verifying values drive the password field's error text and the confirm button, so
 * a second press is blocked while a check runs.
 */
package com.vallenor.library.features.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.DeleteUserAccountArea
import com.vallenor.library.databinding.FragmentDeleteAccountVerifyPasswordBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * Asks for the user's password; a right one deletes the account and moves the flow to SUCCESS.
 */
class DeleteUserAccountVerifyPasswordFragment : AbstractFragment<DeleteUserAccountArea, ChurchActivity>() {

    private var _binding: FragmentDeleteAccountVerifyPasswordBinding? = null
    private val binding get() = _binding!!

    private var _model: DeleteUserAccountViewModel? = null
    private val model: DeleteUserAccountViewModel get() = _model!!

    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        newChurch?.let {
            val factory = ChurchDependantViewModelFactory(appContext, newChurch)
            // Scoped to the activity rather than the fragment, so this is the same instance the
            // other step screens of the flow read.
            _model = ViewModelProvider(requireActivity(), factory).get(DeleteUserAccountViewModel::class.java)

            // setChurch reads binding and viewLifecycleOwner, so it must run while the view
            // exists.
            model.passwordError.observe(viewLifecycleOwner) { binding.password.error = it }
            // verifying is true from when a nonblank password is sent until the background check
            // ends, whichever way it ends, so the button stays off for that whole span.
            model.verifying.observe(viewLifecycleOwner) { binding.confirmButton.isEnabled = !it }

            binding.confirmButton.setOnClickListener {
                // A missing edit text sends an empty string, which the view model rejects as blank
                // without calling the hub.
                model.deleteAccount(binding.password.editText?.text?.toString() ?: "")
            }

            binding.cancelButton.setOnClickListener {
                model.cancelProcess()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDeleteAccountVerifyPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are dropped with the view; the view model itself stays in the activity's store.
        _binding = null
        _model = null
    }

    companion object {
        fun newInstance(args: Bundle?): DeleteUserAccountVerifyPasswordFragment {
            val fragment = DeleteUserAccountVerifyPasswordFragment()
            // Null args leave the arguments unset.
            if(args != null)
                fragment.arguments = args
            return fragment
        }
    }
}
