/*
 * Shows withdrawals in a RecyclerView. Each row inflates jazz_history_row and fills its amount and
 * time texts from index position of the two lists.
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
 * A row per withdrawal: its amount and its time, taken from the two lists at the same position.
 */
public class JazzHistoryAdapter extends RecyclerView.Adapter<JazzHistoryAdapter.ViewHolder> {

    /**
     * Parallel lists: index i of amounts and index i of times describe the same withdrawal.
     */
    private List<String> amounts, times;

    public JazzHistoryAdapter(List<String> amounts, List<String> times) {
        this.amounts = amounts;
        this.times = times;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView jazzAmount, jazzTime;

        ViewHolder(View itemView) {
            super(itemView);
            jazzAmount = itemView.findViewById(R.id.jazz_amount);
            jazzTime = itemView.findViewById(R.id.jazz_time);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jazz_history_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.jazzAmount.setText(amounts.get(position));
        holder.jazzTime.setText(times.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count comes from amounts alone, so times must be at least as long. A shorter
        // times list makes times.get throw IndexOutOfBoundsException in onBindViewHolder.
        return amounts.size();
    }
}
