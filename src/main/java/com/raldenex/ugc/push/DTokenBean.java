package com.raldenex.ugc.push;

/**
 * The answer of the device-token upload; nothing reads its fields.
 */
public class DTokenBean {
}
