package com.obmebex.selvolix.rodo;

/**
 * One regulation (Gson names = JSON keys). confirmStatus is null until the user has answered.
 */
public class Regulation {
    public int regulationId;
    public Boolean confirmStatus;
    public boolean isRequired;
    public boolean isAds;
    public String title;
    public String content;

    public int getRegulationId() {
        return regulationId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isConfirmed() {
        return confirmStatus != null && confirmStatus;
    }
}
