package com.milelio.xapp.video.api;

/**
 * An item of VideoService.bulkList, which nothing calls: no member is read.
 */
public class BulkBean {
}
