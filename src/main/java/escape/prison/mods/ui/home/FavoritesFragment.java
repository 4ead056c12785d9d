/*
 * Lists only the games whose isFavorite column is 1. setList walks the whole table through a
 * cursor kept in a field, and beside each shown model it records in rowPositions the cursor index
 * that model came from; onNoteClick and onHeartClick use this to turn a tapped list index back
 * into a table row. Removing a favorite writes 0 to the table, drops the item and broadcasts
 * notify_data_home so HomeFragment reloads. A notify_data_fav broadcast from HomeFragment makes
 * this fragment rebuild its list, and the receiver is registered only between onCreateView and
 * onDestroyView.
 */
package escape.prison.mods.ui.home;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import escape.prison.mods.OnNoteListener;
import escape.prison.mods.R;
import escape.prison.mods.RecyclerAdapterMineCraft;
import escape.prison.mods.database.DbCols;
import escape.prison.mods.database.Dbhelp;
import escape.prison.mods.saharok;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment implements OnNoteListener {

    private RecyclerView mRecyclerViewMinecraft;
    private RecyclerAdapterMineCraft myAdapterMinecraft;
    private Dbhelp dbHelper;
    private SQLiteDatabase db;
    private Cursor cursor;

    private ArrayList<RecyclerAdapterMineCraft.RecycleModel> models=new ArrayList<>();
    // Row positions in the games table for each shown favorite
    private ArrayList<Integer> rowPositions=new ArrayList<>();
    private BroadcastReceiver receiver=new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both lists are cleared and rebuilt together so models and rowPositions keep
            // matching indices.
            if(intent!=null){
                rowPositions.clear();
                models.clear();
                setList();
                myAdapterMinecraft.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_favorites,container,false);
        mRecyclerViewMinecraft=view.findViewById(R.id.recycler_list_all_recycler_view_all);

        mRecyclerViewMinecraft.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapterMinecraft=new RecyclerAdapterMineCraft(getContext(),models,this);
        mRecyclerViewMinecraft.setAdapter(myAdapterMinecraft);
        dbHelper=new Dbhelp(getActivity());
        // This writable handle serves setList and onNoteClick for the life of the view.
        db=dbHelper.getWritableDatabase();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,new IntentFilter("notify_data_fav"));

        // The fragment can outlive its view, so rows from an earlier view are dropped first.
        rowPositions.clear();
        models.clear();
        setList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers the receiver again for the next view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        // cursor is set here because onCreateView always runs setList, which assigns it.
        cursor.close();
    }

    @Override
    public void onNoteClick(int position) {
        // A new query over the whole table, with the same arguments as setList, is read at the
        // saved cursor index.
        Cursor query = db.query(DbCols.GAMES,
                null,
                null,
                null,
                null,
                null,
                null);

        int nameIndex = query.getColumnIndex(DbCols.Colums.NAME);
        int descriptionIndex = query.getColumnIndex(DbCols.Colums.DESCRIPTION);
        int liliputIndex = query.getColumnIndex(DbCols.Colums.IMAGES);
        int filenameIndex = query.getColumnIndex(DbCols.Colums.FILENAME);

        // rowPositions maps the shown index back to a cursor row. For example, favorites at rows
        // 2 and 7 give rowPositions [2, 7], so tapping index 1 opens row 7.
        query.moveToPosition(rowPositions.get(position));

        // The tapped row's four text fields go to saharok as extras keyed name, description,
        // liliput and filename. The query cursor is closed after startActivity.
        Intent intent =
                new Intent(getActivity(), saharok.class);
        intent.putExtra("name", query.getString(nameIndex));
        intent.putExtra("description", query.getString(descriptionIndex));
        intent.putExtra("liliput", query.getString(liliputIndex));
        intent.putExtra("filename", query.getString(filenameIndex));
        startActivity(intent);
        query.close();
    }

    @Override
    public void onHeartClick(int position) {
        // A separate helper and handle are opened for this write and closed after it, while the db
        // field stays open for later reads.
        dbHelper=new Dbhelp(getContext());

        ContentValues contentValues=new ContentValues();
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        cursor.moveToPosition(position);
        // Writing 0 takes the game out of favorites. HomeFragment then rebuilds from the table on
        // notify_data_home, so its heart for that row is redrawn.
        contentValues.put(DbCols.Colums.ISFAVORITE,0);
        // The row is matched by its stored position. The same index is then removed from models
        // and rowPositions so the two lists stay aligned.
        db.update("games",contentValues,DbCols.Colums.POSITION+" = ?",
                new String[]{String.valueOf(rowPositions.get(position))});
        db.close();
        // Removing an index shifts later items down by one. For example, removing index 0 from
        // rowPositions [1, 3] leaves [3] at index 0.
        models.remove(position);
        rowPositions.remove(position);
        myAdapterMinecraft.notifyDataSetChanged();
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("notify_data_home"));

    }

    private void setList(){

        if(cursor!=null) cursor.close();
        // All rows are fetched and filtered in Java rather than with a WHERE clause, which keeps
        // pos equal to the cursor index of each row.
        cursor=db.query("games",null,null,
                null,null,null,null);
        int nameIndex=cursor.getColumnIndex(DbCols.Colums.NAME);
        int desIndex=cursor.getColumnIndex(DbCols.Colums.DESCRIPTION);
        int favIndex=cursor.getColumnIndex(DbCols.Colums.ISFAVORITE);
        int imgIndex=cursor.getColumnIndex(DbCols.Colums.IMAGES);
        // pos counts every row, favorite or not. For isFavorite values 0, 1, 0, 1 the models get
        // rows 1 and 3, and rowPositions becomes [1, 3].
        int pos=0;

        while(cursor.moveToNext()){
            if(cursor.getInt(favIndex)==1){
                RecyclerAdapterMineCraft.RecycleModel recycleModel=new RecyclerAdapterMineCraft.RecycleModel();
                recycleModel.setName(cursor.getString(nameIndex));
                recycleModel.setDescription(cursor.getString(desIndex));
                recycleModel.setIsFavorite(cursor.getInt(favIndex));
                recycleModel.setImageMinecraft(cursor.getString(imgIndex));
                models.add(recycleModel);
                rowPositions.add(pos);
            }
            pos++;
        }
    }
}
