/*
 * Opens the local SQLite database file named games at schema version 1. When the file does not
 * exist yet, it creates the single games table, with column names taken from DbCols.
 */
package escape.prison.mods.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Dbhelp extends SQLiteOpenHelper {

    private final static int VERSION = 1;
    private final static String NAMEDB = "games";
    Context context;

    public Dbhelp(Context context) {
        super(context, NAMEDB, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key is declared. Rows are matched by the position column instead, which
        // createT fills with 0 to 19, and both fragments update rows through it.
        db.execSQL("CREATE TABLE " + DbCols.GAMES + " ("
                + DbCols.Colums.POSITION + " INTEGER , "
                + DbCols.Colums.NAME + " TEXT , "
                + DbCols.Colums.DESCRIPTION + " TEXT , "
                + DbCols.Colums.FILENAME + " TEXT , "
                + DbCols.Colums.IMAGES + " TEXT , "
                + DbCols.Colums.ISFAVORITE + " INTEGER ); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
