package com.milelio.xapp.dynamic.datatype;

/**
 * List row: a divider (as DySpace).
 */
public class DyNewSpace extends DySpace {
}
