package com.raldenex.ugc;

/**
 * Posted after a like or unlike from the like strip; the detail screen showing the strip reloads.
 */
public class RefreshLikeMessageEvent {
}
