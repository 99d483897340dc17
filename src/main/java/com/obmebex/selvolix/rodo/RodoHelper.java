/*
 * Keeps the user's consent to server-defined regulations and the server's information text in
 * Hawk, and decides whether that information must be shown. needShowInformation fetches the
 * regulations, carries stored consent over to them by regulationId, stores the merged list and the
 * information text, and reports its decision through the callback. The agreement setters change
 * the stored list, push a GRANTED or DENIED GDPR value to OblenoSDK, and send the list to the
 * server. DEVICE_ID, set by needShowInformation, is shared with that server sync.
 */
package com.obmebex.selvolix.rodo;

import android.util.Log;

import com.obleno.sdk.OblenoSDK;
import com.obleno.sdk.OblenoSDKConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmebex.selvolix.retrofit.RmfRetrofit;
import com.obmebex.selvolix.retrofit.ServiceGenerator;
import com.orhanobut.hawk.Hawk;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps regulation consent and the information version in Hawk, syncs consent to the server and
 * pushes it to the OblenoSDK.
 */
public class RodoHelper {
    /**
     * Static and null until needShowInformation runs; sendUpdateStatus sends whatever value it
     * holds at that moment.
     */
    public static String DEVICE_ID = null;

    /**
     * Fetches on an IO thread and calls jobEnd on the main thread: true with the response's data
     * on success, false with null on any error.
     */
    private static void getRegulations(String deviceNo, final IJobEnd<RegulationsData> jobEnd) {
        final RmfRetrofit service = ServiceGenerator.createService(RmfRetrofit.class);
        service.getRegulations(new ServiceRequest(deviceNo, ""))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RegulationsJson>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(RegulationsJson regulationsJson) {
                        jobEnd.jobEnd(true, regulationsJson.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("RODO", "getRegulations onError ", e);
                        jobEnd.jobEnd(false, null);
                    }
                });
    }


    private static final String PREF_REGULATIONS = "PREF_REGULATIONS";

    /**
     * Stored as a Gson JSON string rather than as a list, so getSavedRegulations must parse it
     * back with a TypeToken.
     */
    public static void saveRegulations(List<Regulation> data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        Hawk.put(PREF_REGULATIONS, json);

    }

    /**
     * Returns null, not an empty list, when nothing has been saved yet; checkAgree and
     * getAdvertsPersonalizationFlag test for that.
     */
    public static List<Regulation> getSavedRegulations() {
        if (Hawk.contains(PREF_REGULATIONS)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Regulation objects instead of maps.
            Type listType = new TypeToken<ArrayList<Regulation>>() {
            }.getType();
            return gson.fromJson(Hawk.get(PREF_REGULATIONS).toString(), listType);
        }
        return null;
    }



    /**
     * Marks every saved regulation confirmed, then follows the same save, SDK update and server
     * sync order as setRegulationAgreement.
     */
    public static void agreeAllRegulations(){
        List<Regulation> currentRegulations = getSavedRegulations();
        for (Regulation reg : currentRegulations) {
            reg.confirmStatus = true;
        }
        saveRegulations(currentRegulations);
        updateObleNoFlag();
        sendUpdateStatus();
    }


    public static void needShowInformation(String deviceNo, final IJobEnd<Object> jobEnd) {
        DEVICE_ID = deviceNo;

        getRegulations(deviceNo, new IJobEnd<RegulationsData>() {
            @Override
            public void jobEnd(boolean result, RegulationsData data) {
                if (!result) {
                    jobEnd.jobEnd(false, null);
                    return;
                }
                boolean isNewInformation = false;
                List<Regulation> currentRegulations = data.regulations;
                List<Regulation> savedRegulations = getSavedRegulations();
                boolean allRegulationAgreed = true;

                //check if exist unconfirmed regulation
                for (Regulation reg : currentRegulations) {
                    // A regulation counts as agreed only if the stored list holds its id with
                    // confirmStatus true; one miss is enough to stop scanning.
                    if (!checkAgree(savedRegulations, reg.regulationId)) {
                        allRegulationAgreed = false;
                        break;
                    }
                }

                // Replaces the stored list with the server's, carrying consent over, before the
                // answer is reported.
                updateRegulations(currentRegulations);

                // Read before saveInformation overwrites the stored version, so the comparison is
                // against the previous run; it is 0 if nothing was stored.
                int currentVersion = getInformationVersion();
                if (data.information.id == currentVersion) {
                    isNewInformation = allRegulationAgreed;
                }

                RodoHelper.saveInformation(data.information.content, data.information.id);

                // Example: stored version 3, server id 3 and all regulations agreed gives
                // isNewInformation true and reports false; server id 4, or one unagreed
                // regulation, reports true.
                jobEnd.jobEnd(!isNewInformation, null);
            }
        });
    }

    /**
     * The server's list becomes the stored list: each entry takes the consent saved under the same
     * id, entries new to the server start as false, and saved entries the server no longer sends
     * are dropped.
     */
    private static void updateRegulations(List<Regulation> regulations) {
        List<Regulation> savedRegulations = getSavedRegulations();
        for (Regulation reg : regulations) {
            reg.confirmStatus = checkAgree(savedRegulations, reg.regulationId);
        }
        saveRegulations(regulations);
    }

    /**
     * False for a null list, an id that is not present, or a null confirmStatus; otherwise the
     * status of the first entry with that id.
     */
    private static boolean checkAgree(List<Regulation> regulationList, int id) {
        if (regulationList == null) return false;
        Regulation found = null;

        for (Regulation reg : regulationList) {
            if (reg.regulationId == id) {
                found = reg;
                break;
            }
        }
        if (found == null || found.confirmStatus == null) {
            return false;
        } else {
            return found.confirmStatus;
        }
    }


    /**
     * Changes only the first entry with the given id; for an unknown id the list is saved
     * unchanged, but the SDK update and server sync still run.
     */
    public static void setRegulationAgreement(int regulationId, boolean agree) {
        List<Regulation> savedRegulations = getSavedRegulations();

        for (Regulation reg : savedRegulations) {
            if (reg.regulationId == regulationId) {
                reg.confirmStatus = agree;
                break;
            }
        }

        saveRegulations(savedRegulations);
        updateObleNoFlag();
        sendUpdateStatus();
    }


    /**
     * True when nothing is saved or every regulation with isAds set is confirmed; one ads
     * regulation with a null or false status makes it false. Regulations without isAds never
     * affect the result.
     */
    public static boolean getAdvertsPersonalizationFlag(){
        if(getSavedRegulations() != null){
            for(Regulation reg: getSavedRegulations()){
                if (true == reg.isAds && (reg.confirmStatus == null || !reg.confirmStatus)){
                    return false;
                }
            }
        }
        return true;
    }

    public static OblenoSDKConfig.GDPRConsent getObleNoFlag(){
        if(true == getAdvertsPersonalizationFlag()){
            return OblenoSDKConfig.GDPRConsent.GRANTED;
        }else{
            return OblenoSDKConfig.GDPRConsent.DENIED;
        }
    }

    /**
     * Recomputes the consent from the stored list, so it must run after saveRegulations to reflect
     * the change.
     */
    private static void updateObleNoFlag() {
        OblenoSDKConfig config = new OblenoSDKConfig();
        config.gdprConsentValue = getObleNoFlag();
        OblenoSDK.setOblenoSDKConfig(config);
    }


    private static final String PREF_INFORMATION = "PREF_INFORMATION";
    private static final String PREF_INFORMATION_VERSION = "PREF_INFORMATION_VERSION";

    /**
     * Content and version are written together; needShowInformation compares the next server id
     * against this version.
     */
    public static void saveInformation(String content, int version) {
        Hawk.put(PREF_INFORMATION, content);
        Hawk.put(PREF_INFORMATION_VERSION, version);
    }

    public static int getInformationVersion() {
        return Hawk.get(PREF_INFORMATION_VERSION, 0);

    }

    public static String getInformation() {
        return Hawk.get(PREF_INFORMATION, "");

    }

    /**
     * Sends the stored list for DEVICE_ID without waiting; success and errors are both ignored, so
     * a failed sync is not retried here.
     */
    private static void sendUpdateStatus() {
        RmfRetrofit service = ServiceGenerator.createService(RmfRetrofit.class);
        RegulationsUpdateData data = new RegulationsUpdateData();
        data.regulations = getSavedRegulations();
        data.clearRegulations();
        service.updateRegulations(new ServiceRequest(DEVICE_ID, data))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<DummyJsonData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(DummyJsonData v) {
                        //nothing to do
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }
}
