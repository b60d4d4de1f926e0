/*
 * Lists ModelPractice entries in item_row rows, reusing PracticeHolder, so only each title shows.
 * A tap gives the listener that entry's url and title, which PracticeActivity passes on to
 * LoadActivity as the page to show. The listener must be set before the first tap, since the click
 * calls it unchecked.
 */
package evvoro.application.gamgam.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import evvoro.application.gamgam.Holder.PracticeHolder;
import evvoro.application.gamgam.Models.ModelPractice;
import evvoro.application.gamgam.R;

import java.util.ArrayList;

public class PracticeAdapter extends RecyclerView.Adapter<PracticeHolder> {
    Context context;
    ArrayList<ModelPractice> models;
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String url, String title);
    }

    public PracticeAdapter(Context context, ArrayList<ModelPractice> models) {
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
        // The entry is captured when the row is bound, so the click reports the item this holder
        // last showed.
        ModelPractice practice = models.get(position);
        holder.name.setText(practice.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(practice.getUrl(), practice.getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
