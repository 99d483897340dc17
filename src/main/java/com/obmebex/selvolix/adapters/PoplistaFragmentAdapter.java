/*
 * Pages through chart lists, with one PoplistaFragment per entry of a PoplistaList, leaving out
 * the separator entry. The separator index is read once at construction. Every position from that
 * index onward is shifted up by one to skip it.
 */
package com.obmebex.selvolix.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obmebex.selvolix.dataobjects.PoplistaList;
import com.obmebex.selvolix.fragments.PoplistaFragment;

public class PoplistaFragmentAdapter extends FragmentPagerAdapter {

    private PoplistaList _poplista;
    private int _separatorIndex;

    public PoplistaFragmentAdapter(FragmentManager fm, PoplistaList poplistaList) {
        super(fm);
        this._poplista = poplistaList;
        this._separatorIndex = poplistaList.getSeparatorIndex();
    }

    @Override
    public Fragment getItem(int position) {
        // For example, a list of size 5 with its separator at index 2 gives 4 pages: pages 0 and 1
        // map to entries 0 and 1, and pages 2 and 3 map to entries 3 and 4.
        if (position >=_separatorIndex)
            position++;

        return PoplistaFragment.newInstance(_poplista.get(position));
    }

    @Override
    public int getCount() {
        // The separator entry is not counted.
        return _poplista.size()-1;
    }

}
