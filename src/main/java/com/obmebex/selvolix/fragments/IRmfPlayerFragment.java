/*
 * A single callback, which PoplistaFragment implements to redraw its player views.
 */
package com.obmebex.selvolix.fragments;

public interface IRmfPlayerFragment {
    void onUpdatePlayer();
}
