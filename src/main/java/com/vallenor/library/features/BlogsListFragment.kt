/*
 * Shows a blog area's posts as a list of titles and opens the tapped one in WebBrowserActivity.
 * Each time AbstractFragment passes in a church while the view exists, setChurch loads the area's
 * posts on the app executor. The result is posted back to the UI thread, where showPosts fills the
 * list.
 */
package com.vallenor.library.features

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.WebBrowserActivity
import com.vallenor.library.area.BlogsArea
import com.vallenor.library.databinding.FragmentBlogsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.RecentEntry

/**
 * The posts of a blog area; a post opens in the in-app browser, where it can be shared.
 */
class BlogsListFragment : AbstractFragment<BlogsArea<RecentEntry>, LibAbstractActivity<*>>() {

    private var _binding: FragmentBlogsBinding? = null
    /**
     * The binding is valid only between onCreateView and onDestroyView. Other code checks _binding
     * first, because this getter throws NullPointerException when _binding is null.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBlogsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun setChurch(newChurch: Church?) {
        super.setChurch(newChurch)
        val blog = area ?: return
        if (newChurch == null || _binding == null) return
        appContext.executor.execute {
            val posts = try {
                blog.load()
            } catch (e: Exception) {
                // A failed load shows the exception's message, or its text when the message is
                // null, and leaves the list as it was.
                owner?.runOnUiThread { owner?.errorToast(e.message ?: e.toString()) }
                return@execute
            }
            owner?.runOnUiThread { showPosts(posts) }
        }
    }

    private fun showPosts(posts: List<RecentEntry>) {
        // The view may have been destroyed while the posts loaded.
        if (_binding == null) return
        binding.emptyText.visibility = if (posts.isEmpty()) View.VISIBLE else View.GONE
        binding.postsList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, posts.map { it.title })
        binding.postsList.setOnItemClickListener { _, _, position, _ ->
            val post = posts[position]
            // The post's arguments go in first, so the URL and title put afterwards replace any
            // extras with the same keys. getArguments() must return non-null, or !! throws.
            startActivity(Intent(requireContext(), WebBrowserActivity::class.java)
                .putExtras(post.getArguments()!!)
                .putExtra(WebBrowserActivity.XTRA_URL, post.gotoUrl)
                .putExtra(WebBrowserActivity.XTRA_TITLE, post.title))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): BlogsListFragment {
            return BlogsListFragment().apply { arguments = args }
        }
    }
}
