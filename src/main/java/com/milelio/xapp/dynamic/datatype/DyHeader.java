package com.milelio.xapp.dynamic.datatype;

/**
 * List row: the author header of a dynamic.
 */
public class DyHeader extends DyBase {
}
