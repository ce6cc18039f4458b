package com.vallenor.library.features.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.DeleteUserAccountArea
import com.vallenor.library.databinding.FragmentDeleteAccountCompletedBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * Final screen of the account deletion flow, shown after the account has been deleted. Its only
 * action moves the shared view model to the finishing step.
 */
class DeleteUserAccountCompletedFragment : AbstractFragment<DeleteUserAccountArea, ChurchActivity>() {

    private var _binding: FragmentDeleteAccountCompletedBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private var _model: DeleteUserAccountViewModel? = null
    /**
     * Valid only after setChurch has received a non-null church, and only until onDestroyView
     * clears it.
     */
    private val model: DeleteUserAccountViewModel get() = _model!!

    /**
     * A null church leaves the model unset and the button without a listener. The binding must
     * already be inflated here, because the listener is attached to it.
     */
    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        newChurch?.let {
            val factory = ChurchDependantViewModelFactory(appContext, newChurch)
            // Scoped to the activity, so every step fragment gets the same view model instance and
            // sees one shared process state.
            _model = ViewModelProvider(requireActivity(), factory).get(DeleteUserAccountViewModel::class.java)

            binding.dismissButton.setOnClickListener {
                // Tells the parent flow to finish: it logs out, closes the sheet and returns to
                // the home area.
                model.stepToFinish()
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
        _binding = FragmentDeleteAccountCompletedBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Called when the view previously created by [onCreateView] has been detached from the fragment.
     * Clears references of the view binding and the view model.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Only the reference is dropped. The activity-scoped view model itself stays alive for the
        // other steps.
        _model = null
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    companion object {
        private val TAG = DeleteUserAccountCompletedFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * A null args leaves the fragment's arguments unset rather than setting an empty bundle.
         */
        fun newInstance(args: Bundle?): DeleteUserAccountCompletedFragment {
            val fragment = DeleteUserAccountCompletedFragment()
            if(args != null)
                fragment.arguments = args
            return fragment
        }
    }
}
