package com.obmebex.selvolix.radio;

import android.content.Context;

/**
 * Adds nothing of its own; all playback comes from BasePlayerExo.
 */
public class Mp3PlayerExo extends BasePlayerExo {

    public Mp3PlayerExo(Context context) {
        super(context);
    }

}
