package com.milelio.xapp.dynamic;

/**
 * EventBus event: the dynamic's likes changed, read them again.
 */
public class RefreshMessageEvent {
}
