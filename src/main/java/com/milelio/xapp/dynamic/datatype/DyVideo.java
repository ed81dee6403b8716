package com.milelio.xapp.dynamic.datatype;

/**
 * List row: the video of a dynamic.
 */
public class DyVideo extends DyBase {
}
