/*
 * Handler that passes each message's what value, used as an item position, to
 * RmfScrollView.updateElement on the looper it was created on, so background image loaders can
 * have one element refreshed.
 */
package com.obmebex.selvolix.adapters;

import android.os.Handler;
import android.os.Message;

import com.obmebex.selvolix.views.RmfScrollView;

public class AdapterUpdateHandler extends Handler {

    private RmfScrollView _scroll;

    public AdapterUpdateHandler(RmfScrollView scrollView){
        _scroll = scrollView;
    }

    @Override public void handleMessage(Message message){
        super.handleMessage(message);
        _scroll.updateElement(message.what);
    }
}
