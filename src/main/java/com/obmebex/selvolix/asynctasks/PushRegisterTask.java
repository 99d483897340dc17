/*
 * Runs PushHelper.register off the main thread and reports its boolean outcome to an IRmfTask2
 * listener.
 */
package com.obmebex.selvolix.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obmebex.selvolix.helpers.PushHelper;

/**
 * Sends the device's push token and its push choices (Hawk PREF_PUSH_*) to the push server.
 */
public class PushRegisterTask extends AsyncTask<Void, Void, Boolean> {

    private final Context _context;
    private final IRmfTask2 _listener;

    public PushRegisterTask(Context context, IRmfTask2 listener) {
        // Keeping the application context means the running task does not hold on to a finished
        // activity.
        _context = context.getApplicationContext();
        _listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            return PushHelper.register(_context);
        } catch (Exception e) {
            Log.w("PushRegisterTask", "register failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // An exception and a false return from register both lead to onErrorRmfTask.
        if (ok)
            _listener.onCompleteRmfTask(this, null);
        else
            _listener.onErrorRmfTask(this, null);
    }
}
