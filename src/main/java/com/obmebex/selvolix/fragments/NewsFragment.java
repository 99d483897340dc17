/*
 * Shows one news item by loading its link into a WebView, with a progress bar that stays until the
 * first page finishes. Links ending in .mp4, .jpg or .png are handed to other activities through
 * an ACTION_VIEW intent instead of being loaded in place. The news object survives recreation by
 * being wrapped with Parcels under "NEWS" and unwrapped in onCreate. On every start the font size
 * is read from the hosting NewsActivity, so the fragment can only live inside that activity.
 */
package com.obmebex.selvolix.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmebex.selvolix.R;
import com.obmebex.selvolix.activites.NewsActivity;
import com.obmebex.selvolix.asynctasks.NewsXmlTask;
import com.obmebex.selvolix.dataobjects.News;

import org.parceler.Parcels;

/**
 * This fragments shows one news (web view)
 */
public class NewsFragment extends Fragment {

    @BindView(R.id.advert_layout) LinearLayout _advertLayout;
    @BindView(R.id.bottom_advert) ImageView _advertImage;

    @BindView(R.id.NewsProgress) ProgressBar _progress;
    @BindView(R.id.NewsWebView) WebView _webView;
    private TextView _title;
    private TextView _time;
    private ImageView _image;

    private NewsXmlTask _task;
    private boolean _isStopped;
    private News _news;

    /**
     * The news is kept in a field rather than in arguments, so after system recreation it comes
     * back only through the saved state read in onCreate.
     */
    public static NewsFragment newInstance(News news) {
        NewsFragment fragment = new NewsFragment();
        fragment._news = news;
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null)
            _news = Parcels.unwrap(savedInstanceState.getParcelable("NEWS"));
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, view);

        return view;
    }
    @Override
    public void onStart() {

        // Cleared before anything else runs, so work started during this start is not treated as
        // stopped.
        _isStopped = false;
        super.onStart();
        // Reapplied on each start, so a size that changed in the activity while this fragment was
        // stopped takes effect before the page shows.
        setFontSize();
        showNews();
    }
    @Override
    public void onStop() {
        _isStopped = true;
        if(_task!=null && _task.isWorking())
            _task.cancel(true);
        super.onStop();
    }
    private void showNews() {

        //recreation - do not load news again
        if(_webView.getUrl()!=null)
            return;

        // Shown until onPageFinished hides it; a WebView that already has a URL never reaches this
        // line, so the bar is not shown again on restart.
        _progress.setVisibility(View.VISIBLE);

        WebSettings webSettings = _webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);

        _webView.loadUrl(_news.getLink());
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                _progress.setVisibility(View.INVISIBLE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //Handle links to video or image,
                //so open video or image in new activity (with players)
                //or in some other app (for example gallery)
                if(url.endsWith(".mp4") ||
                   url.endsWith(".jpg") ||
                   url.endsWith(".png"))
                {
                    Context context = view.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }
                // Any other link falls through to the default, which lets the WebView load it
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
    /**
     * Needs the bound WebView, so it works only between onCreateView and unbinding.
     */
    public void changeFontSize(int fontSize) {
        WebSettings webSettings = _webView.getSettings();
        webSettings = _webView.getSettings();
        webSettings.setDefaultFontSize(fontSize);
    }
    private void setFontSize() {

        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // NewsActivity.
        int fontSize = ((NewsActivity)getActivity()).getFontSize();
        changeFontSize(fontSize);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("NEWS", Parcels.wrap(_news));
    }
}
