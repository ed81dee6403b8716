package com.milelio.xapp.dynamic.datatype;

/**
 * The divider row of the card list: the same divider as DySpaceViewHolder.
 */
public class DyNewSpaceViewHolder extends DySpaceViewHolder {
}
