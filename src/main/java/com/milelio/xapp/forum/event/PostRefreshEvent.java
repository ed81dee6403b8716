package com.milelio.xapp.forum.event;

/**
 * Posted when a comment was stored; the topic detail reloads.
 */
public class PostRefreshEvent {
}
