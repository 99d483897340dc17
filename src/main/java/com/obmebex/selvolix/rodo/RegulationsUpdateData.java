package com.obmebex.selvolix.rodo;

import java.util.List;

/**
 * Body of updRegulations: the regulations with the user's answers.
 */
public class RegulationsUpdateData {
    List<Regulation> regulations;

    /** Drops the texts, so only ids, flags and answers are sent. */
    public void clearRegulations() {
        if (regulations == null) return;
        for (Regulation regulation : regulations) {
            regulation.title = null;
            regulation.content = null;
        }
    }
}
