package com.vallenor.library.features.deleteuseraccount

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.DeleteUserAccountArea
import com.vallenor.library.databinding.FragmentDeleteAccountInfoBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * Explains what deletion means and lets the user go on to password confirmation, cancel, or open a
 * help article.
 */
class DeleteUserAccountInfoFragment : AbstractFragment<DeleteUserAccountArea, ChurchActivity>() {

    private var _binding: FragmentDeleteAccountInfoBinding? = null
    private val binding get() = _binding!!

    private var _model: DeleteUserAccountViewModel? = null
    private val model: DeleteUserAccountViewModel get() = _model!!

    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        newChurch?.let {
            val factory = ChurchDependantViewModelFactory(appContext, newChurch)
            // Same activity-scoped instance as the host, so button presses drive the host's
            // observer.
            _model = ViewModelProvider(requireActivity(), factory).get(DeleteUserAccountViewModel::class.java)

            binding.deleteButton.setOnClickListener {
                // Moves the shared step to CONFIRM_PASSWORD, which the host shows as the password
                // check screen.
                model.stepToConfirmPassword()
            }

            binding.cancelButton.setOnClickListener {
                model.cancelProcess()
            }

            binding.moreInfo.setOnClickListener {
                // Opens the help page in whatever app handles ACTION_VIEW for this link, normally
                // a browser.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://help.vendor.example/en/articles/account-deletion-within-apps"))
                startActivity(browserIntent)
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
        _binding = FragmentDeleteAccountInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Called when the view previously created by [onCreateView] has been detached from the fragment.
     * Clears references of the view binding and the view model.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Only the reference is cleared. The shared view model survives for the host and the other
        // steps.
        _model = null
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    companion object {
        private val TAG = DeleteUserAccountInfoFragment::class.java.simpleName
        private const val DEBUG = false

        fun newInstance(args: Bundle?): DeleteUserAccountInfoFragment {
            val fragment = DeleteUserAccountInfoFragment()
            if(args != null)
                fragment.arguments = args
            return fragment
        }
    }
}
