/*
 * Holds the name view of an item_row row; ClassAdapter and PracticeAdapter both use it.
 */
package evvoro.application.gamgam.Holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import evvoro.application.gamgam.R;

public class PracticeHolder extends RecyclerView.ViewHolder {
    public TextView name;

    public PracticeHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
    }
}
