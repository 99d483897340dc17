/*
 * Adds no behaviour to BasePlayerExo; instances play through the same ExoPlayer pipeline.
 */
package com.obmebex.selvolix.radio;

import android.content.Context;

public class AacPlayerExo extends BasePlayerExo {

    public AacPlayerExo(Context context) {
        super(context);
    }

}
