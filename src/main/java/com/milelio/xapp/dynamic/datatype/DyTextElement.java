package com.milelio.xapp.dynamic.datatype;

/**
 * List row: a text dynamic as one card.
 */
public class DyTextElement extends DyBase {
}
