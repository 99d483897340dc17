/*
 * Feeds a pager with one NewsFragment per news item, built from the item at the requested index.
 * The page count follows the list size.
 */
package com.obmebex.selvolix.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obmebex.selvolix.dataobjects.News;
import com.obmebex.selvolix.fragments.NewsFragment;

import java.util.List;

/**
 * Adapter para la lista de noticias en el item pager
 */
public class NewsFragmentAdapter extends FragmentPagerAdapter {

    private List<News> _news;

    public NewsFragmentAdapter(FragmentManager fragmentManager, List<News> news) {
        super(fragmentManager);
        _news = news;
    }

    /**
     * FragmentPagerAdapter calls this only when the fragment for a position does not exist yet.
     */
    @Override
    public Fragment getItem(int i) {
        return NewsFragment.newInstance(_news.get(i));
    }

    @Override
    public int getCount() {
        return _news.size();
    }
}
