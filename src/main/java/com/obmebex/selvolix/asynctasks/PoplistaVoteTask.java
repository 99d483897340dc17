/*
 * Sends one vote as a GET to the vote address in the background, then tells the listener on the
 * main thread whether the JSON reply's result was "ok".
 */
package com.obmebex.selvolix.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.obmebex.selvolix.classes.Constants;
import com.obmebex.selvolix.dataobjects.Poplista;
import com.obmebex.selvolix.helpers.HttpHelper;

import org.json.JSONObject;

/**
 * A vote up or down on a poplista entry; the listener hears whether the server took it.
 */
public class PoplistaVoteTask extends AsyncTask<Poplista, Void, Boolean> {

    private final IPoplistaVoteTask _listener;

    public PoplistaVoteTask(IPoplistaVoteTask listener) {
        _listener = listener;
    }

    @Override
    protected Boolean doInBackground(Poplista... params) {
        Poplista poplista = params[0];
        try {
            // getVoteUpDown true sends vote=1, false sends vote=0.
            String url = String.format(Constants.POPLISTA_VOTE_URL, poplista.getId(), poplista.getVoteUpDown() ? "1" : "0");
            JSONObject reply = new JSONObject(HttpHelper.download(url));
            // A different or missing result, unreadable JSON and a failed download all end as
            // false, so the listener cannot tell them apart.
            return "ok".equals(reply.optString("result"));
        } catch (Exception e) {
            Log.w("PoplistaVoteTask", "vote failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        _listener.doneVote(result);
    }
}
