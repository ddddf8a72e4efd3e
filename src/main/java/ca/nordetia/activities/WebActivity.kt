/*
 * Shows an HTML page bundled in the app's assets in a WebView built in code, with pinch zoom and
 * zoom controls enabled. The WebView is the content view's only child, and onKeyDown relies on
 * that: Back first steps through the page history and leaves the activity only when there is none.
 */
package ca.nordetia.activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import ca.nordetia.BaseActivity
import ca.nordetia.lite.R

class WebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val webView = WebView(this)

        // A plain WebViewClient keeps clicked links loading inside this view.
        webView.webViewClient = WebViewClient()
        webView.settings.setSupportZoom(true)
        webView.settings.setBuiltInZoomControls(true)
        webView.loadUrl("file:///android_asset/" + getString(R.string.str76))

        setContentView(webView)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val viewGroup = findViewById<ViewGroup>(android.R.id.content)
            val webView = viewGroup.getChildAt(0) as? WebView
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
