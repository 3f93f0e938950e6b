/*
 * Fills a RecyclerView from a list of further guests. Each row is the platform's one-line list
 * item showing first and last name. A click on any row runs the same callback, which is not told
 * which guest was touched. The list is held by reference and read at bind and count time, so
 * changes to it show only after the owner notifies the adapter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.ixralio.onlinecheckin.model.ApiResponse;

import java.util.List;

/** One row with the name of each further guest; touching a row runs onTouch. */
public class FurtherGuestAdapter extends RecyclerView.Adapter<FurtherGuestAdapter.ViewHolder> {

    private final Context context;
    private final List<ApiResponse.Guest> guests;
    private final Runnable onTouch;

    public FurtherGuestAdapter(Context context, List<ApiResponse.Guest> guests, Runnable onTouch) {
        this.context = context;
        this.guests = guests;
        this.onTouch = onTouch;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            this.name = view.findViewById(android.R.id.text1);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        // The listener is set once per created view rather than per bind because it ignores the
        // position, so recycled rows keep it.
        view.setOnClickListener(v -> onTouch.run());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ApiResponse.Guest guest = guests.get(position);
        // Joined with one space, so first "Lukas" and last "Huber" give "Lukas Huber".
        holder.name.setText(guest.getFirstname() + " " + guest.getLastname());
    }

    @Override
    public int getItemCount() {
        return guests.size();
    }
}
