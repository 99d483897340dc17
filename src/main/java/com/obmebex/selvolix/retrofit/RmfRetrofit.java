/*
 * Retrofit declarations of the app's remote calls, each returning an RxJava Single that emits the
 * parsed response once; the absolute URLs in the annotations override any base URL.
 */
package com.obmebex.selvolix.retrofit;

import com.obmebex.selvolix.retrofit.model.SettingsResponse;
import com.obmebex.selvolix.rodo.DummyJsonData;
import com.obmebex.selvolix.rodo.RegulationsJson;
import com.obmebex.selvolix.rodo.ServiceRequest;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RmfRetrofit {

    @GET("http://push.radio.example/getSettings.php")
    Single<SettingsResponse> getSettings(@Query("ck") String sk, @Query("did") String deviceId, @Query("appid") String appId);

    /**
     * Both regulation calls send a ServiceRequest as the request body; the update returns only a
     * DummyJsonData.
     */
    @POST("https://appdata.radio.example/service/getRegulations.php")
    Single<RegulationsJson> getRegulations(@Body ServiceRequest serviceRequest);

    //Set - data
    @POST("https://appdata.radio.example/service/updRegulations.php")
    Single<DummyJsonData> updateRegulations(@Body ServiceRequest serviceRequest);

}
