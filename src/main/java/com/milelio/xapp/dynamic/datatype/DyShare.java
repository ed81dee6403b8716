package com.milelio.xapp.dynamic.datatype;

/**
 * List row: the like and comment bar of a dynamic.
 */
public class DyShare extends DyBase {
}
