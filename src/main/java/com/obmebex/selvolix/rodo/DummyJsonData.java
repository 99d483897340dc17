package com.obmebex.selvolix.rodo;

/**
 * Reply of updRegulations; nothing in it is read.
 */
public class DummyJsonData {
    String result;
}
