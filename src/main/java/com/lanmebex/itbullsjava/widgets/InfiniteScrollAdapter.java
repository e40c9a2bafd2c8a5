package com.lanmebex.itbullsjava.widgets;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Repeats the wrapped adapter's items without end in both directions; it starts in the middle of
 * its range, at the wrapped adapter's first item.
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private static final int CENTRE = Integer.MAX_VALUE / 2;

    private final RecyclerView.Adapter<T> wrapped;
    private RecyclerView recyclerView;

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        if (wrapped.getItemCount() > 0) {
            recyclerView.scrollToPosition(getStartPosition());
        }
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Returns the position of the wrapped item realPosition nearest to the current item
     */
    public int getClosestPosition(int realPosition) {
        int current = recyclerView instanceof AdvancedRecyclerView
                ? ((AdvancedRecyclerView) recyclerView).getCurrentItem() : RecyclerView.NO_POSITION;
        if (current == RecyclerView.NO_POSITION) {
            current = getStartPosition();
        }
        int count = wrapped.getItemCount();
        int offset = realPosition - getRealPosition(current);
        if (offset > count / 2) {
            offset -= count;
        } else if (offset < -count / 2) {
            offset += count;
        }
        return current + offset;
    }

    private int getRealPosition(int position) {
        return position % wrapped.getItemCount();
    }

    private int getStartPosition() {
        return CENTRE - CENTRE % wrapped.getItemCount();
    }
}
