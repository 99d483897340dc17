package com.obmebex.selvolix.rodo;

/**
 * Reply of getRegulations: {"data": {"regulations": [...], "information": {"id", "content"}}}.
 */
public class RegulationsJson {
    RegulationsData data;

    public RegulationsData getData() {
        return data;
    }
}
