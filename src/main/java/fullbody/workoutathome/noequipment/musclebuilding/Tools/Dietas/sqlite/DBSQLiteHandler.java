/*
 * Keeps the favourite meals in SQLite through SQLiteOpenHelper, which creates the table on first
 * use. addWord writes a Word's resource ids and image text as one row, removeWord deletes rows by
 * title, and getWords reads every row back into new Word objects. addWord and removeWord close the
 * database after their write.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.model.Word;

import java.util.ArrayList;

/**
 * Owns the database file "FavDietas", which holds one table, "words", with one row per favourite
 * meal.
 */
public class DBSQLiteHandler extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "FavDietas";
    /**
     * Raising this number makes onUpgrade run, which drops the table and so loses every saved
     * favourite.
     */
    public static final int DATABASE_VERSION = 1;

    private static final String TABLE_WORD = "words";

    private static final String KEY_ID = "id";
    private static final String KEY_TITULO = "titulo";
    private static final String KEY_TIEMPO = "tiempo";
    private static final String KEY_CALORIAS = "calorias";
    private static final String KEY_IMAGE = "image";

    Context context;

    public DBSQLiteHandler(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        context = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Column order here sets the cursor indexes used in getWords: id is 0, titulo 1 up to
        // image 4.
        String QUERY = "CREATE TABLE " + TABLE_WORD + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_TITULO + " TEXT," +
                KEY_TIEMPO + " TEXT," +
                KEY_CALORIAS + " TEXT," +
                KEY_IMAGE + " TEXT" +
                ")";

        sqLiteDatabase.execSQL(QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Runs for any version change; the old and new numbers are not read.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_WORD);
        onCreate(sqLiteDatabase);
    }

    public void addWord(Word word) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The int ids go into TEXT columns, so SQLite keeps them as text, and getWords turns them
        // back with getInt.
        values.put(KEY_TITULO, word.getTitulo());
        values.put(KEY_TIEMPO, word.getTiempo());
        values.put(KEY_CALORIAS, word.getCalorias());
        values.put(KEY_IMAGE, word.getImage());

        // id is left out, so SQLite assigns it; titulo has no unique rule, so adding a meal twice
        // gives two rows.
        database.insert(TABLE_WORD, null, values);
        database.close();
    }

    public void removeWord(Word word) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Matches on the titulo column, so every row with the same title is deleted.
        database.delete(TABLE_WORD, KEY_TITULO + " = ?", new String[]{String.valueOf(word.getTitulo())});
        database.close();
    }

    public ArrayList<Word> getWords() {
        ArrayList<Word> words = new ArrayList<>();

        String QUERY = "SELECT * FROM " + TABLE_WORD;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(QUERY, null);

        // On an empty table moveToFirst is false, so an empty list is returned, not null.
        if (cursor.moveToFirst()) {
            do {
                // Column 0, the id, is skipped, so the Words returned carry no row id.
                Word word = new Word(
                        cursor.getInt(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getString(4));

                words.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return words;

    }

}
