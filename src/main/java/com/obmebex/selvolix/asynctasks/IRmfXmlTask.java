/*
 * RmfXmlTask calls this with itself as sender; WaitForTasks implements it to count tasks.
 */
package com.obmebex.selvolix.asynctasks;

public interface IRmfXmlTask {
    void onCompleteXmlTask(Object sender);

    void onErrorXmlTask(Object sender);
}
