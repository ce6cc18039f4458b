/*
 * Bottom sheet that switches between a sign-in form and the signed-in user's panel according to
 * THubManager.user. Sign-in runs on the app executor and then returns to the UI thread to enable
 * the button again, show any hub error under the password field and redraw the panels. After a
 * successful sign-in it asks the hosting ChurchActivity to select its current area again.
 */
package com.vallenor.library.features.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.area.DeleteUserAccountArea
import com.vallenor.library.databinding.FragmentUserSheetBinding
import com.vallenor.library.features.deleteuseraccount.DeleteUserAccountFragment
import com.vallenor.library.features.thub.THubManager

/**
 * The user sheet of the church screen: sign-in while signed out; the user's name and the account
 * deletion while signed in.
 */
class UserBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Set only between onCreateView and onDestroyView; binding throws when used outside that span.
     */
    private var _binding: FragmentUserSheetBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentUserSheetBinding.inflate(inflater, container, false)
        binding.signInButton.setOnClickListener { signIn() }
        binding.deleteAccountButton.setOnClickListener { showDeleteAccount() }
        showUser()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun showUser() {
        val user = THubManager.user
        // The user is read once so both panels and the name agree; when signed out, user?.name is
        // null and clears the text.
        binding.signedOutPanel.visibility = if (user == null) View.VISIBLE else View.GONE
        binding.signedInPanel.visibility = if (user == null) View.GONE else View.VISIBLE
        binding.userName.text = user?.name
    }

    private fun signIn() {
        // The email is trimmed but the password is not, so spaces in a password are kept.
        val email = binding.email.editText?.text?.toString()?.trim() ?: ""
        val password = binding.password.editText?.text?.toString() ?: ""
        binding.password.error = null
        // Disabled while the request runs, so a second tap cannot start another sign-in.
        binding.signInButton.isEnabled = false
        LibApplication.getInstance().executor.execute {
            // Null means success; otherwise the hub's message is shown under the password field.
            val error = try {
                THubManager.signIn(email, password)
                null
            } catch (e: THubManager.THubException) {
                e.message
            }
            // When the fragment is no longer attached, activity is null and the result is dropped.
            activity?.runOnUiThread {
                // The view may have been destroyed while the request ran.
                if (_binding == null) return@runOnUiThread
                binding.signInButton.isEnabled = true
                binding.password.error = error
                showUser()
                // The area shown is made again for the signed-in user (its chat, its groups).
                val owner = activity as? ChurchActivity
                if (error == null) owner?.currentArea?.let { owner.selectArea(it.id) }
            }
        }
    }

    /**
     * Shows the account deletion of the church's deleteuseraccount area inside the sheet.
     */
    private fun showDeleteAccount() {
        // Does nothing when the church has no area of that type.
        val area = LibApplication.getInstance().church.getAreaByType(DeleteUserAccountArea.TYPE) ?: return
        binding.signedInPanel.visibility = View.GONE
        // The child fragment manager ties the deletion screen to this sheet, so it goes when the
        // sheet closes.
        childFragmentManager.beginTransaction()
            .replace(binding.sheetContent.id, DeleteUserAccountFragment.newInstance(area.arguments))
            .commit()
    }
}
