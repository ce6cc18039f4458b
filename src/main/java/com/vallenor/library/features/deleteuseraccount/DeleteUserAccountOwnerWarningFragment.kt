package com.vallenor.library.features.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.DeleteUserAccountArea
import com.vallenor.library.databinding.FragmentDeleteAccountOwnerWarningBinding
import com.vallenor.library.externalapps.Email
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * Shown instead of the info step when the user is an account owner. Here deletion is not offered;
 * the user can only leave or email support.
 */
class DeleteUserAccountOwnerWarningFragment : AbstractFragment<DeleteUserAccountArea, ChurchActivity>() {

    private var _binding: FragmentDeleteAccountOwnerWarningBinding? = null
    private val binding get() = _binding!!

    private var _model: DeleteUserAccountViewModel? = null
    private val model: DeleteUserAccountViewModel get() = _model!!

    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        newChurch?.let {
            val factory = ChurchDependantViewModelFactory(appContext, newChurch)
            // Activity-scoped, so cancelProcess here reaches the host's step observer.
            _model = ViewModelProvider(requireActivity(), factory).get(DeleteUserAccountViewModel::class.java)

            binding.gotItButton.setOnClickListener {
                // Leaving through the acknowledge button cancels the whole process, which closes
                // the flow.
                model.cancelProcess()
            }

            binding.emailSupportButton.setOnClickListener {
                val supportEmailAddress = getString(R.string.default_email_support)
                val emailSubject = getString(R.string.delete_account_owner_email_subject)
                val emailMessage = getString(R.string.delete_account_owner_email_message)
                // Needs a non-null owner and currentArea, otherwise this throws. The current area
                // id is passed along with the message.
                Email.sendEmail(owner!!, supportEmailAddress, emailSubject, emailMessage, owner!!.currentArea!!.id, null)

                // The flow is cancelled right after handing the email off, so it closes whether or
                // not the email is actually sent.
                model.cancelProcess()
            }
        }
    }

    /**
     * Creates the fragment's view, inflating the desired layout.
     *
     * @param inflater  The [LayoutInflater] object that can be used to inflate views in the fragment.
     * @param container The parent [ViewGroup] that this fragment's UI should be attached to.
     * @param savedInstanceState A [Bundle] containing saved state from a previous instance of the fragment, if available.
     * @return The [View] for the fragment's UI.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDeleteAccountOwnerWarningBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Called when the view previously created by [onCreateView] has been detached from the fragment.
     * Clears references of the view binding and the view model.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _model = null
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    companion object {
        private val TAG = DeleteUserAccountOwnerWarningFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * A null args leaves the fragment's arguments unset rather than assigning an empty bundle.
         */
        fun newInstance(args: Bundle?): DeleteUserAccountOwnerWarningFragment {
            val fragment = DeleteUserAccountOwnerWarningFragment()
            if(args != null)
                fragment.arguments = args
            return fragment
        }
    }
}
