/*
 * Lists every row of the games table and lets the user toggle its favorite flag. setList reads all
 * rows, through a cursor kept in a field, into models in cursor order, so a list index is also the
 * cursor row that onNoteClick opens. onHeartClick flips isFavorite in both the model and the table
 * and broadcasts notify_data_fav so FavoritesFragment rebuilds. The receiver here rebuilds this
 * list when FavoritesFragment sends notify_data_home, and it is registered only between
 * onCreateView and onDestroyView.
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

public class HomeFragment extends Fragment implements OnNoteListener {

    private RecyclerAdapterMineCraft recyclerAdapterMineCraft;
    private Dbhelp dbhelp;
    private SQLiteDatabase db;
    private ArrayList<RecyclerAdapterMineCraft.RecycleModel> models = new ArrayList<>();
    private Cursor cursor;


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole list is rebuilt, since the broadcast does not say which row changed.
            if(intent!=null){
                models.clear();
                setList();
                recyclerAdapterMineCraft.notifyDataSetChanged();
            }


        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_list_all_recycler_view_all);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerAdapterMineCraft = new RecyclerAdapterMineCraft(getContext(), models,this);
        recyclerView.setAdapter(recyclerAdapterMineCraft);
        dbhelp = new Dbhelp(getActivity());
        // Kept open for setList and onNoteClick, while onHeartClick opens a separate handle.
        db = dbhelp.getWritableDatabase();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,new IntentFilter("notify_data_home"));

        // The fragment can outlive its view, so rows from an earlier view are dropped first.
        models.clear();
        setList();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers the receiver again for the next view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        // setList has run in onCreateView, so cursor is set by the time the view is destroyed.
        cursor.close();
    }

    @Override
    public void onNoteClick(int position) {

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

        // No index mapping is needed here, because models holds one item per table row in the same
        // query order.
        query.moveToPosition(position);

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

        // A second helper and handle are opened for the write and closed after it, while the db
        // field stays open for later reads.
        dbhelp = new Dbhelp(getContext());

        ContentValues contentValues = new ContentValues();
        SQLiteDatabase db = dbhelp.getWritableDatabase();
        cursor.moveToPosition(position);
        // The model's current flag decides the new value: 0 becomes 1, and any other value becomes
        // 0.
        if (models.get(position).getIsFavorite() == 0) {
            contentValues.put(DbCols.Colums.ISFAVORITE, 1);
            models.get(position).setIsFavorite(1);

        } else {
            contentValues.put(DbCols.Colums.ISFAVORITE, 0);
            models.get(position).setIsFavorite(0);
        }

        // LocalBroadcastManager.sendBroadcast only queues delivery on the main looper, so the
        // favorites receiver runs after the update below has finished.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("notify_data_fav"));
        // The WHERE clause uses the list index as the stored position value, and createT gives the
        // i-th item position i.
        db.update("games", contentValues, DbCols.Colums.POSITION + " = ?",
                new String[]{String.valueOf(position)});
        db.close();
        // Only the changed row is redrawn, from the model updated above.
        recyclerAdapterMineCraft.notifyItemChanged(position);

    }

    private void setList() {

        // The cursor is kept in a field and replaced on each reload, closing the one before.
        if (cursor != null) cursor.close();
        cursor=db.query("games",null,null,
                null,null,null,null);
        int nameIndex = cursor.getColumnIndex(DbCols.Colums.NAME);
        int desIndex = cursor.getColumnIndex(DbCols.Colums.DESCRIPTION);
        int favIndex = cursor.getColumnIndex(DbCols.Colums.ISFAVORITE);
        int imgIndex = cursor.getColumnIndex(DbCols.Colums.IMAGES);

        // Each row becomes a model with name, description, favorite flag and image. filename is
        // not read here; onNoteClick fetches it again.
        while (cursor.moveToNext()) {
            RecyclerAdapterMineCraft.RecycleModel recycleModel = new RecyclerAdapterMineCraft.RecycleModel();
            recycleModel.setName(cursor.getString(nameIndex));
            recycleModel.setDescription(cursor.getString(desIndex));
            recycleModel.setIsFavorite(cursor.getInt(favIndex));
            recycleModel.setImageMinecraft(cursor.getString(imgIndex));

            models.add(recycleModel);
        }
    }
}
