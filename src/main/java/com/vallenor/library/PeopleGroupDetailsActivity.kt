/*
 * Shows one people group. A view model, made from the application, its church and the area id
 * extra, loads the group that the entry id extra names once a church arrives, and the title
 * follows the group. The members screen goes into the group container first, and the menu's
 * settings item swaps in the settings screen on the back stack. The companion's helpers draw a row
 * of member avatars, each a picture loaded by Glide or a circle with the member's initials.
 */
package com.vallenor.library

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.vallenor.library.features.peoplegroups.MyGroupDetailsMembersFragment
import com.vallenor.library.features.peoplegroups.MyGroupDetailsSettingsFragment
import com.vallenor.library.features.peoplegroups.UserGroupViewModel
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

/**
 * A group's details: its members, and its settings from the menu. The extras name the people
 * groups area and the group.
 */
class PeopleGroupDetailsActivity : LibAbstractActivity<LibApplication>() {

    lateinit var viewModel: UserGroupViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_people_group_details)
        setUpIndicator()
        // The area id extra must be present, or the !! throws. ViewModelProvider hands back the
        // same view model when the activity is made again, so a group already loaded survives a
        // turn of the screen.
        viewModel = ViewModelProvider(this, UserGroupViewModelFactory(app, app.church, intent.getStringExtra(XTRA_AREA_ID)!!))
            .get(UserGroupViewModel::class.java)
        viewModel.group.observe(this) { title = it.title }
    }

    /**
     * The base class delivers the church through LiveData, which calls observers only once the
     * activity has started, so the lateinit view model is always set before this runs.
     */
    override fun setChurch(church: Church?) {
        super.setChurch(church)
        // Runs after each load of the church. A null church waits for the next load, and once the
        // group value is set, later loads neither load it again nor touch the screens.
        if (church == null || viewModel.group.value != null) return
        viewModel.loadGroup(intent.getStringExtra(XTRA_ENTRY_ID)!!)
        // Adds the members screen only when the container is empty, so a screen the fragment
        // manager restored is not replaced.
        if (supportFragmentManager.findFragmentById(R.id.groupContent) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.groupContent, MyGroupDetailsMembersFragment.newInstance(intent.extras))
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.peoplegroups_details_settings)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_SETTINGS) {
            // Opens settings only after the group has loaded and while the back stack is empty, so
            // tapping the item again does not stack a second copy. Back pops settings to the
            // members screen.
            if (viewModel.group.value != null && supportFragmentManager.backStackEntryCount == 0) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.groupContent, MyGroupDetailsSettingsFragment.newInstance(Bundle(intent.extras)))
                    .addToBackStack(null)
                    .commit()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the up arrow, and the base class finishes the activity when it is tapped.
     */
    override fun shouldDisplayHomeUp(): Boolean = true

    /**
     * A round avatar drawn with the member's initials, for members without a picture.
     */
    private class InitialsDrawable(private val initials: String, color: Int) : Drawable() {
        private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = 0xFFFFFFFF.toInt()
            textAlign = Paint.Align.CENTER
        }

        override fun draw(canvas: Canvas) {
            // Half the shorter side, so the circle fits a bound that is not square: 96 by 80
            // pixels gives a radius of 40 and a text size of 32.
            val r = bounds.width().coerceAtMost(bounds.height()) / 2f
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), r, circle)
            text.textSize = r * 0.8f
            // Ascent is negative and descent positive, so taking away their mean centres the
            // glyphs on the circle's middle.
            canvas.drawText(initials, bounds.exactCenterX(), bounds.exactCenterY() - (text.ascent() + text.descent()) / 2, text)
        }

        override fun setAlpha(alpha: Int) {
            circle.alpha = alpha
            text.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            // The filter tints only the circle, so the initials stay white.
            circle.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    companion object {
        const val XTRA_ENTRY_ID = "com.vallenor.XTRA_ENTRY_ID"
        private const val MENU_SETTINGS = 1
        private const val MAX_AVATARS = 5

        /**
         * A row of the first members' avatars.
         */
        @JvmStatic
        fun fillMembersList(fragment: Fragment, container: LinearLayout, group: PeopleGroup, sizeDp: Float) {
            container.removeAllViews()
            // Converts dp to pixels: 40 dp at density 2.0 gives 80 pixels, with a 10 pixel gap
            // after each avatar.
            val size = (sizeDp * container.resources.displayMetrics.density).toInt()
            // Shows at most five members. Clearing the container first keeps a refill from
            // doubling the row.
            for (member in group.members.take(MAX_AVATARS)) {
                val avatar = ImageView(container.context)
                avatar.layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 8 }
                displayAvatar(fragment, avatar, member, sizeDp)
                container.addView(avatar)
            }
        }

        /**
         * The member's picture, or their initials on the church's colour.
         */
        @JvmStatic
        fun displayAvatar(fragment: Fragment, imageView: ImageView, member: PeopleGroupMember, sizeDp: Float) {
            val url = member.avatarURL
            if (!url.isNullOrBlank()) {
                val size = (sizeDp * imageView.resources.displayMetrics.density).toInt()
                // Glide loads a bitmap at the avatar's pixel size and crops it to a circle.
                Glide.with(fragment).load(url).override(size).circleCrop().into(imageView)
            } else {
                // Takes the upper-cased first letters of the names that are not null or empty: Ann
                // Lee gives AL, and a member with neither name gets a bare circle.
                val initials = listOf(member.firstName, member.lastName)
                    .mapNotNull { it?.firstOrNull()?.uppercaseChar() }.joinToString("")
                imageView.setImageDrawable(InitialsDrawable(initials, LibApplication.getInstance().church.themeColor))
            }
        }
    }
}
