/*
 * Single callback that PlayerToActivityObserver invokes on matching player events.
 */
package com.obmebex.selvolix.observers;

public interface IRmfPlayerActivity {
    void onUpdatePlayer();
}
