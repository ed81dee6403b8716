package com.milelio.xapp.dynamic.datatype;

/**
 * List row: the pictures of a dynamic.
 */
public class DyNine extends DyBase {
}
