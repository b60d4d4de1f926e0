/*
 * Holds the image and name views of one item_book row, looked up once at creation so that
 * rebinding a recycled row skips findViewById.
 */
package evvoro.application.gamgam.Holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import evvoro.application.gamgam.R;

public class BookHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView name;

    public BookHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        name = itemView.findViewById(R.id.name);
    }
}
