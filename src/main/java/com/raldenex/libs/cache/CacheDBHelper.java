/*
 * Stores values under string keys in one SQLite table, each with a lifetime, and returns them only
 * while fresh. saveCache writes strings as-is and other objects as Gson JSON, then inserts or
 * updates the row. getCache reads the first matching row, checks its age and decodes it to the
 * requested type. Rows are matched on both the key's hashCode and the key text, so keys with
 * colliding hashes stay separate. Every access shares one reference-counted database handle, and
 * the single instance removes expired rows once when it is created.
 */
package com.raldenex.libs.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicInteger;

public class CacheDBHelper extends SQLiteOpenHelper {

    /**
     * A lifetime of 48 hours, 172,800,000 ms, which still fits in an int.
     */
    public static final int DEFAULT_TIME = 48 * 60 * 60 * 1000;//milliseconds
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "cache_db";
    public static final String TABLE_NAME = "cache_table";
    private Gson gson = new Gson();
    private static volatile CacheDBHelper instance;
    private AtomicInteger mOpenCounter = new AtomicInteger();// 记录打开数据库的次数
    private SQLiteDatabase mDatabase;

    public CacheDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Double-checked locking: the volatile field lets other threads see the instance only once it
     * is fully built. Only the first caller's context is used, and the expiry sweep runs once,
     * when the instance is made.
     */
    public static CacheDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheDBHelper.class) {
                if (instance == null) {
                    instance = new CacheDBHelper(context);
                    instance.deleteExpired();//清除过期数据
                }
            }
        }
        return instance;
    }

    public <T> T getCache(String cacheKey, Class<T> classOfT) {
        Cache cache = getDB(cacheKey);
        if (cache == null) return null;
        // A row is stale once now is greater than update_time plus save_time, written here in
        // rearranged form. Example: updated at 1,000,000 with lifetime 60,000; at 1,070,000,
        // 1,070,000 - 60,000 = 1,010,000 > 1,000,000, so null is returned. The stale row stays in
        // the table.
        if (System.currentTimeMillis() - cache.getSaveTime() > cache.getUpdateTime()) {//过期
            return null;
        }

        // Cache.class gets the whole record with its times. String.class gets the stored text,
        // which is the JSON itself for non-string data. Any other class is decoded with Gson.
        if (classOfT == Cache.class) {
            return (T) cache;
        }
        if (classOfT == String.class) {
            return (T) cache.getValue();
        }
        return gson.fromJson(cache.getValue(), classOfT);
    }


    /**
     * saveTime is a lifetime in milliseconds, not an expiry timestamp. Null data deletes the key
     * and returns null if the delete succeeded, or else the unsaved Cache.
     */
    public Cache saveCache(String cacheKey, Object data, long saveTime) {
        Cache cache = new Cache();
        // Both times are set to now. When the key already has exactly one row, insertDB updates
        // only value, update_time and save_time, so the stored create_time stays the first
        // write's.
        cache.setCreateTime(System.currentTimeMillis());
        cache.setUpdateTime(System.currentTimeMillis());
        cache.setSaveTime(saveTime);
        // Rows are matched by the key's hashCode and the key text.
        cache.setId(cacheKey.hashCode());
        cache.setKey(cacheKey);

        if (data == null) {
            if (deleteDB(cache)) return null;
            else return cache;
        }

        if (data instanceof String) {
            cache.setValue((String) data);
        } else {
            cache.setValue(gson.toJson(data));
        }

        insertDB(cache);
        return cache;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private synchronized void create(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            //id:key的hashCode,key:缓存键,value:数据,create_time:创建时间,update_time:更新时间,save_time:有效时长
            final String CREATE_TBL = "create table if not exists " + TABLE_NAME + "(id Integer,key text,value text,create_time Integer,update_time Integer,save_time Integer)";
            db.execSQL(CREATE_TBL);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private synchronized SQLiteDatabase openDatabase() {
        // Each openDatabase must be paired with one closeDatabase. Only the first holder opens the
        // handle; if that open throws, the count is rolled back so the next call tries again.
        if (mOpenCounter.incrementAndGet() == 1) {// Opening new database
            try {
                mDatabase = getWritableDatabase();
            } catch (RuntimeException e) {
                mOpenCounter.decrementAndGet();
                throw e;
            }
        }
        return mDatabase;
    }

    private synchronized void closeDatabase() {
        // The handle is closed only when the last holder releases it, so one caller cannot close
        // it while another is still using it.
        if (mOpenCounter.decrementAndGet() == 0) {// Closing database
            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        create(db);
    }

    private void deleteExpired() {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            db.beginTransaction();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from ").append(TABLE_NAME);
            // The current time is bound as the parameter. Rows whose update_time plus save_time is
            // below it are removed, the same strict rule getCache applies.
            sb.append(" where ? > `update_time` + `save_time`");
            db.execSQL(sb.toString(), new Object[]{System.currentTimeMillis()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // db stays null when openDatabase threw, and openDatabase has already undone its
                // count, so the close is skipped in that case.
                if (db != null) {
                    db.endTransaction();
                    closeDatabase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean insertDB(Cache cache) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where id=? and key=?", new String[]{String.valueOf(cache.getKey().hashCode()), cache.getKey()});
            // The row count picks the path. More than one matching row is deleted and, since exist
            // is then false, rewritten as one fresh row. Exactly one row is updated in place, and
            // none gets a new insert. For example, two leftover rows for a key end as a single
            // row.
            boolean excessive = cursor != null && cursor.getCount() > 1;
            boolean exist = cursor != null && cursor.getCount() == 1;
            if (cursor != null) cursor.close();

            // The lookup runs before the transaction. The delete and the update or insert after it
            // commit together, or roll back together when setTransactionSuccessful is not reached.
            db.beginTransaction();
            //超出1条存储，则删除重新添加
            if (excessive) {
                StringBuilder sb = new StringBuilder();
                sb.append("delete from ").append(TABLE_NAME);
                sb.append(" where id = ? and key = ?");
                db.execSQL(sb.toString(), new Object[]{cache.getKey().hashCode(), cache.getKey()});
            }
            //已存在，则更新
            if (exist) {
                StringBuilder sb = new StringBuilder();
                sb.append("update ").append(TABLE_NAME);
                sb.append(" set value = ? , update_time = ?, save_time = ?");
                sb.append(" where id = ? and key = ?");
                db.execSQL(sb.toString(), new Object[]{cache.getValue(), cache.getUpdateTime(), cache.getSaveTime(), cache.getKey().hashCode(), cache.getKey()});
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("insert into ").append(TABLE_NAME);
                sb.append(" (id,key,value,create_time,update_time,save_time) values");
                sb.append("(?,?,?,?,?,?)");
                db.execSQL(sb.toString(), new Object[]{cache.getKey().hashCode(), cache.getKey(), cache.getValue(), cache.getCreateTime(), cache.getUpdateTime(), cache.getSaveTime()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                    closeDatabase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private boolean deleteDB(Cache cache) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            db.beginTransaction();
            StringBuilder sb = new StringBuilder();
            sb.append("delete from ").append(TABLE_NAME);
            sb.append(" where id = ? and key = ?");
            // Every row for the key is removed. When nothing matched, the method still returns
            // true.
            db.execSQL(sb.toString(), new Object[]{cache.getKey().hashCode(), cache.getKey()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                    closeDatabase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private Cache getDB(String key) {
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            Cache cache = null;
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where id=? and key=?", new String[]{String.valueOf(key.hashCode()), key});
            // Only the first matching row is read, and the cursor is closed on both branches.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                cache = new Cache();
                cache.setId(cursor.getInt(cursor.getColumnIndex("id")));
                cache.setKey(cursor.getString(cursor.getColumnIndex("key")));
                cache.setValue(cursor.getString(cursor.getColumnIndex("value")));
                cache.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                cache.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
                cache.setSaveTime(cursor.getLong(cursor.getColumnIndex("save_time")));

                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // The return value is fixed before finally runs, so the handle is released after the
            // row has been copied out. Errors give null, the same result as a missing key.
            return cache;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (db != null) {
                    closeDatabase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
