/*
 * Robolectric tests of sign-in and account deletion through the user sheet, against the stub
 * server. openSheet starts a fresh server, opens the church, picks menu item 1 and waits for the
 * sheet's view; each test then types into fields and clicks through deletion steps that appear as
 * nested child fragments. stopServer signs out and stops the server after each test, so no session
 * or server state carries into the next. The tests cover a member's full deletion, sign-in and
 * password errors, and the owner's warning with its support email.
 */
package com.vallenor.library.features

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.StubServer
import com.vallenor.library.openChurch
import com.vallenor.library.features.deleteuseraccount.DeleteUserAccountCompletedFragment
import com.vallenor.library.features.deleteuseraccount.DeleteUserAccountInfoFragment
import com.vallenor.library.features.deleteuseraccount.DeleteUserAccountOwnerWarningFragment
import com.vallenor.library.features.deleteuseraccount.DeleteUserAccountVerifyPasswordFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.features.user.UserBottomSheetFragment
import com.vallenor.library.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

/**
 * Sign-in in the user sheet, and the deletion of the user's account.
 */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountTest {

    private lateinit var activity: ChurchActivity
    /**
     * Looked up by tag on every read, so it turns null once the sheet is dismissed, which the
     * tests wait for.
     */
    private val sheet get() = activity.supportFragmentManager.findFragmentByTag("userSheet") as UserBottomSheetFragment?

    @Before
    fun openSheet() {
        StubServer.start()
        activity = openChurch()
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        // Item id 1 is the one that opens the user sheet in these tests.
        activity.onOptionsItemSelected(menu.findItem(1))
        waitFor("the sheet") { sheet?.view != null }
    }

    @After
    fun stopServer() {
        THubManager.logout()
        StubServer.stop()
    }

    /**
     * Text goes into the EditText inside the TextInputLayout, since the layout itself holds none.
     */
    private fun type(root: View, id: Int, text: String) = root.findViewById<TextInputLayout>(id).editText!!.setText(text)

    private fun click(root: View, id: Int) = root.findViewById<View>(id).performClick()

    /**
     * Deletion steps sit two fragment levels below the sheet, so each step is searched among the
     * children of the sheet's child fragments; the last match is taken and the wait lasts until it
     * has a view.
     */
    private inline fun <reified T : Fragment> step(): View {
        var found: T? = null
        waitFor(T::class.java.simpleName) {
            found = sheet!!.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().lastOrNull()
            found?.view != null
        }
        return found!!.requireView()
    }

    private fun signInAndDelete(email: String, password: String) {
        val root = sheet!!.requireView()
        type(root, R.id.email, email)
        type(root, R.id.password, password)
        click(root, R.id.signInButton)
        // The delete button is in the signed-in panel, so the click waits for that panel to show.
        waitFor("the signed-in panel") { root.findViewById<View>(R.id.signedInPanel).visibility == View.VISIBLE }
        click(root, R.id.deleteAccountButton)
    }

    @Test
    fun memberDeletesTheirAccountAndEndsSignedOutOnTheHomeArea() {
        signInAndDelete("mary@vallenor.example", "member123")
        click(step<DeleteUserAccountInfoFragment>(), R.id.deleteButton)
        val password = step<DeleteUserAccountVerifyPasswordFragment>()
        type(password, R.id.password, "member123")
        click(password, R.id.confirmButton)
        click(step<DeleteUserAccountCompletedFragment>(), R.id.dismissButton)
        // Dismissing the completed step closes the whole sheet; after that the user is signed out
        // and the activity is on the home area.
        waitFor("the sheet to close") { sheet == null }
        assertFalse(THubManager.isLoggedIn)
        assertEquals("welcome", activity.currentArea!!.id)
        // Signing in with the old credentials now throws, showing the account is gone.
        assertThrows(THubManager.THubException::class.java) { THubManager.signIn("mary@vallenor.example", "member123") }
    }

    @Test
    fun wrongPasswordsShowAnErrorAndStay() {
        val root = sheet!!.requireView()
        type(root, R.id.email, "mary@vallenor.example")
        type(root, R.id.password, "nope")
        click(root, R.id.signInButton)
        waitFor("the sign-in error") { root.findViewById<TextInputLayout>(R.id.password).error != null }
        // The sign-in error is set on the password field, not the email field.
        assertEquals("Wrong email or password", root.findViewById<TextInputLayout>(R.id.password).error)

        signInAndDelete("mary@vallenor.example", "member123")
        click(step<DeleteUserAccountInfoFragment>(), R.id.deleteButton)
        val password = step<DeleteUserAccountVerifyPasswordFragment>()
        val field = password.findViewById<TextInputLayout>(R.id.password)
        // An empty password gets its error at once with no wait, while the wrong password's error
        // below arrives only after asynchronous work, hence the waitFor.
        click(password, R.id.confirmButton)
        assertEquals(activity.getString(R.string.delete_account_password_empty), field.error)
        type(password, R.id.password, "wrong")
        click(password, R.id.confirmButton)
        waitFor("the password error") { field.error == activity.getString(R.string.delete_account_password_wrong) }
        // The verify step is still found after the error, so the flow stays on it.
        step<DeleteUserAccountVerifyPasswordFragment>()
        THubManager.logout()
        // Signing in again would throw if the account had been removed, so this proves the failed
        // attempts left it intact.
        THubManager.signIn("mary@vallenor.example", "member123")
    }

    @Test
    fun ownerGetsTheWarningAndCanEmailSupport() {
        signInAndDelete("owen@vallenor.example", "owner123")
        // This account gets the owner warning instead of the info step, and its support button
        // starts an email intent.
        click(step<DeleteUserAccountOwnerWarningFragment>(), R.id.emailSupportButton)
        val email = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals(activity.getString(R.string.default_email_support), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        // Emailing support also closes the sheet.
        waitFor("the sheet to close") { sheet == null }
        assertNull(sheet)
    }
}
