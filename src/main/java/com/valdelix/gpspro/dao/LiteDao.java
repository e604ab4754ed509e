/*
 * Stores finished flights in a SQLite file with two tables: record holds a flight's summary and
 * point holds its fixes, linked by point.record_id. init must run once before any other call,
 * because every public method goes through sInstance, and DroneStateUtils and LiteOrmManager also
 * read the context it stores. save writes a record with all its points, getRecords lists summaries
 * only, and getAllById reloads one record with its points. readRecord maps a record row for both
 * readers.
 */
package com.valdelix.gpspro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.bean.PointBean;
import com.valdelix.gpspro.bean.RecordBean;

import java.util.ArrayList;

/**
 * The app's SQLite database of flight records, each with its points.
 */
public class LiteDao extends SQLiteOpenHelper {

    /**
     * Holds the application context, so it is not tied to any one screen; it is package-private so
     * the other dao classes can use it.
     */
    static Context sContext;
    private static LiteDao sInstance;
    private static boolean sDebug;

    private LiteDao(Context context) {
        // Version 1 with a null cursor factory; onCreate runs only when the file does not exist
        // yet.
        super(context, "flight_record.db", null, 1);
    }

    /**
     * debug logs each record that is saved.
     */
    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext();
        sInstance = new LiteDao(sContext);
        sDebug = debug;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // point has no key of its own, so its rowid keeps insertion order, and getAllById relies
        // on that order.
        db.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, start_time INTEGER, city TEXT,"
                + " mileage REAL, altitude REAL, max_horizontal_speed REAL, max_vertical_speed REAL)");
        db.execSQL("CREATE TABLE point (record_id INTEGER, longitude REAL, latitude REAL, altitude REAL,"
                + " distance REAL, horizontal_speed REAL, vertical_speed REAL, state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the record and its points in one transaction, and gives the record its new id.
     */
    public static void save(RecordBean record) {
        // LiteOrmManager calls this from a worker thread, so opening or creating the file here
        // stays off the caller's thread.
        SQLiteDatabase db = sInstance.getWritableDatabase();
        // The transaction makes the record and its points land together: if any insert throws,
        // endTransaction runs without setTransactionSuccessful and rolls all of them back.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("start_time", record.getStartTime());
            values.put("city", record.getCity());
            values.put("mileage", record.getMileage());
            values.put("altitude", record.getAltitude());
            values.put("max_horizontal_speed", record.getMaxHorizontalSpeed());
            values.put("max_vertical_speed", record.getMaxVerticalSpeed());
            // insert returns the new rowid, which the AUTOINCREMENT id column aliases. The id must
            // be set before the loop because each point row stores it as record_id.
            record.setId((int) db.insert("record", null, values));
            for (PointBean point : record.getPoints()) {
                values = new ContentValues();
                values.put("record_id", record.getId());
                values.put("longitude", point.getLongitude());
                values.put("latitude", point.getLatitude());
                values.put("altitude", point.getAltitude());
                values.put("distance", point.getDistance());
                values.put("horizontal_speed", point.getHorizontalSpeed());
                values.put("vertical_speed", point.getVerticalSpeed());
                values.put("state", point.getState());
                db.insert("point", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (sDebug) {
            LogUtils.d("LiteDao", "record " + record.getId() + " saved with " + record.getPoints().size() + " points");
        }
    }

    /**
     * Every record without its points, newest first.
     */
    public static ArrayList<RecordBean> getRecords() {
        // An empty table gives an empty list, never null.
        ArrayList<RecordBean> records = new ArrayList<>();
        try (Cursor cursor = sInstance.getReadableDatabase().rawQuery(
                "SELECT * FROM record ORDER BY start_time DESC, id DESC", null)) {
            while (cursor.moveToNext()) {
                records.add(readRecord(cursor));
            }
        }
        return records;
    }

    /**
     * The record with this id and all its points in flight order, or null when there is none.
     */
    public static <T> T getAllById(long id, Class<T> cls) {
        SQLiteDatabase db = sInstance.getReadableDatabase();
        String[] args = {String.valueOf(id)};
        RecordBean record;
        try (Cursor cursor = db.rawQuery("SELECT * FROM record WHERE id = ?", args)) {
            // When no row matches, the method returns null before the point query runs.
            if (!cursor.moveToFirst()) return null;
            record = readRecord(cursor);
        }
        // rowid order is the order save inserted them, which follows the record's point list, so
        // points come back in flight order.
        try (Cursor cursor = db.rawQuery("SELECT * FROM point WHERE record_id = ? ORDER BY rowid", args)) {
            while (cursor.moveToNext()) {
                // PointBean takes latitude before longitude, the reverse of the table's column
                // order.
                record.getPoints().add(new PointBean(
                        cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")),
                        cursor.getFloat(cursor.getColumnIndexOrThrow("distance")),
                        cursor.getFloat(cursor.getColumnIndexOrThrow("altitude")),
                        cursor.getFloat(cursor.getColumnIndexOrThrow("horizontal_speed")),
                        cursor.getFloat(cursor.getColumnIndexOrThrow("vertical_speed")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("state"))));
            }
        }
        // cls must be RecordBean or a supertype of it; any other class makes cast throw
        // ClassCastException.
        return cls.cast(record);
    }

    /**
     * Maps the current row's summary columns only, so callers that want points must add them to
     * the record's list themselves.
     */
    private static RecordBean readRecord(Cursor cursor) {
        RecordBean record = new RecordBean(cursor.getLong(cursor.getColumnIndexOrThrow("start_time")));
        record.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        record.setCity(cursor.getString(cursor.getColumnIndexOrThrow("city")));
        record.setMileage(cursor.getFloat(cursor.getColumnIndexOrThrow("mileage")));
        record.setAltitude(cursor.getFloat(cursor.getColumnIndexOrThrow("altitude")));
        record.setMaxHorizontalSpeed(cursor.getFloat(cursor.getColumnIndexOrThrow("max_horizontal_speed")));
        record.setMaxVerticalSpeed(cursor.getFloat(cursor.getColumnIndexOrThrow("max_vertical_speed")));
        return record;
    }
}
