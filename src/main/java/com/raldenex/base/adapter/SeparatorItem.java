package com.raldenex.base.adapter;

/**
 * A gap row between groups of a list.
 */
public class SeparatorItem {
}
