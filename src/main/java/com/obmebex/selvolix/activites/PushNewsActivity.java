/*
 * Shows the web page named by the intent's "URL" extra in a WebView, with a progress bar and a
 * close button that finishes the activity. The page is loaded once per view. After loading passes
 * half way, links to any other address open in an external app instead of the view.
 */
package com.obmebex.selvolix.activites;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmebex.selvolix.R;

public class PushNewsActivity extends AppCompatActivity implements View.OnClickListener{

    @BindView(R.id.push_news_progress)ProgressBar _progress;
    @BindView(R.id.push_news_webwiev)WebView _webView;
    @BindView(R.id.push_news_close) View _close;

    private String _url;
    private boolean _afterLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_news);
        // Orientation is left unspecified on API level 26 only; every other level is locked to
        // portrait.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ButterKnife.bind(this);
        _close.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start, but showNews skips loading when the view already holds a page.
        _url = getIntent().getStringExtra("URL");
        showNews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed and paused together with the activity.
        _webView.onResume();
    }

    @Override
    protected void onPause() {
        _webView.onPause();
        super.onPause();
    }

    private void showNews(){
        if(_webView.getUrl() != null){ // Already loaded; don't reload when the activity is restarted.
            return;
        }
        _afterLoad = false;
        _progress.setVisibility(View.VISIBLE);
        WebSettings webSettings = _webView.getSettings();
        // JavaScript is enabled, and pages open zoomed out to fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        _webView.loadUrl(_url);
        _webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Past 50 percent the bar is hidden and _afterLoad turns on, switching
                // shouldOverrideUrlLoading to external handling.
                if(newProgress > 50){
                    _progress.setVisibility(View.GONE);
                    _afterLoad = true;
                }
            }
        });
        _webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Until then, every navigation stays in the view.
                if(!_afterLoad){
                    return false;

                }
                // The original address always stays in the view. Any other address is offered to
                // an app through ACTION_VIEW, and returning true stops the WebView loading it
                // itself.
                if(_url.equals(url)){
                    return false;
                }
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app takes this link; the page stays as it is.
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (_close == v){
            finish();
        }
    }
}
