package com.obmebex.selvolix.asynctasks;

public interface IWaitForTasks {
    /** Every task succeeded. */
    void WaitTasksEnd();

    /** Every task ended and at least one failed. */
    void WaitTasksFail();
}
