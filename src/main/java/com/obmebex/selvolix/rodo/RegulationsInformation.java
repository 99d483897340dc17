package com.obmebex.selvolix.rodo;

/**
 * The information text shown before the regulations; a new id means a new text to show.
 */
public class RegulationsInformation {
    int id;
    String content;
}
