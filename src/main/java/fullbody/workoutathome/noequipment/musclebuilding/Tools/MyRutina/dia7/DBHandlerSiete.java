/*
 * Stores the seventh day's exercises in one SQLite table and gives this package's screens insert,
 * list, lookup by id and delete. Each public method opens the database through the helper, runs
 * one statement and closes it again, so no connection is held between calls. A Model is written as
 * name from getName, series from getDate_birth and reps from getGender, and reads build a Model
 * from id, name, series and reps in that order.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia7;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia1.model.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the database file "MyRutinaSiete", one table "rutina" with a row per exercise of the seventh
 * day. Each day has its own handler and file.
 */
public class DBHandlerSiete extends SQLiteOpenHelper {

    /**
     * The helper opens the file by this name, so a different name opens a different, empty
     * database.
     */
    public static final String DATABASE_NAME = "MyRutinaSiete";
    /**
     * Raising this number makes onUpgrade run on devices that already have the file.
     */
    public static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "rutina";

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_SERIES = "series";
    private static final String KEY_REPS = "reps";

    public DBHandlerSiete(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order sets the cursor indexes read below: id 0, name 1, series 2, reps 3.
        String QUERY = "CREATE TABLE " + TABLE_NAME + "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_NAME + " TEXT," +
                KEY_SERIES + " TEXT," +
                KEY_REPS + " TEXT" +
                ")";
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet.
        db.execSQL(QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with every stored exercise before rebuilding it
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void insertDataModelSiete(Model model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, model.getName());
        // The series column is filled from getDate_birth and the reps column from getGender; every
        // read and the adapter use the same pairing.
        values.put(KEY_SERIES, model.getDate_birth());
        values.put(KEY_REPS, model.getGender());
        // No id is put, so SQLite assigns one; with AUTOINCREMENT ids are not reused, e.g. after
        // rows 1, 2, 3 and deleting 3, the next insert gets 4.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public List<Model> getSumarryDataModelSiete() {
        List<Model> modelList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // There is no ORDER BY, so the list order is whatever order SQLite returns the rows in.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        // An empty table skips the loop and returns an empty list, never null.
        if (cursor.moveToFirst()) {
            do {
                modelList.add(new Model(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return modelList;
    }

    public Model getDataModelSiete(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_ID + " = ?", new String[]{String.valueOf(id)});
        Model model = null;
        // The id is the primary key, so at most one row matches.
        if (cursor.moveToFirst()) {
            model = new Model(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        }
        cursor.close();
        db.close();
        // Returns null when no row has this id, e.g. id 0 from a missing extra, since
        // AUTOINCREMENT ids start at 1.
        return model;
    }

    public void deleteDataModelSiete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting an id that is not in the table removes nothing and raises no error.
        db.delete(TABLE_NAME, KEY_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }
}
