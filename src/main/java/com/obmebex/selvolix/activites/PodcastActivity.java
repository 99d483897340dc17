/*
 * Pages through the podcast categories from the application's shared data, one fragment per
 * category, in a ViewPager with a dot indicator and previous/next arrows. The intent chooses the
 * first page. Each page change re-evaluates which arrows are dimmed and clickable. Results from
 * activities started for a page are handed on to the fragment of the page shown.
 */
package com.obmebex.selvolix.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obmebex.selvolix.R;
import com.obmebex.selvolix.adapters.PodcastCategoriesFragmentAdapter;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.dataobjects.PodcastCategory;
import com.obmebex.selvolix.fragments.PodcastCategoryFragment;
import com.obmebex.selvolix.helpers.GoogleAdvertsHelper;
import com.obmebex.selvolix.views.CirclePageIndicator;

import java.util.List;

public class PodcastActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private PodcastCategoriesFragmentAdapter _adapter;
    private CirclePageIndicator _pageIndicator;
    private FragmentManager _fragmentManager;
    private ImageView _prevButton;
    private ImageView _nextButton;
    private ViewPager _pager;
    private List<PodcastCategory> _podcastCategoryList;
    /**
     * Read from the intent's "DATA_INDEX" extra; 0 when the extra is absent.
     */
    private int _startPodcastCategoryIndex = 0;

    @BindView(R.id.podcast_activity_banner_layout) ViewGroup _bannerLayout;
    @BindView(R.id.podcast_activity_banner) PublisherAdView _bottomBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        _startPodcastCategoryIndex = getIntent().getIntExtra("DATA_INDEX", 0);
        setContentView(R.layout.activity_podcast);
        _podcastCategoryList = SelvoLixApplication.getData().getPodcastsCategories();
        _fragmentManager = getSupportFragmentManager();
        _adapter = new PodcastCategoriesFragmentAdapter(_fragmentManager, _podcastCategoryList);
        _pager = (ViewPager)findViewById(R.id.PodcastViewPager);
        _pager.setAdapter(_adapter);
        _prevButton = (ImageView)findViewById(R.id.PodcastPrevButton);
        _prevButton.setOnClickListener(this);
        _nextButton = (ImageView)findViewById(R.id.PodcastNextButton);
        _nextButton.setOnClickListener(this);
        _pageIndicator = (CirclePageIndicator)findViewById(R.id.PodcastPageIndicator);
        _pageIndicator.setViewPager(_pager);
        // Page-change callbacks are registered on the indicator, not directly on the pager.
        _pageIndicator.setOnPageChangeListener(this);
        _pager.setCurrentItem(_startPodcastCategoryIndex);
        // Called after the start page is set, so the arrows match that page rather than page 0.
        setNextPrevButtonsState();
        // Binding must come before the banner call, which reads the two bound fields.
        ButterKnife.bind(this);
        GoogleAdvertsHelper.showGoogleBanner(_bannerLayout, _bottomBanner);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to do.
    }

    @Override
    public void onPageSelected(int position) {
        setNextPrevButtonsState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Nothing to do.
    }

    @Override
    public void onClick(View v) {
        if(v == _nextButton){
            // At the last or first page the matching arrow is made unclickable, so these steps
            // stay within the adapter's range.
            _pager.setCurrentItem(_pager.getCurrentItem()+1);
        }else if(v == _prevButton){
            _pager.setCurrentItem(_pager.getCurrentItem()-1);
        }
    }

    private void setNextPrevButtonsState(){

        // Arrows at an end are dimmed to alpha 80 of 255 and made unclickable. Example: with 4
        // categories, page 0 disables previous and page 3 disables next; with one category both
        // are off.
        if (_pager.getCurrentItem() == 0){
            _prevButton.setAlpha(80);
            _prevButton.setClickable(false);
        }else{
            _prevButton.setAlpha(255);
            _prevButton.setClickable(true);
        }

        if (_pager.getCurrentItem() == _pager.getAdapter().getCount()-1){
            _nextButton.setAlpha(80);
            _nextButton.setClickable(false);
        }else{
            _nextButton.setAlpha(255);
            _nextButton.setClickable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager manager = getSupportFragmentManager();
        // Looks up the fragment by a tag built from the pager's id and the current position, then
        // forwards the result. A result is always delivered to the page shown now.
        PodcastCategoryFragment fragment = (PodcastCategoryFragment)manager.findFragmentByTag("android:switcher:" + R.id.PodcastViewPager + ":" + _pager.getCurrentItem());
        fragment.onActivityResult(requestCode, resultCode, data);

    }
}
