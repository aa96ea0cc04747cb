/*
 * Stores and reads rows of the image_info table as ImageRecord objects, fetching a database from
 * the helper on every call and keeping it in a field.
 */
package com.lordavia.measuretools.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MeasureDao {
    private  MeasureDbHelper dbHelper;
    private SQLiteDatabase database;
    public MeasureDao(MeasureDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Maps the record's path, consult, type and time to columns; SQLite assigns the auto-increment
     * _id.
     */
    public void insertRecord(ImageRecord record){
        database=dbHelper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("loadurl",record.getPath());
        values.put("measure_consult",record.getConsult());
        values.put("measuretype",record.getType());
        values.put("recordtime",record.getTime());
        database.insert("image_info",null,values);
        Log.d("sqlite","插入成功");
    }
    public List<ImageRecord> queryAll(){
        List<ImageRecord> imageRecordList=new ArrayList<>();
        Cursor cursor =null;
        database=dbHelper.getReadableDatabase();
        try {
            cursor=database.rawQuery("Select * from image_info",null);

            // Builds each record in constructor order id, path, type, consult, time, which differs
            // from the column order used by insertRecord.
            while (cursor.moveToNext()){

                int id=cursor.getInt(cursor.getColumnIndex("_id"));
                String  loadUrl=cursor.getString(cursor.getColumnIndex("loadurl"));
                String measureType=cursor.getString(cursor.getColumnIndex("measuretype"));
                String measureConsult=cursor.getString(cursor.getColumnIndex("measure_consult"));
                String recordTime=cursor.getString(cursor.getColumnIndex("recordtime"));
                ImageRecord record=new ImageRecord(id,loadUrl,measureType,measureConsult,recordTime);
                imageRecordList.add(record);
            }
        }catch (Exception e){
            return imageRecordList;
        }finally {
            cursor.close();
        }
        return  imageRecordList;
    }

    public void deleteRecord(int id){
        database=dbHelper.getWritableDatabase();
        // The id is passed as a string bind argument, so 5 becomes "5"; if no row has that id,
        // nothing is deleted.
        database.delete("image_info","_id=?",new String[] {""+id});
    }


}
