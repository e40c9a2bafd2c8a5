package com.lanmebex.itbullsjava.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal carousel that snaps its items to the centre; the centred item is the current one.
 */
public class AdvancedRecyclerView extends RecyclerView {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final List<OnItemChangedListener<ViewHolder>> onItemChangedListeners = new ArrayList<>();
    private ViewHolder currentHolder;
    private int currentItem = NO_POSITION;
    private boolean isAlphaTransformerOn;
    private float centreAlpha;
    private float edgeAlpha;
    private boolean isSlideOnFling;

    public AdvancedRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AdvancedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * Fades the items from centreAlpha at the centre to edgeAlpha one item width away
     */
    public void setAlphaTransformer(boolean isAlphaTransformerOn, float centreAlpha, float edgeAlpha) {
        this.isAlphaTransformerOn = isAlphaTransformerOn;
        this.centreAlpha = centreAlpha;
        this.edgeAlpha = edgeAlpha;
        applyAlpha();
    }

    /**
     * With slide on fling a fling may pass several items; without it a released drag only settles
     * on the nearest item.
     */
    public void setSlideOnFling(boolean isSlideOnFling) {
        this.isSlideOnFling = isSlideOnFling;
    }

    public void addOnItemChangedListener(OnItemChangedListener<ViewHolder> listener) {
        onItemChangedListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The item lands at the start edge first and is moved to the centre once it is laid out.
     */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        post(() -> centreItem(position));
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return isSlideOnFling && super.fling(velocityX, velocityY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyAlpha();
        updateCurrentItem();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyAlpha();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            updateCurrentItem();
        }
    }

    private void centreItem(int position) {
        View view = getLayoutManager().findViewByPosition(position);
        if (view != null) {
            int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), view);
            scrollBy(distance[0], distance[1]);
            updateCurrentItem();
        }
    }

    private void applyAlpha() {
        if (!isAlphaTransformerOn) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(child.getLeft() + child.getWidth() / 2f - centre);
            float fraction = child.getWidth() == 0 ? 1f : Math.min(1f, distance / child.getWidth());
            child.setAlpha(centreAlpha - (centreAlpha - edgeAlpha) * fraction);
        }
    }

    private void updateCurrentItem() {
        View centreView = snapHelper.findSnapView(getLayoutManager());
        if (centreView == null) {
            return;
        }
        ViewHolder holder = getChildViewHolder(centreView);
        int position = holder.getAdapterPosition();
        if (position != currentItem || holder != currentHolder) {
            currentItem = position;
            currentHolder = holder;
            for (OnItemChangedListener<ViewHolder> listener : onItemChangedListeners) {
                listener.onCurrentItemChanged(holder, position);
            }
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }
}
