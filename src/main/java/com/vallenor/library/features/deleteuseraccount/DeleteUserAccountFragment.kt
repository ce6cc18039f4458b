package com.vallenor.library.features.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.DeleteUserAccountArea
import com.vallenor.library.databinding.FragmentDeleteAccountBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * Host of the account deletion flow. It observes the shared step and stacks one child fragment per
 * step.
 */
class DeleteUserAccountFragment : AbstractFragment<DeleteUserAccountArea, ChurchActivity>() {

    private var _binding: FragmentDeleteAccountBinding? = null
    private val binding get() = _binding!!

    private var _model: DeleteUserAccountViewModel? = null
    private val model: DeleteUserAccountViewModel get() = _model!!

    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        newChurch?.let {
            val factory = ChurchDependantViewModelFactory(appContext, newChurch)
            _model = ViewModelProvider(requireActivity(), factory).get(DeleteUserAccountViewModel::class.java)

            // Resets the process before observing, so the observer starts from the new state and
            // not from the previous run's final step.
            model.startProcess()

            val currentUser = THubManager.user
            // With no logged-in user the step is never observed or advanced, and only the close
            // button works.
            currentUser?.let {
                // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
                // This needs setChurch to run after the view exists.
                model.deleteUserAccountProcessStep.observe(viewLifecycleOwner, onStepChange)

                // Account owners are routed to the owner warning and other users to the info step,
                // based on isAccountOwner.
                model.stepToInfoOrAccountOwner(currentUser.isAccountOwner)
            }

            binding.closeButton.setOnClickListener {
                // Cancelling emits CANCEL, and the observer turns that into a back press on the
                // activity.
                model.cancelProcess()
            }
        }
    }

    /**
     * Maps each step to the child fragment to push. CANCEL and FINISHED act on the activity and
     * return without pushing anything. Unlisted steps push nothing.
     */
    private val onStepChange = Observer<STEPS> { it ->
        val f : Fragment? =
            when (it) {
                STEPS.INFO -> DeleteUserAccountInfoFragment.newInstance(arguments)
                // The activity back press closes the flow. No child fragment is added.
                STEPS.CANCEL -> { owner!!.onBackPressed(); return@Observer }
                STEPS.CONFIRM_PASSWORD -> DeleteUserAccountVerifyPasswordFragment.newInstance(arguments)
                STEPS.SUCCESS -> DeleteUserAccountCompletedFragment.newInstance(arguments)
                STEPS.INVALID_ACCOUNT -> DeleteUserAccountOwnerWarningFragment.newInstance(arguments)
                STEPS.FINISHED -> {
                    // Logs out before closing the sheet and switching to the church's home area.
                    // church must be non-null here; it is set because setChurch created the model.
                    THubManager.logout()

                    owner!!.closeUserBottomSheet()
                    owner!!.selectArea(church!!.homeAreaId)
                    return@Observer
                }
                else -> null
            }

        if(f != null)
            // Each step is added on top of the earlier ones rather than replacing them, so back
            // pops to the previous step.
            addFragment(f)
    }

    fun addFragment(f: Fragment) {
        // Enter slides up from the bottom and the exit fades. On pop, nothing animates in and the
        // leaving step slides out to the right.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_bottom,
                R.anim.fade_out,
                0,
                R.anim.slide_out_right
            )
            .add(R.id.content, f)
            .addToBackStack(null)
            .commit()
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
        _binding = FragmentDeleteAccountBinding.inflate(inflater, container, false)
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
        private val TAG = DeleteUserAccountFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * A null args leaves the fragment's arguments unset. The same args are passed on to every
         * child step.
         */
        fun newInstance(args: Bundle?): DeleteUserAccountFragment {
            val fragment = DeleteUserAccountFragment()
            if(args != null)
                fragment.arguments = args
            return fragment
        }
    }
}
