/*
 * Data holder pairing an option key and value with a flag marking it correct.
 */
package com.taltevan.miyucai.network;

public class RiddleOption {
    public String optKey;
    public String optValue;
    public boolean corrected;
}
