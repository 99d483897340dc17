/*
 * Shows the news list as swipeable pages with a dot indicator, previous/next buttons, font size
 * buttons and an ad banner. onCreate reads the start index from the DATA_INDEX extra, takes the
 * size limits from a temporary WebView's default font size, builds the pager over the
 * application's news list, and routes all four buttons to onClick. A font change goes to the
 * current page's fragment and to every fragment recorded weakly by onAttachFragment. A page change
 * reported through the indicator refreshes the prev/next buttons.
 */
package com.obmebex.selvolix.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obmebex.selvolix.R;
import com.obmebex.selvolix.adapters.NewsFragmentAdapter;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.dataobjects.News;
import com.obmebex.selvolix.fragments.NewsFragment;
import com.obmebex.selvolix.helpers.GoogleAdvertsHelper;
import com.obmebex.selvolix.views.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends AppCompatActivity implements View.OnClickListener,  ViewPager.OnPageChangeListener{


    /**
     * Both limits start at 10 but are overwritten in setFontSizes with the default size + 10 and
     * default size - 4.
     */
    private int MAX_FONT_SIZE = 10;
    private int MIN_FONT_SIZE = 10;
    /**
     * Starts at the WebView default font size and moves in steps of 2.
     */
    private int _fontSize;
    private NewsFragmentAdapter _adapter;
    private CirclePageIndicator _pageIndicator;
    private FragmentManager _fragmentManager;
    private ViewPager _pager;
    /**
     * The page shown first; 0 when the intent has no DATA_INDEX extra.
     */
    private int _startNewsIndex = 0;

    private ImageView _fontBiggerButton;
    private ImageView _fontSmallerButton;
    private ImageView _nextButton;
    private ImageView _prevButton;
    private List<News> _newsList;

    /**
     * Every fragment attached to this activity, held weakly so the list does not keep dropped
     * pages from being collected; an entry may later return null.
     */
    private List<WeakReference<Fragment>> _fragmentsList = new ArrayList<>();

    /**
     * Filled by ButterKnife.bind in onCreate, so both banner fields stay null until that call.
     */
    @BindView(R.id.news_activity_banner)
    PublisherAdView _bottomBanner;

    @BindView(R.id.news_activity_banner_layout)
    ViewGroup _bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        _startNewsIndex = intent.getIntExtra("DATA_INDEX", 0);

        setContentView(R.layout.activity_news);

       // Sets _fontSize and both limits before any font button can be pressed.
       setFontSizes();

        _newsList = SelvoLixApplication.getData().getNews();
        _fragmentManager = getSupportFragmentManager();

        _adapter = new NewsFragmentAdapter(_fragmentManager, _newsList);
        _pager = (ViewPager) findViewById(R.id.NewsViewPager);
        _pager.setAdapter(_adapter);
        _fontBiggerButton = (ImageView) findViewById(R.id.NewsFontUp);
        _fontBiggerButton.setOnClickListener(this);
        _fontSmallerButton = (ImageView) findViewById(R.id.NewsFontDown);
        _fontSmallerButton.setOnClickListener(this);
        _prevButton = (ImageView) findViewById(R.id.NewsPrevButton);
        _prevButton.setOnClickListener(this);
        _nextButton = (ImageView) findViewById(R.id.NewsNextButton);
        _nextButton.setOnClickListener(this);
        _pageIndicator = (CirclePageIndicator) findViewById(R.id.NewsPageIndicator);
        _pageIndicator.setViewPager(_pager);

        // The page-change listener is registered on the indicator, not the pager; onPageSelected
        // depends on it to keep the prev/next buttons current.
        _pageIndicator.setOnPageChangeListener(this);
        // Moves to the start page before the button state is computed, so the buttons match it;
        // for example, index 0 dims prev.
        _pager.setCurrentItem(_startNewsIndex);
        setNextPrevButtonsState();

        // Must follow setContentView and come before showGoogleBanner, which receives the two
        // bound banner views.
        ButterKnife.bind(this);
        GoogleAdvertsHelper.showGoogleBanner(_bannerLayout, _bottomBanner);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setFontSizes()
    {
        // A throwaway WebView supplies the default font size; for example, a default of 16 gives a
        // maximum of 26 and a minimum of 12.
        WebView tempWebView = new WebView(this);
        WebSettings settings = tempWebView.getSettings();
        int fontSize = settings.getDefaultFontSize();
        _fontSize = fontSize;
        MAX_FONT_SIZE = fontSize + 10;
        MIN_FONT_SIZE = fontSize - 4;

    }

    @Override
    public void onClick(View v)
    {
        // Compares views by identity with the four stored buttons; any other view does nothing.
        if ( v == _fontBiggerButton )
        {
           incraseFontSize();
        }
        else if ( v == _fontSmallerButton)
        {
            decraseFontSize();
        }
        else if ( v == _nextButton)
        {
        // No bound check here, because setNextPrevButtonsState makes next unclickable on the last
        // page.
        _pager.setCurrentItem(_pager.getCurrentItem() + 1);
        }
        else if ( v == _prevButton)
        {
            _pager.setCurrentItem(_pager.getCurrentItem() - 1);
        }
    }

    private NewsFragment getCurrentFragment()
    {
        int position = _pager.getCurrentItem();
        // tag nadawany fragmentom przez FragmentPagerAdapter dla id pagera
        String tag = "android:switcher:" + R.id.NewsViewPager + ":" + Integer.toString(position);
        // Returns null when no fragment has that tag; the cast requires each page fragment to be a
        // NewsFragment.
        return (NewsFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }
    public int getFontSize()
    {
        return _fontSize;
    }

    private void incraseFontSize()
    {
        // No clamp here; the limit holds only because setFontSizeButtonsState disables the button
        // once it is reached. For example, from 16 the size grows 18, 20 … 26, then stops.
        _fontSize += 2;
        setFontSize(_fontSize);
        setFontSizeButtonsState();
    }

    private void decraseFontSize()
    {
        _fontSize -= 2;
        setFontSize(_fontSize);
        setFontSizeButtonsState();
    }

    private void setFontSizeButtonsState()
    {
        // Both buttons are re-evaluated on every change; image alpha 80 of 255 dims a button, and
        // being unclickable blocks further steps past the limit.
        if ( _fontSize >= MAX_FONT_SIZE )
        {
            _fontBiggerButton.setAlpha(80);
            _fontBiggerButton.setClickable(false);
        }
        else
        {
            _fontBiggerButton.setAlpha(255);
            _fontBiggerButton.setClickable(true);
        }

        if ( _fontSize <= MIN_FONT_SIZE )
        {
            _fontSmallerButton.setAlpha(80);
            _fontSmallerButton.setClickable(false);
        }
        else
        {
            _fontSmallerButton.setAlpha(255);
            _fontSmallerButton.setClickable(true);
        }
    }

    /**
     * Applies the size to the current page first, then to each live recorded fragment, so pages
     * the pager has already created also change; the current page may get the call a second time.
     */
    private void setFontSize(int fontSize)
    {
        _fontSize = fontSize;
        NewsFragment currentFragment = getCurrentFragment();
        currentFragment.changeFontSize(_fontSize);
        List<NewsFragment> fragments = new ArrayList<>();

        for ( WeakReference<Fragment> ref : _fragmentsList )
        {
            // A collected entry returns null and is skipped; entries are never removed from the
            // list.
            NewsFragment newsFr = (NewsFragment) ref.get();

            if ( newsFr != null )
            {
                newsFr.changeFontSize(fontSize);
            }
        }
    }

    private void setNextPrevButtonsState()
    {

        // Prev is disabled on the first page and next on the last; with a single news item both
        // are disabled.
        if ( _pager.getCurrentItem() == 0 )
        {
            _prevButton.setAlpha(80);
            _prevButton.setClickable(false);
        }
        else
        {
            _prevButton.setAlpha(255);
            _prevButton.setClickable(true);
        }



        // The last index is count - 1; for example, 5 news give 4.
        if ( _pager.getCurrentItem() == _pager.getAdapter().getCount() - 1 )
        {
            _nextButton.setAlpha(80);
            _nextButton.setClickable(false);
        }
        else
        {
            _nextButton.setAlpha(255);
            _nextButton.setClickable(true);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment)
    {
        // Runs for each fragment attached, including pages the pager recreates, so the list only
        // grows.
        _fragmentsList.add(new WeakReference<>(fragment));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
       // Runs only on a page change; the initial state is set once in onCreate.
       setNextPrevButtonsState();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
}
