/*
 * Opens measure.db at schema version 1 and creates the image_info table the first time it is
 * opened. getInstance hands out one shared helper that keeps the first context passed to it.
 */
package com.lordavia.measuretools.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MeasureDbHelper extends SQLiteOpenHelper {
    /**
     * _id is an auto-increment primary key, and every other column is TEXT, including the record
     * time.
     */
    private String createTableSql="CREATE Table IF NOT EXISTS image_info(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "loadurl TEXT,"+
            "measuretype TEXT,"+
            "measure_consult TEXT,"+
            "recordtime TEXT)";
    public static MeasureDbHelper instance;
    public static synchronized MeasureDbHelper getInstance(Context c){
        if (instance==null){
            instance=new MeasureDbHelper(c);
        }
        return  instance;
    }
    public MeasureDbHelper(Context context) {
        super(context, "measure.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
