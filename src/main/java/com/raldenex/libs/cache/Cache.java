/*
 * A plain row object for the cache table: a key, its string value and three millisecond times,
 * with accessors and no logic of its own.
 */
package com.raldenex.libs.cache;

/**
 * One row of CacheDBHelper's table. Times are in milliseconds; saveTime is the lifetime.
 */
public class Cache {
    private int id;
    private String key;
    private String value;
    private long createTime;
    private long updateTime;
    /**
     * This is a long like the other times, so a lifetime longer than about 24.8 days (2^31 ms)
     * still fits without overflow.
     */
    private long saveTime;

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
