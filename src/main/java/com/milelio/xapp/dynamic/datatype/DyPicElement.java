package com.milelio.xapp.dynamic.datatype;

/**
 * List row: a picture dynamic as one card.
 */
public class DyPicElement extends DyBase {
}
