/*
 * A single callback that receives a device id as a string.
 */
package com.obmebex.selvolix.helpers;

public interface IDeviceId {
    void onDeviceIdResult(String deviceId);
}
