package com.raldenex.ugc.network.bean;

/**
 * The feedback record the server stored; the app reads none of it.
 */
public class Feedback {
}
