package com.obmebex.selvolix.classes;

import android.view.View;

/**
 * Click on a row's play button; the view's tag is the row's item.
 */
public interface IRmfOnClickPlayedItem {
    void rmfOnClickPlayedItem(View view);
}
