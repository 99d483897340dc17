package com.obmebex.selvolix.ui.components

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.obmebex.selvolix.config.FeedServerSetting

/**
 * An article page in a WebView. The page callbacks report the loaded URL; onLoadingStart and
 * onLoadingComplete go with them, onError reports the failed URL (main frame only) and
 * onProgressChanged the WebView's 0..100 progress. A new reloadKey loads the page again.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewComponent(
    url: String,
    modifier: Modifier = Modifier,
    onPageStarted: (String) -> Unit = {},
    onPageFinished: (String) -> Unit = {},
    onLoadingStart: () -> Unit = {},
    onLoadingComplete: () -> Unit = {},
    onError: (String) -> Unit = {},
    onProgressChanged: (Int) -> Unit = {},
    reloadKey: Int = 0
) {
    val started by rememberUpdatedState(onPageStarted)
    val finished by rememberUpdatedState(onPageFinished)
    val loadingStart by rememberUpdatedState(onLoadingStart)
    val loadingComplete by rememberUpdatedState(onLoadingComplete)
    val error by rememberUpdatedState(onError)
    val progress by rememberUpdatedState(onProgressChanged)
    val target = FeedServerSetting.rewrite(url)

    AndroidView(
        modifier = modifier,
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView?, pageUrl: String?, favicon: Bitmap?) {
                        started(pageUrl.orEmpty())
                        loadingStart()
                    }

                    override fun onPageFinished(view: WebView?, pageUrl: String?) {
                        finished(pageUrl.orEmpty())
                        loadingComplete()
                    }

                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        err: WebResourceError?
                    ) {
                        if (request?.isForMainFrame != false) error(request?.url?.toString().orEmpty())
                    }
                }
                webChromeClient = object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        progress(newProgress)
                    }
                }
                tag = target to reloadKey
                loadUrl(target)
            }
        },
        update = { webView ->
            // The tag holds the URL last asked for and the reload key, so redirects inside the page
            // never reload it; a new key for the same URL (a retry) reloads the page.
            val requested = target to reloadKey
            if (webView.tag != requested) {
                if ((webView.tag as Pair<*, *>).first == target) webView.reload() else webView.loadUrl(target)
                webView.tag = requested
            }
        }
    )
}
