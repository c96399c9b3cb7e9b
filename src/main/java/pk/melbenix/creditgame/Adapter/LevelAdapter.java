/*
 * Lists task levels in a RecyclerView. Each row's label comes from its position, and a tap starts
 * LevelView from the row's context, passing that row's current position.
 */
package pk.melbenix.creditgame.Adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pk.melbenix.creditgame.Activity.LevelView;
import pk.melbenix.creditgame.R;

/**
 * A row per task level. A tap opens LevelView with the 0-based position as a String extra.
 */
public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {

    /**
     * Only its size is used; the strings themselves are never shown.
     */
    private List<String> levels;

    public LevelAdapter(List<String> levels) {
        this.levels = levels;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView levelName;

        ViewHolder(View itemView) {
            super(itemView);
            levelName = itemView.findViewById(R.id.level_name);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.level_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Position 0 shows "Level 1", position 4 shows "Level 5".
        holder.levelName.setText("Level " + (position + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), LevelView.class);
                // The position is read when the row is clicked, not captured at bind time, and is
                // sent as a String; the first level sends "0".
                intent.putExtra("position", String.valueOf(holder.getAdapterPosition()));
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }
}
