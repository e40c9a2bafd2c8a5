package com.lanmebex.itbullsjava.menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Side menu adapter: a tap on a row selects it, which checks only that item and tells the
 * listener its position.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

    private List<DrawerItem> items;
    private OnItemSelectedListener listener;

    public DrawerAdapter(List<DrawerItem> items) {
        this.items = items;
    }

    /**
     * Each item makes its own row, so the view type is the item's position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(items.get(viewType).createView(parent));
        holder.itemView.setOnClickListener(v -> setSelected(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        items.get(position).bindView(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Checks only the item at position and tells the listener
     */
    public void setSelected(int position) {
        uncheckAllItems();
        setChecked(position);
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    public void setChecked(int position) {
        items.get(position).setChecked(true);
        notifyItemChanged(position);
    }

    public void uncheckAllItems() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                items.get(i).setChecked(false);
                notifyItemChanged(i);
            }
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
