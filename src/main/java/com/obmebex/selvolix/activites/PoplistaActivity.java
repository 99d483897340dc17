/*
 * Pages through the PoplistaList from the application's shared data, one fragment per entry, in a
 * ViewPager with previous/next arrows. The intent chooses the first page. Each page change
 * re-evaluates which arrows are dimmed and clickable.
 */
package com.obmebex.selvolix.activites;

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
import com.obmebex.selvolix.adapters.PoplistaFragmentAdapter;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.dataobjects.PoplistaList;
import com.obmebex.selvolix.helpers.GoogleAdvertsHelper;

public class PoplistaActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private PoplistaFragmentAdapter _adapter;
    private FragmentManager _fragmentManager;
    private ImageView _prevButton;
    private ImageView _nextButton;
    private ViewPager _pager;
    private PoplistaList _poplistaList;
    /**
     * Read from the intent's "DATA_INDEX" extra; 0 when the extra is absent.
     */
    private int _startPoplistaIndex = 0;

    @BindView(R.id.poplista_activity_banner_layout) ViewGroup _bannerLayout;
    @BindView(R.id.poplista_activity_banner) PublisherAdView _bottomBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_poplista);
        _startPoplistaIndex = getIntent().getIntExtra("DATA_INDEX", 0);
        _poplistaList = SelvoLixApplication.getData().getPoplista();
        _fragmentManager = getSupportFragmentManager();
        _adapter = new PoplistaFragmentAdapter(_fragmentManager, _poplistaList);
        _pager = (ViewPager)findViewById(R.id.PoplistaViewPager);
        _pager.setAdapter(_adapter);
        // The activity listens to the pager directly, so onPageSelected can refresh the arrows.
        _pager.setOnPageChangeListener(this);
        _prevButton = (ImageView)findViewById(R.id.PoplistaPrevButton);
        _prevButton.setOnClickListener(this);
        _nextButton = (ImageView)findViewById(R.id.PoplistaNextButton);
        _nextButton.setOnClickListener(this);
        _pager.setCurrentItem(_startPoplistaIndex);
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
    protected void onResume() {
        super.onResume();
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
            // At the last or first page the matching arrow is unclickable, so these steps stay
            // within the adapter's range.
            _pager.setCurrentItem(_pager.getCurrentItem()+1);
        }else if(v == _prevButton){
            _pager.setCurrentItem(_pager.getCurrentItem()-1);
        }
    }
    private void setNextPrevButtonsState(){
        // Arrows at an end are dimmed to alpha 80 of 255 and made unclickable. Example: with 3
        // entries, page 2 disables next; with one entry both are off.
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
}
