/*
 * Holds the string constants that name the games table, its columns, a content URI built from the
 * authority and the matching MIME types. Dbhelp and both list fragments read table and column
 * names from here rather than repeating literals.
 */
package escape.prison.mods.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class DbCols {

    private DbCols(){}

    public static final String CONTENT_AUTHORITY="escape.prison.mods";

    public static final Uri BASE_CONTENT_URI=Uri.parse("content://"+CONTENT_AUTHORITY);

    public static final String GAMES="games";

    public static final class Colums implements BaseColumns{

        public static final String TABLE_NAME="games";
        public static final String NAME="name";
        public static final String POSITION="position";
        public static final String DESCRIPTION="description";
        public static final String FILENAME="filename";
        /**
         * The image column is stored under the name liliput, the same key that createT writes and
         * that the fragments read through this constant.
         */
        public static final String IMAGES="liliput";
        public static final String ISFAVORITE="isFavorite";


        public static final Uri CONTENT_URI=
                Uri.withAppendedPath(BASE_CONTENT_URI,GAMES);

        public final static String CONTENT_TYPE=
                "vnd.android.cursor.dir/" + CONTENT_AUTHORITY + "/" + GAMES;

        public final static String CURSOR_ITEM_TYPE=
                "vnd.android.cursor.item/" + CONTENT_AUTHORITY + "/" + GAMES;
    }

}
