/*
 * Publishes the JSON state d only when it differs from the state b last recorded. The background
 * step compares the two, records d through b.a(d) when it changed, and returns its string.
 * onPostExecute then passes that string with e to the publisher's b method of each matching ad
 * session.
 */
package com.iab.omid.library.obleno.walking.async;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class f extends a {

    public f(b.b_2 listener, HashSet<String> sessionIds,
             JSONObject json, long timestamp) {
        super(listener, sessionIds, json, timestamp);
    }

    private void b(final String sessionsState) {
        com.iab.omid.library.obleno.internal.c registry = com.iab.omid.library.obleno.internal.c.c();
        if(registry != null) {
            for(com.iab.omid.library.obleno.adsession.a adSession : registry.b()) {
                if(c_3.contains(adSession.getAdSessionId())) {
                    adSession.getAdSessionStatePublisher().b(sessionsState, e);
                }
            }
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        // Nothing to publish when the state matches the previous one
        if(com.iab.omid.library.obleno.utils.c.h(d, b.a())) {
            // A null result makes onPostExecute skip publishing but still call the superclass.
            return null;
        }
        // Recording d before returning makes an identical next state count as unchanged.
        b.a(d);
        return d.toString();
    }

    @Override
    protected void onPostExecute(final String sessionsState) {
        if(!TextUtils.isEmpty(sessionsState)) {
            b(sessionsState);
        }
        super.onPostExecute(sessionsState);
    }
}
