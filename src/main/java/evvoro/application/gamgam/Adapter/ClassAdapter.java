/*
 * Lists ModelClass entries in item_row rows and shows only each class's name; the type is not read
 * here. A tap reports the row's index rather than a model, so the caller looks the class up in its
 * own list by that index. As in the other adapters, the listener must be set before the first tap.
 */
package evvoro.application.gamgam.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import evvoro.application.gamgam.Holder.PracticeHolder;
import evvoro.application.gamgam.Models.ModelClass;
import evvoro.application.gamgam.R;

import java.util.ArrayList;

public class ClassAdapter extends RecyclerView.Adapter<PracticeHolder> {
    Context context;
    ArrayList<ModelClass> models;
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ClassAdapter(Context context, ArrayList<ModelClass> models) {
        this.context = context;
        this.models = models;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PracticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PracticeHolder(LayoutInflater.from(context).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(PracticeHolder holder, int position) {
        holder.name.setText(models.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind, so the index
                // stays right if rows moved after binding. It is -1 (NO_POSITION) once the row has
                // been removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
