/*
 * PushRegisterTask calls this, passing itself as sender and null as data.
 */
package com.obmebex.selvolix.asynctasks;

public interface IRmfTask2 {
    void onCompleteRmfTask(Object sender, Object data);

    void onErrorRmfTask(Object sender, Object data);
}
