/*
 * Binds a list of RecycleModel entries to HolderMinecraft rows inflated from item_recycleradapter.
 * Each bind copies the name and description, decodes the row image from the liliput assets folder
 * and picks the heart drawable from isFavorite. The listener given to the constructor is passed to
 * every holder, so row taps go back to the caller.
 */
package escape.prison.mods;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.util.ArrayList;

public class RecyclerAdapterMineCraft extends RecyclerView.Adapter<HolderMinecraft> {

    Context context;
    /**
     * Held by reference, so outside changes show once the adapter is notified; getItemCount reads
     * its size.
     */
    ArrayList<RecycleModel> models;
    // создаем слушатель
    OnNoteListener onNoteListener;

    public RecyclerAdapterMineCraft(Context context, ArrayList<RecycleModel> models, OnNoteListener onNoteListener){
        this.context = context;
        this.models = models;
        this.onNoteListener = onNoteListener;
    }
    @NonNull
    @Override
    public HolderMinecraft onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycleradapter, parent, false);
        return new HolderMinecraft(view, this.onNoteListener);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderMinecraft holder, int position) {
        // Any exception, such as a missing asset, is printed and stops the rest of that row's
        // binding, leaving the later views as they were.
        try {
            holder.name.setText(models.get(position).getName());
            holder.description.setText(models.get(position).getDescription());
            // The path is liliput/ plus the model's image name, e.g. liliput/a.png; the stream is
            // closed once the drawable is decoded.
            InputStream ims = context.getAssets().open("liliput/" + models.get(position).getImageMinecraft());
            Drawable drawable = Drawable.createFromStream(ims, null);
            ims.close();
            holder.imageMineCraft.setImageDrawable(drawable);

            if (models.get(position).getIsFavorite() == 0){
                //если значение = 0, то не в избранном
                holder.imageHeart.setImageResource(context.getResources().getIdentifier("add_to_fav_notactive", "drawable", "escape.prison.mods"));
            } else {
                holder.imageHeart.setImageResource(context.getResources().getIdentifier("add_to_fav_active", "drawable", "escape.prison.mods"));
            }
        } catch (Exception e) {e.printStackTrace();}

    }

    @Override
    public int getItemCount() {
        return models.size();
    }



    public static class RecycleModel {
        private String name;
        private String description;
        private String imageMinecraft;
        // если 0 - не в избранном, иначе - в избранном
        private int isFavorite;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {return description;}

        public void setDescription(String description) {this.description = description;}

        public String getImageMinecraft() {
            return imageMinecraft;
        }

        public void setImageMinecraft(String imageMinecraft) {
            this.imageMinecraft = imageMinecraft;
        }

        public int getIsFavorite() {return isFavorite;}

        public void setIsFavorite(int isFavorite) {this.isFavorite = isFavorite;}
    }
}
