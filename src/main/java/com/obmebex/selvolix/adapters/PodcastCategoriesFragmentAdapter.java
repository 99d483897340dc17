/*
 * Pages through podcast categories, with one PodcastCategoryFragment per entry of the list given
 * at construction. The page count is the list size, and the list is held by reference rather than
 * copied.
 */
package com.obmebex.selvolix.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obmebex.selvolix.dataobjects.PodcastCategory;
import com.obmebex.selvolix.fragments.PodcastCategoryFragment;

import java.util.List;

public class PodcastCategoriesFragmentAdapter extends FragmentPagerAdapter {

    private List<PodcastCategory> _podcastCategoires;

    public PodcastCategoriesFragmentAdapter(FragmentManager fm, List<PodcastCategory> podcastCategories) {
        super(fm);
        _podcastCategoires = podcastCategories;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each call; position must lie in 0..size-1 or the list's get
        // throws.
        return PodcastCategoryFragment.newInstance(_podcastCategoires.get(position));
    }

    @Override
    public int getCount() {
        return _podcastCategoires.size();
    }

}
