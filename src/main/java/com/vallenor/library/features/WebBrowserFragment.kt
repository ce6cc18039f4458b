/*
 * Hosts a WebView in a fragment that loads a URL taken from the fragment arguments or the host
 * activity's intent, and decides how navigation, downloads, new-window requests and
 * target="_blank" links are handled. onCreateView builds and configures the WebView once and wires
 * a WebViewClient and a WebChromeClient that pass page start, page finish and URL-loading
 * decisions to this fragment's overridable methods. Loading starts from setChurch when
 * loadFromChurch is true, or from setArea otherwise. Download ids are kept in ongoingDownloads, so
 * the completion receiver (registered in onCreateView, unregistered in onDestroyView) opens only
 * files this fragment queued.
 */
package com.vallenor.library.features

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.vallenor.library.ChurchActivity
import com.vallenor.library.CustomTabs
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.BlogsArea
import com.vallenor.library.area.LinkArea
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.util.ShareHelper
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.Utils

import java.io.File
import java.net.URISyntaxException
import java.util.HashSet

/**
 * Generic over the area type, so subclasses can tie the fragment to a specific AbstractArea while
 * reusing the browser behaviour.
 */
open class WebBrowserFragment<A : AbstractArea> : AbstractFragment<A, LibAbstractActivity<LibApplication>>() {
    /**
     * Counts navigations that begin within AUTOMATIC_REDIRECT_THRESHOLD_MILIS of the last page
     * start, treating them as automatic redirects. Example: a page starts at t=0 and redirects at
     * t=300 ms, so backCount becomes 1 and onBackPressed calls goBackOrForward(-2), skipping the
     * redirect entry.
     */
    private var backCount = 0
    private var placeHolder: FrameLayout? = null
    private var waitSpinner: ProgressBar? = null
    /**
     * Created only when null in onCreateView and kept when the view is destroyed, so page and
     * history survive view recreation; the same instance is re-added to each new placeholder.
     */
    protected var mWebView: WebView? = null
        private set
    /**
     * Set in onPageStarted and compared with the current time in shouldOverrideUrlLoading to tell
     * redirects from user clicks.
     */
    private var pageLoadedTimestamp: Long = 0

    private var downloadManager: DownloadManager? = null
    /**
     * Holds ids returned by DownloadManager.enqueue. Ids are removed when their completion
     * broadcast arrives and cleared in onDestroyView, so a download that finishes after the view
     * is gone is not opened.
     */
    private val ongoingDownloads: MutableSet<Long> = HashSet()

    protected open val layoutId: Int
        get() = R.layout.fragment_webbrowser

    /**
     * When arguments are set, the URL comes only from ARG_URL; a Bundle without that key yields
     * null and the intent extra is not consulted.
     */
    protected open val urlArg: String?
        get() {
            val args = arguments
            return if (args != null) {
                args.getString(ARG_URL)
            } else requireActivity().getIntent().getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL")
        }
    val titleArg: String?
        get() {
            val args = arguments
            return if (args != null) {
                args.getString(ARG_TITLE)
            } else requireActivity().getIntent().getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_TITLE")
        }

    open fun onPageStarted(view: WebView?, url: String?) {}
    /**
     * Injects a script that overrides onclick on every anchor whose target is '_blank', so its
     * href goes to openBlankLink of the interface registered in addJavaScriptInterfaces instead of
     * opening a new window. An override that skips super loses this routing.
     */
    open fun onPageFinished(view: WebView?, url: String?) {
        mWebView!!.loadUrl(
                "javascript:(function() {" +
                        "var links = document.getElementsByTagName('a');" +
                        "for(i in links) {" +
                        "if (links[i].target == '_blank') {" +
                        "links[i].onclick=function(event) { event.preventDefault(); __tithelyBlankLinksInterface.openBlankLink(this.href); }" +
                        "}" +
                        "}" +
                        "})()")
    }

    /**
     * Returning true cancels the WebView's own load; false lets it load url itself. Missing owner,
     * view or url, or a blank url, blocks navigation.
     */
    open fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (owner == null || StringUtils.isBlank(url) || view == null || url == null) {
            return true
        }
        var fallbackURL: String? = null
        if (url.startsWith("intent://")) {
            // Open intent:// links with a matching app, or fall back to browser_fallback_url
            try {
                val context = view.context
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                if (intent != null) {
                    // Adding BROWSABLE and clearing component and selector limits the parsed
                    // intent to activities that accept browsable links, not an explicit target
                    // named inside the URL.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    view.stopLoading()
                    val packageManager = context.packageManager
                    // MATCH_DEFAULT_ONLY resolution is checked first so startActivity runs only
                    // when some activity accepts the intent.
                    val info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    if (info != null) {
                        context.startActivity(intent)
                        return true
                    } else {
                        fallbackURL = intent.getStringExtra("browser_fallback_url")
                    }
                } else {
                    fallbackURL = url
                }
            } catch (e: URISyntaxException) {
                //not an intent uri
                fallbackURL = url
            }
        } else {
            fallbackURL = url
        }
        if (StringUtils.isBlank(fallbackURL)) {
            return true
        }
        // The possibly rewritten URL is what gets compared with url below to choose between
        // explicit and native loading.
        val fixedURL = LinkArea.fixURls(fallbackURL!!)
        // LinkArea decides from the URL, area and church whether the link leaves the WebView and
        // opens through openExternalBrowser.
        if (LinkArea.checkUseExternalBrowser(fixedURL, area, church)) {
            openExternalBrowser(fixedURL)
            return true
        }
        if (System.currentTimeMillis() - pageLoadedTimestamp < AUTOMATIC_REDIRECT_THRESHOLD_MILIS) {
            //only increment back stack backCount if user has just loaded the page
            //catch automatic redirects here and ignore them
            backCount++
        } else {
            backCount = 0
        }
        // The spinner is hidden again by onPageFinished or onReceivedError in the WebViewClient.
        waitSpinner!!.visibility = View.VISIBLE
        // A rewritten URL is loaded explicitly and the original request cancelled; an unchanged
        // one returns false so the WebView continues normally.
        if (fixedURL != url) {
            mWebView!!.loadUrl(fixedURL!!)
            return true
        }
        return false
    }

    /**
     * The request is built only inside the callback passed to checkWriteStoragePermission. The
     * page's cookies and user agent are copied onto the request so the server sees the same
     * session as the WebView.
     */
    private val mDownloadListener = DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
        owner!!.getPermissionsUtils().checkWriteStoragePermission {
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimetype)
            val cookies = CookieManager.getInstance().getCookie(url)
            request.addRequestHeader("cookie", cookies)
            request.addRequestHeader("User-Agent", userAgent)
            request.setDescription(getString(R.string.webbrowser_downloading_file))
            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype))
            // The returned id is remembered so onComplete can recognise this download.
            val downloadReference = downloadManager!!.enqueue(request)
            ongoingDownloads.add(downloadReference)
            Toast.makeText(owner!!.applicationContext, "Downloading File", Toast.LENGTH_LONG).show()
        }
    }

    // Opens downloads started here once they complete
    private val onComplete: BroadcastReceiver = object : BroadcastReceiver() {
        // The id defaults to 0 when the extra is missing. The id is removed before opening, so a
        // repeated broadcast for the same id opens nothing.
        override fun onReceive(context: Context, intent: Intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)
                if (ongoingDownloads.contains(downloadId)) {
                    ongoingDownloads.remove(downloadId)
                    openDownloadedAttachment(context, downloadId)
                }
            }
        }
    }

    @SuppressLint("Range")
    private fun openDownloadedAttachment(context: Context, downloadId: Long) {
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        val cursor = downloadManager!!.query(query)
        if (cursor.moveToFirst()) {
            val downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            val downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
            val downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE))
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType)
            }
        }
        cursor.close()
    }

    private fun openDownloadedAttachment(context: Context, attachmentUri: Uri?, attachmentMimeType: String) {
        var attachmentUri = attachmentUri
        if (attachmentUri != null) {
            // Get Content Uri.
            if (ContentResolver.SCHEME_FILE == attachmentUri.scheme) {
                // FileUri - Convert it to contentUri.
                val file = File(attachmentUri.path)
                attachmentUri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
            }
            val openAttachmentIntent = Intent(Intent.ACTION_VIEW)
            openAttachmentIntent.setDataAndType(attachmentUri, attachmentMimeType)
            openAttachmentIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            try {
                context.startActivity(openAttachmentIntent)
            } catch (e: ActivityNotFoundException) {
                // No app can view this MIME type, so the user gets a toast instead of a crash.
                Toast.makeText(context, context.getString(R.string.webbrowser_unable_to_open_file), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Loads on area assignment only when loadFromChurch is false; loadUrl dereferences mWebView
     * and waitSpinner, so this path needs onCreateView to have run.
     */
    override fun setArea(value: A?) {
        super.setArea(value)
        if (value != null && !loadFromChurch) {
            loadUrl()
        }
    }

    /**
     * Default true means loading waits for setChurch; subclasses override to load as soon as an
     * area is set.
     */
    open val loadFromChurch = true

    /**
     * Loads only once mWebView exists; a church set before onCreateView triggers nothing here.
     */
    override fun setChurch(value: Church?) {
        super.setChurch(value)
        if (mWebView != null && loadFromChurch) {
            loadUrl()
        }
    }

    /**
     * urlArg is re-read on each call, so newly set arguments take effect on the next load.
     */
    private fun loadUrl() {
        if (!urlArg.isNullOrBlank()) {
            waitSpinner!!.visibility = View.VISIBLE
            mWebView!!.loadUrl(urlArg!!)
        }
    }

    /**
     * When not yet attached, onAttach enables the options menu for blog areas instead; when
     * attached, the menu is invalidated so the share item appears immediately.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (owner != null) {
            refreshArguments()
            if (area is BlogsArea<*>) {
                setHasOptionsMenu(true)
                owner!!.invalidateOptionsMenu()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (area is BlogsArea<*>) {
            setHasOptionsMenu(true)
        }
    }

    /**
     * With backCount 0 it steps back one entry. Otherwise it jumps backCount + 1 entries to land
     * before the redirect chain; if that jump is out of range, handling falls to super.
     */
    override fun onBackPressed(): Boolean {
        if (mWebView != null && mWebView!!.canGoBack()) {
            if (backCount == 0) {
                if (mWebView!!.canGoBackOrForward(-1)) {
                    mWebView!!.goBack()
                    return true
                }
                return false
            }
            if (mWebView!!.canGoBackOrForward(-backCount - 1)) {
                mWebView!!.goBackOrForward(-backCount - 1)
                return true
            }
        }
        return super.onBackPressed()
    }

    /**
     * The receiver is registered on every view creation and paired with unregisterReceiver in
     * onDestroyView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        downloadManager = owner!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        owner!!.registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        val rootView = inflater.inflate(layoutId, container, false)
        title = titleArg
        waitSpinner = rootView.findViewById<ProgressBar>(R.id.waitSpinnerProgressBar)
        if (church != null) {
            // Progress bar theming depends on church data and is skipped when none is set.
            themeHelper.setProgressBarTheme(waitSpinner)
        }
        placeHolder = rootView.findViewById<FrameLayout>(R.id.webViewPlaceholder)
        // A WebView kept from an earlier view is reused as is; settings and clients are applied
        // only when it is first created.
        if (mWebView == null) {
            mWebView = WebView(owner!!)
            mWebView!!.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            mWebView!!.setFocusable(true)
            mWebView!!.setFocusableInTouchMode(true)
            mWebView!!.requestFocusFromTouch()
            mWebView!!.requestFocus(View.FOCUS_DOWN)
            mWebView!!.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            val webSettings = mWebView!!.getSettings()
            webSettings.setUseWideViewPort(true)
            webSettings.setLoadWithOverviewMode(true)
            webSettings.setJavaScriptEnabled(true)
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
            webSettings.setBuiltInZoomControls(true)
            webSettings.setDisplayZoomControls(false)
            webSettings.setGeolocationEnabled(true)
            // Geolocation data is stored under the app's files directory in databases/.
            webSettings.setGeolocationDatabasePath(appContext!!.getFilesDir().getPath() + "/databases/")
            webSettings.setDomStorageEnabled(true)
            webSettings.setSaveFormData(true)
            // With multiple windows supported, window.open and target=_blank requests reach
            // onCreateWindow instead of replacing the current page.
            webSettings.setSupportMultipleWindows(true)
            addJavaScriptInterfaces()
            mWebView!!.setWebViewClient(object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (view != null) {
                        waitSpinner!!.visibility = View.GONE
                        this@WebBrowserFragment.onPageFinished(view, url)
                        view.clearFocus()
                        view.requestFocus()
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    pageLoadedTimestamp = System.currentTimeMillis()
                    waitSpinner!!.visibility = View.VISIBLE
                    this@WebBrowserFragment.onPageStarted(view, url)
                }

                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    waitSpinner!!.visibility = View.GONE
                    // ERROR_UNKNOWN hides the spinner without showing a toast.
                    if (errorCode != ERROR_UNKNOWN) {
                        owner!!.errorToast(getString(R.string.webbrowser_undetermined_error, description))
                    }
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return this@WebBrowserFragment.shouldOverrideUrlLoading(view, url)
                }
            })
            mWebView!!.setWebChromeClient(object : WebChromeClient() {
                // retain is false in every callback, so the choice applies only to this request;
                // cancelling the dialog denies.
                override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                    // The user decides, for this request only, whether the page's origin gets the location.
                    AlertDialog.Builder(owner!!)
                        .setMessage(getString(R.string.webbrowser_location_request, origin))
                        .setPositiveButton(R.string.webbrowser_location_allow) { _, _ -> callback?.invoke(origin, true, false) }
                        .setNegativeButton(R.string.webbrowser_location_deny) { _, _ -> callback?.invoke(origin, false, false) }
                        .setOnCancelListener { callback?.invoke(origin, false, false) }
                        .show()
                }

                override fun onProgressChanged(view: WebView?, progress: Int) {
                    super.onProgressChanged(view, progress)
                    if (owner == null) {
                        return
                    }
                    // The toolbar's indeterminate progress is cleared only at 100 percent.
                    if (progress == 100) {
                        owner!!.setToolbarProgressBarIndeterminateVisibility(false)
                    }
                }

                // requestFocusNodeHref fills the message's "url" with the focused link; the
                // hit-test result is the fallback. The URL opens externally and resultMsg is never
                // sent, so no new WebView is created. Returning false tells the WebView no window
                // was opened.
                override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                    if (view != null) {
                        val handler = view.handler
                        val message = handler.obtainMessage()
                        view.requestFocusNodeHref(message)
                        var newTabUrl = message.data.getString("url")
                        if (newTabUrl == null) {
                            newTabUrl = view.hitTestResult.extra
                        }
                        if (newTabUrl != null) {
                            openExternalBrowser(newTabUrl)
                            return true
                        } else {
                            Toast.makeText(context, "There was an error trying to open the link. Try again, please.", Toast.LENGTH_LONG).show()
                            return false
                        }
                    }
                    return false
                }
            })
            mWebView!!.setDownloadListener(mDownloadListener)
        } else {
            // A reused WebView has no load started by this view creation, so the new layout's
            // spinner is hidden.
            waitSpinner!!.visibility = View.GONE
        }
        // onDestroyView removed the WebView from the old placeholder, so it has no parent when
        // added here.
        placeHolder!!.addView(mWebView)
        return rootView
    }

    /**
     * Subclasses can override to add interfaces; an override that skips super loses the _blank
     * link routing used by onPageFinished.
     */
    open fun addJavaScriptInterfaces() {
        mWebView!!.addJavascriptInterface(BlankLinkWebViewInterface(), "__tithelyBlankLinksInterface")
    }

    /**
     * Detaching the WebView lets the next onCreateView re-add the same instance. Exceptions while
     * stopping are logged and do not stop the receiver being unregistered.
     */
    override fun onDestroyView() {
        if (mWebView != null) {
            try {
                placeHolder!!.removeAllViews()
                mWebView!!.stopLoading()
                if (owner != null) {
                    owner!!.setToolbarProgressBarIndeterminateVisibility(false)
                }
            } catch (e: Exception) {
                Log.w(TAG, e)
            }
        }
        owner!!.unregisterReceiver(onComplete)
        ongoingDownloads.clear()
        super.onDestroyView()
    }

    /**
     * Only blog areas get the share menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (area is BlogsArea<*>) {
            inflater.inflate(R.menu.menu_blog_detail, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == R.id.menu_share_blog -> {
                onSendBlogPostDetails()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Reads the entry id from the arguments and shares the entry's title and gotoUrl. trimIndent
     * makes the subject the title, a blank line, then the URL; the HTML text uses two line breaks
     * the same way.
     */
    private fun onSendBlogPostDetails() {
        if (area != null) {
            val entryId = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")
            if (entryId != null) {
                val entry = (area as BlogsArea<*>).getEntryById(entryId)
                if (entry != null) {
                    val subject = """
                        ${entry.title}
                        
                        ${entry.gotoUrl}
                        """.trimIndent()
                    val text = Utils.fromHtml(entry.title + "<br/><br/>" + entry.gotoUrl)
                    val urlOnline = entry.gotoUrl
                    ShareHelper(owner,
                            R.string.text_share_us_title,
                            "",
                            subject,
                            text,
                            subject,
                            urlOnline).share()
                }
            }
        }
    }

    /**
     * WebView.onPause is called by reflection; any failure, including a null mWebView making
     * invoke throw, is ignored.
     */
    override fun onPause() {
        super.onPause()
        try {
            val c = Class.forName("android.webkit.WebView")
            val m = c.getMethod("onPause", *arrayOfNulls<Class<*>>(0))
            m.invoke(mWebView, *arrayOfNulls(0))
        } catch (ignored: Exception) {
        }
    }

    /**
     * A non-blank title is pushed to the owner each time the fragment resumes, then
     * WebView.onResume is called the same way onPause is.
     */
    override fun onResume() {
        super.onResume()
        if (StringUtils.isNotBlank(title)) {
            owner!!.setTitle(title)
        }
        try {
            val c = Class.forName("android.webkit.WebView")
            val m = c.getMethod("onResume", *arrayOfNulls<Class<*>>(0))
            m.invoke(mWebView, *arrayOfNulls(0))
        } catch (ignored: Exception) {
        }
    }

    /**
     * WebView history is written into the fragment's own state bundle and read back in
     * onViewStateRestored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mWebView!!.saveState(outState)
    }

    /**
     * Runs after onCreateView, so mWebView exists when a saved bundle is restored.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            mWebView!!.restoreState(savedInstanceState)
        }
    }

    /**
     * Passes url to CustomTabs with the owner activity; both must be non-null.
     */
    private fun openExternalBrowser(url: String?) {
        val customTabs = CustomTabs()
        customTabs.openUrl(owner!!, url!!)
    }

    /**
     * Exposed to page JavaScript; its method runs on a WebView background thread, so UI work is
     * posted with runOnUiThread.
     */
    private inner class BlankLinkWebViewInterface {
        @JavascriptInterface
        fun openBlankLink(url: String) {
            // An app URL that maps to an area switches area inside the app when the owner is a
            // ChurchActivity; any other URL opens externally. owner is checked again on the UI
            // thread because the fragment may have detached by then.
            val areaId = ClickTarget.getAreaIdFromAppUrl(url)
            if (areaId == null) {
                openExternalBrowser(url)
            } else {
                val activity = owner
                if (activity is ChurchActivity) {
                    activity.runOnUiThread { if (owner != null) owner!!.selectArea(areaId) }
                }
            }
        }
    }

    companion object {
        const val ARG_URL = "com.vallenor.library.fragment.WebBrowserFragment.ARG_URL"
        const val ARG_TITLE = "com.vallenor.library.fragment.WebBrowserFragment.ARG_TITLE"
        const val SET_PAGE_TITLE = "com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE"
        private val TAG = WebBrowserFragment::class.java.simpleName
        /**
         * Navigation within this many milliseconds of a page start counts as an automatic redirect
         * for backCount.
         */
        private const val AUTOMATIC_REDIRECT_THRESHOLD_MILIS: Long = 1000
        private const val DEBUG = false
        /**
         * Puts the URL under ARG_URL so urlArg reads it from the arguments; the area string is
         * stored under the area id key.
         */
        fun newInstance(url: String?, area: String?): WebBrowserFragment<*> {
            val fragment = WebBrowserFragment<AbstractArea>()
            val args = Bundle()
            args.putString("com.vallenor.XTRA_AREA_ID", area)
            args.putString(ARG_URL, url)
            fragment.arguments = args
            return fragment
        }
    }
}
