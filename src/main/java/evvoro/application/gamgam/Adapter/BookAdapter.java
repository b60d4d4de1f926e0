/*
 * Binds a list of ModelBook entries to item_book rows: each row shows the book's name and loads
 * its image with Glide, with the launcher icon as placeholder until the image loads. A tap hands
 * that book's id and name to the listener from setOnItemClickListener. The listener must be set
 * before any row is clicked, because the click calls it without a check.
 */
package evvoro.application.gamgam.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import evvoro.application.gamgam.Holder.BookHolder;
import evvoro.application.gamgam.Models.ModelBook;
import evvoro.application.gamgam.R;

import java.util.ArrayList;

public class BookAdapter extends RecyclerView.Adapter<BookHolder> {
    Context context;
    ArrayList<ModelBook> models;
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String id, String name);
    }

    public BookAdapter(Context context, ArrayList<ModelBook> models) {
        this.context = context;
        this.models = models;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookHolder(LayoutInflater.from(context).inflate(R.layout.item_book, parent, false));
    }

    @Override
    public void onBindViewHolder(BookHolder holder, int position) {
        ModelBook book = models.get(position);
        holder.name.setText(book.getName());
        Glide.with(context)
                .load(book.getImage())
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The book is captured at bind time, so a recycled holder reports the book it was
                // last bound to.
                listener.onItemClick(book.getId(), book.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
