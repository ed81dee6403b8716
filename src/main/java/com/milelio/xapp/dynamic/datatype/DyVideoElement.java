package com.milelio.xapp.dynamic.datatype;

/**
 * List row: a video dynamic as one card.
 */
public class DyVideoElement extends DyBase {
}
