package com.obmebex.selvolix.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

/**
 * A feed download: load() runs in the background, apply() puts the result in place on the main
 * thread, then the listener hears of the outcome (with the task as sender).
 */
public abstract class RmfXmlTask<P> extends AsyncTask<P, Void, Boolean> {

    private IRmfXmlTask _listener;

    public void setRmfTaskInterface(IRmfXmlTask listener) {
        _listener = listener;
    }

    public boolean isWorking() {
        return getStatus() == Status.RUNNING && !isCancelled();
    }

    protected abstract void load(P param) throws Exception;

    protected abstract void apply();

    @SafeVarargs
    @Override
    protected final Boolean doInBackground(P... params) {
        try {
            load(params.length > 0 ? params[0] : null);
            return true;
        } catch (Exception e) {
            Log.w("RmfXmlTask", getClass().getSimpleName() + " failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) apply();
        if (_listener == null) return;
        if (ok)
            _listener.onCompleteXmlTask(this);
        else
            _listener.onErrorXmlTask(this);
    }
}
