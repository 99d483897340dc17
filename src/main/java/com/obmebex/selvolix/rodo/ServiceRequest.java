/*
 * Builds the request body for the regulation service: the payload is serialized to JSON and signed
 * by chaining two SHA-1 hashes over the fixed key constants, alongside fixed app, platform and
 * version numbers.
 */
package com.obmebex.selvolix.rodo;

import com.google.gson.Gson;
import com.obmebex.selvolix.helpers.SecurityHelper;

public class ServiceRequest {
    private static final String SERVICE_HASH = "YOUR_SERVICE_HASH";
    private static final String SERVICE_API_KEY = "YOUR_API_KEY";
    private static final String SERVICE_CLIENT_ID = "RMF";

    int appId = 4;
    String deviceNo ;
    String clientId = SERVICE_CLIENT_ID;
    int platformId;
    String apiKey = SERVICE_API_KEY;
    String data;
    int appVersion;
    String code;

    public ServiceRequest(String deviceNo, Object dataModel){
        this.deviceNo = deviceNo;
        String privateKey = SERVICE_HASH;
        this.platformId = 1;
        this.appVersion = 1;
        this.data = new Gson().toJson(dataModel);
        String hashData = SecurityHelper.sha1Hash(this.data + privateKey);
        // code is SHA-1 of the API key, the client id and the SHA-1 of data plus the hash
        // constant, so any change to data changes code.
        this.code = SecurityHelper.sha1Hash(SERVICE_API_KEY + SERVICE_CLIENT_ID + hashData);
    }
}
