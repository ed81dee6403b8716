package com.taltevan.miyucai;

/**
 * Sent as the object type extra when a riddle opens its detail; the UGC object type of riddles.
 */
public class Constants {
    public static int OBJECT_RIDDLE_TYPE = 8;
}
