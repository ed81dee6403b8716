/*
 * Holds the object type number sent with each post detail intent.
 */
package com.milelio.xapp.post;

public class Constants {
    public static int OBJECT_RIDDLE_POST=1;
}
