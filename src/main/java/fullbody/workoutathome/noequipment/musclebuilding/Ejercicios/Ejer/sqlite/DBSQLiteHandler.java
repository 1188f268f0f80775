/*
 * Stores favourite exercises as rows of one SQLite table, through SQLiteOpenHelper. onCreate
 * builds the table the first time the file is opened, and onUpgrade drops and rebuilds it, so an
 * upgrade discards every stored favourite. addWord inserts one row per call, removeWord deletes
 * rows by their word column, and getWords reads every row back into Word objects in column order.
 * Both write methods open the database and close it again before returning.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.model.Word;

import java.util.ArrayList;

/**
 * Owns the database file "MyfavoritosPesas", which holds one table, "words", with one row per
 * favourite exercise of the catalogue.
 */
public class DBSQLiteHandler extends SQLiteOpenHelper {

    /**
     * A name of its own, so the favourites are kept apart from the My routine days
     * (MyrutinaPesas1 to 7), which have the same schema.
     */
    public static final String DATABASE_NAME = "MyfavoritosPesas";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
     * file, and onUpgrade drops the table with all its favourites.
     */
    public static final int DATABASE_VERSION = 1;

    private static final String TABLE_WORD = "words";

    private static final String KEY_ID = "id";
    private static final String KEY_VIDEO = "video";
    private static final String KEY_WORD = "word";
    private static final String KEY_POS = "partofspeech";
    private static final String KEY_GYF = "gif";
    private static final String KEY_TEXTO = "texto";
    private static final String KEY_EDITTEXT = "editText";

    private static final String KEY_REPS = "reps";
    private static final String KEY_SERIES = "series";
    private static final String KEY_PESO = "peso";



    Context context;

    public DBSQLiteHandler(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        context = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Every column except id is TEXT, so SQLite stores the int values that addWord puts as
        // text, and getInt converts them back on read. As INTEGER PRIMARY KEY, id is the rowid and
        // gets its value from SQLite when an insert leaves it out.
        String QUERY = "CREATE TABLE " + TABLE_WORD + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_VIDEO + " TEXT," +
                KEY_WORD + " TEXT," +
                KEY_POS + " TEXT," +
                KEY_GYF + " TEXT," +
                KEY_TEXTO + " TEXT," +
                KEY_EDITTEXT + " TEXT," +
                KEY_REPS + " TEXT," +
                KEY_SERIES + " TEXT," +
                KEY_PESO + " TEXT" +
                ")";

        sqLiteDatabase.execSQL(QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_WORD);
        onCreate(sqLiteDatabase);
    }

    public void addWord(Word word) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_VIDEO, word.getVideo());
        values.put(KEY_WORD, word.getWord());
        values.put(KEY_POS, word.getPartOfSpeech());
        values.put(KEY_GYF, word.getGif());
        values.put(KEY_TEXTO, word.getTexto());
        values.put(KEY_EDITTEXT, word.getNotas());
        values.put(KEY_REPS, word.getReps());
        values.put(KEY_SERIES, word.getSeries());
        values.put(KEY_PESO, word.getPeso());

        // No id is put, so SQLite picks the next rowid. Nothing checks for an existing row, so
        // adding the same exercise twice stores two rows.
        database.insert(TABLE_WORD, null, values);
        database.close();
    }

    public void removeWord(Word word) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The word value is compared as text, so every row holding that value is deleted in one
        // call, duplicates included.
        database.delete(TABLE_WORD, KEY_WORD + " = ?", new String[]{String.valueOf(word.getWord())});
        database.close();
    }

    public ArrayList<Word> getWords() {
        ArrayList<Word> words = new ArrayList<>();

        String QUERY = "SELECT * FROM " + TABLE_WORD;

        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(QUERY, null);

        // On an empty table moveToFirst returns false and an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                // Columns 1 to 9 are read in the order onCreate declares them. Column 0, the id,
                // is skipped, so the returned Words carry no row id.
                Word word = new Word(
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9));

                words.add(word);
            } while (cursor.moveToNext());
        }
        // The adapters call this on every bind, so the cursor is closed here rather than left to
        // the finalizer.
        cursor.close();

        return words;

    }



}
