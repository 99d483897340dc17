/*
 * PoplistaVoteTask calls this on the main thread with the vote's outcome.
 */
package com.obmebex.selvolix.asynctasks;

public interface IPoplistaVoteTask {
    void doneVote(boolean result);
}
