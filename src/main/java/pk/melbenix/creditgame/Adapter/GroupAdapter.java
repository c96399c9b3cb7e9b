/*
 * Shows a list of strings in a RecyclerView: each row inflates group_row and puts one string in
 * its group_name text.
 */
package pk.melbenix.creditgame.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pk.melbenix.creditgame.R;

/**
 * A row per referred name.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

    /**
     * Kept by reference; after the owner changes the list, it must notify the adapter for the rows
     * to update.
     */
    private List<String> names;

    public GroupAdapter(List<String> names) {
        this.names = names;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView groupName;

        ViewHolder(View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.group_name);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.groupName.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return names.size();
    }
}
