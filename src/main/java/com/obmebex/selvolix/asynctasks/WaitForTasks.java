/*
 * Starts all of its feed tasks at once and joins them by counting their listener callbacks on the
 * main thread.
 */
package com.obmebex.selvolix.asynctasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a set of feed tasks and tells the listener once, when all have ended: WaitTasksEnd if all
 * succeeded, WaitTasksFail otherwise.
 */
public class WaitForTasks implements IRmfXmlTask {

    private final IWaitForTasks _listener;
    private final List<RmfXmlTask<Object>> _tasks = new ArrayList<RmfXmlTask<Object>>();
    private int _ended;
    private boolean _failed;

    public WaitForTasks(IWaitForTasks listener) {
        _listener = listener;
    }

    public void addTask(RmfXmlTask<Object> task) {
        // Sends the task's outcome here, replacing any listener set before.
        task.setRmfTaskInterface(this);
        _tasks.add(task);
    }

    public void startTasks() {
        _ended = 0;
        _failed = false;
        for (RmfXmlTask<Object> task : _tasks) {
            // AsyncTask allows one execute per instance, so a second startTasks with the same
            // tasks throws.
            task.execute(new Object());
        }
    }

    @Override
    public void onCompleteXmlTask(Object sender) {
        taskEnded(false);
    }

    @Override
    public void onErrorXmlTask(Object sender) {
        taskEnded(true);
    }

    private void taskEnded(boolean failed) {
        _failed |= failed;
        // Comparing against _tasks.size() makes the listener fire once, on the last callback; with
        // no tasks added it never fires.
        if (++_ended == _tasks.size()) {
            if (_failed)
                _listener.WaitTasksFail();
            else
                _listener.WaitTasksEnd();
        }
    }
}
