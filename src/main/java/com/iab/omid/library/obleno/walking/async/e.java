/*
 * Serializes the JSON state d in the background step, then in onPostExecute passes that string
 * with e to the state publisher's a method for every registered ad session whose id is in c_3,
 * before the superclass step runs.
 */
package com.iab.omid.library.obleno.walking.async;

import java.util.HashSet;

import org.json.JSONObject;

public class e extends a {
    public e(b.b_2 listener, HashSet<String> sessionIds,
             JSONObject json, long timestamp) {
        super(listener, sessionIds, json, timestamp);
    }

    private void b(final String sessionsState) {
        com.iab.omid.library.obleno.internal.c registry = com.iab.omid.library.obleno.internal.c.c();
        // A null registry means no session is notified, though the superclass step still runs.
        if(registry != null) {
            for(com.iab.omid.library.obleno.adsession.a adSession : registry.b()) {
                if(c_3.contains(adSession.getAdSessionId())) {
                    adSession.getAdSessionStatePublisher().a(sessionsState, e);
                }
            }
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        return d.toString();
    }

    @Override
    protected void onPostExecute(final String sessionsState) {
        // Sessions are notified before the superclass post-execute step runs.
        b(sessionsState);
        super.onPostExecute(sessionsState);
    }
}
