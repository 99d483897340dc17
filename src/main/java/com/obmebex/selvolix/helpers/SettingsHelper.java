/*
 * Fetches per-device notification settings from the server and stores three boolean flags in Hawk.
 * The request runs on the io scheduler and its result is handled on a computation thread, so the
 * method returns before anything is stored. A "success" result stores the server's three values,
 * and "device not exists" stores true for all three. Any other result, or an error, stores nothing
 * and keeps the previous values.
 */
package com.obmebex.selvolix.helpers;

import com.obmebex.selvolix.retrofit.RmfRetrofit;
import com.obmebex.selvolix.retrofit.ServiceGenerator;
import com.obmebex.selvolix.retrofit.model.SettingsResponse;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SettingsHelper
{
    public static void updateSettings(String androId)
    {
        String token = "YOUR_SETTINGS_SALT";
        // Signs the request with the lowercase SHA-1 hex of the token followed directly by the
        // device id, with no separator.
        String hash = SecurityHelper.sha1Hash(token + androId);
        String osVersion = "10";
        RmfRetrofit service = ServiceGenerator.createService(RmfRetrofit.class);
        Single<SettingsResponse> settingsResponse = service.getSettings(hash, androId, osVersion);
        // The Disposable handed to onSubscribe is not kept, so the request runs to completion even
        // if the caller goes away.
        settingsResponse.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new SingleObserver<SettingsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(SettingsResponse settingsResponse)
                    {
                        Boolean pushUrgent = false, pushGuest = false, pushRecommended = false;
                        if(settingsResponse.getResult().equals("success"))
                        {
                            // Each server value goes through toString before
                            // ConvertsHelper.stringToBool, so the stored flag depends on that
                            // string form.
                            pushUrgent = ConvertsHelper.stringToBool(settingsResponse.getSettings().getPcu().toString());
                            pushRecommended = ConvertsHelper.stringToBool(settingsResponse.getSettings().getPcr().toString());
                            pushGuest = ConvertsHelper.stringToBool(settingsResponse.getSettings().getPcg().toString());
                        } else if (settingsResponse.getResult().equals("device not exists"))
                        {
                            pushUrgent = true;
                            pushRecommended = true;
                            pushGuest = true;
                        } else
                        {
                            return;
                        }
                        Hawk.put("PREF_PUSH_URGENT", pushUrgent);
                        Hawk.put("PREF_PUSH_RECOMMENDED", pushRecommended);
                        Hawk.put("PREF_PUSH_GUEST", pushGuest);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                    }
                });
    }
}
