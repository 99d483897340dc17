// Stand-in for the callback interface of the aacdecoder library (com.spoledge:aacdecoder-lib, not on
// Maven Central, native code). Only the members its callers implement.
package com.spoledge.aacdecoder;

public interface PlayerCallback {
    void playerStarted();

    void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

    void playerStopped(int perf);

    void playerException(Throwable t);
}
