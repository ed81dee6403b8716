package com.milelio.xapp.dynamic.datatype;

/**
 * List row: the divider after a dynamic.
 */
public class DySpace extends DyBase {
}
