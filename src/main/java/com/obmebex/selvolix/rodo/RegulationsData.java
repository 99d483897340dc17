package com.obmebex.selvolix.rodo;

import java.util.List;

/**
 * The regulations the user is asked to accept, and the information shown with them (its id is its
 * version).
 */
public class RegulationsData {
    List<Regulation> regulations;
    RegulationsInformation information;
}
