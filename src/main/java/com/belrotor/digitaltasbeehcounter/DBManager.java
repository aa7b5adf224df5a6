/*
 * Stores named counts in one SQLite table with three TEXT columns: name, date (a millisecond
 * timestamp string that serves as the record key) and value (the count as text). CountActivity
 * inserts with saveCount after checking isCountAlreadyExists, loads one record by key with
 * getSavedCountAt, and calls updateCount to rewrite the value and reset the key to the current
 * time. getSavedCounts returns all rows newest first. The table has no primary key or unique
 * constraint, so unique names and keys depend on the callers.
 */
package com.belrotor.digitaltasbeehcounter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.ArrayList;

public class DBManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME="Counting.db";
    private    static final String TABLE_COUNTS ="Counts";
    private static final String COUNT_NAME="name";
    private static final String COUNT_TIME="date";
    private static final String COUNT_VALUE="value";

    DBManager(Context context){
        // Schema version 1; any change of this number runs onUpgrade.
        super(context,DATABASE_NAME,null ,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table "+TABLE_COUNTS+" (name TEXT, date TEXT , value TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Upgrading drops the table, so all saved counts are lost before the empty table is
        // recreated.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_COUNTS);
        onCreate(db);
    }

    public ArrayList<String[]> getSavedCounts(){

        SQLiteDatabase db = this.getWritableDatabase();
        // Because date is TEXT, rows are ordered by string comparison, which agrees with numeric
        // order while the timestamps have the same number of digits.
        Cursor res =db.rawQuery( "select * from "+TABLE_COUNTS+" order by "+COUNT_TIME +" desc", null );
        ArrayList<String[]> array_list = new ArrayList<>();
        if(res != null && res.getCount()>0) {
            while (res.moveToNext()) {
                // Each entry is {value, name, date}, in that order, and callers read it by
                // position.
                array_list.add(new String[]{res.getString(res.getColumnIndexOrThrow(COUNT_VALUE)), res.getString(res.getColumnIndexOrThrow(COUNT_NAME)), res.getString(res.getColumnIndexOrThrow(COUNT_TIME))});

            }
        }
        if(res != null) res.close();

        return array_list;

    }

    public Bundle getSavedCountAt(String time){

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res =db.rawQuery( "select * from "+TABLE_COUNTS+" where "+COUNT_TIME +" = ?", new String[]{time});

        // An empty Bundle is the not-found result; CountActivity checks its size.
        Bundle countBundle=new Bundle();

        if(res != null && res.getCount()>0) {



                // Only the first match is read if several rows share the key.
                if(res.moveToNext()) {
                    countBundle.putString(COUNT_VALUE, res.getString(res.getColumnIndexOrThrow(COUNT_VALUE)));
                    countBundle.putString(COUNT_NAME, res.getString(res.getColumnIndexOrThrow(COUNT_NAME)));
                    // Stored under "time" rather than the column name date, because that is the
                    // key CountActivity reads.
                    countBundle.putString("time", res.getString(res.getColumnIndexOrThrow(COUNT_TIME)));
                }

        }
        if(res != null) res.close();

        return countBundle;

    }

    public boolean isCountAlreadyExists(String countName){

        SQLiteDatabase db = this.getWritableDatabase();
        // Exact match under SQLite's default binary comparison, so case matters.
        Cursor cursor =db.rawQuery( "select * from "+TABLE_COUNTS+" where "+COUNT_NAME +" = ?", new String[]{countName});

        if(cursor==null){
            return false;
        }
        boolean exists= cursor.getCount()>0;
        cursor.close();
        return exists;

    }


    public boolean saveCount(String name,String date,String value){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();

        contentValues.put(COUNT_NAME,name);
        contentValues.put(COUNT_TIME,date);
        contentValues.put(COUNT_VALUE,value);

        // insert returns -1 on failure, which becomes false here.
        return db.insert(TABLE_COUNTS,null,contentValues)!=-1;
    }

    public boolean updateCount(String time,String value){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();

        // The key itself changes to now, which moves the record to the top of getSavedCounts; the
        // long is stored as text because the column has TEXT affinity.
        contentValues.put(COUNT_TIME,System.currentTimeMillis());
        contentValues.put(COUNT_VALUE,value);
        // True when at least one row matched; if several rows share the key, all of them are
        // updated.
        return db.update(TABLE_COUNTS,contentValues,COUNT_TIME+" = ?", new String[]{time})>=1;
    }

    public boolean removeCount(String time){

        SQLiteDatabase db = this.getWritableDatabase();

        // True when at least one row with that key was deleted.
        return db.delete(TABLE_COUNTS,COUNT_TIME+" = ?",new String[]{time})>=1;
    }

}
