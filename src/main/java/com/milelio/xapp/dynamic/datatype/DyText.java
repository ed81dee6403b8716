package com.milelio.xapp.dynamic.datatype;

/**
 * List row: the text of a dynamic.
 */
public class DyText extends DyBase {
}
