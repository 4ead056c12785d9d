/*
 * Holds the views of one list row and turns taps into position-based calls on an OnNoteListener.
 * The constructor looks the views up once, then wires the logo image to onNoteClick and the heart
 * image to onHeartClick of the listener the adapter passes in.
 */
package escape.prison.mods;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HolderMinecraft extends RecyclerView.ViewHolder implements OnNoteListener {
    TextView name, description;
    ImageView imageMineCraft, imageHeart;
    Context context;

    OnNoteListener onNoteListener;
    public HolderMinecraft(@NonNull View itemView, OnNoteListener onNoteListener) {
        super(itemView);

        name = itemView.findViewById(R.id.name);
        description = itemView.findViewById(R.id.description);
        imageMineCraft = itemView.findViewById(R.id.current_game_logo);
        imageHeart = itemView.findViewById(R.id.add_to_favorites);
        context = itemView.getContext();
        imageMineCraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener taps do nothing; taps while getAdapterPosition returns
                // NO_POSITION, such as a row pending removal, are dropped.
                if (onNoteListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onNoteListener.onNoteClick(position);
                    }
                }
            }
        });
        imageHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNoteListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onNoteListener.onHeartClick(position);
                    }
                }
            }
        });
    }



    @Override
    public void onNoteClick(int position) {
        // Ignores its argument and forwards the holder's current adapter position instead.
        onNoteListener.onNoteClick(getAdapterPosition());
    }

    @Override
    public void onHeartClick(int position) {

    }
}
