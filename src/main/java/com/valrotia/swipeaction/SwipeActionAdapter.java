package com.valrotia.swipeaction;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.EnumMap;
import java.util.Map;

/**
 * Wraps a list adapter so that its rows can be swiped sideways over a background layout for each
 * direction. A swipe let go past a third of the row's width is a normal one, past two thirds a far
 * one; the listener gets it where it has actions for it. A tap still reaches the list's item click.
 */
public class SwipeActionAdapter extends BaseAdapter implements View.OnTouchListener {

    private final ListAdapter adapter;
    private final Map<SwipeDirection, Integer> backgrounds = new EnumMap<>(SwipeDirection.class);
    private SwipeActionListener listener;
    private boolean dimBackgrounds;
    private ListView listView;

    // The touch under way
    private int position = ListView.INVALID_POSITION;
    private FrameLayout row;
    private float downX;
    private boolean swiping;

    public SwipeActionAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public SwipeActionAdapter setSwipeActionListener(SwipeActionListener listener) {
        this.listener = listener;
        return this;
    }

    public SwipeActionAdapter setDimBackgrounds(boolean dimBackgrounds) {
        this.dimBackgrounds = dimBackgrounds;
        return this;
    }

    public SwipeActionAdapter setListView(ListView listView) {
        this.listView = listView;
        listView.setOnTouchListener(this);
        return this;
    }

    public SwipeActionAdapter addBackground(SwipeDirection direction, int layout) {
        backgrounds.put(direction, layout);
        return this;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout frame = (FrameLayout) convertView;
        View content = null;
        if (frame == null) {
            frame = new FrameLayout(parent.getContext());
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            for (SwipeDirection direction : SwipeDirection.values()) {
                Integer layout = backgrounds.get(direction);
                View background = layout == null ? new View(parent.getContext()) : inflater.inflate(layout, frame, false);
                background.setVisibility(View.INVISIBLE);
                frame.addView(background);
            }
        } else {
            content = frame.getChildAt(SwipeDirection.values().length);
            frame.removeView(content);
        }
        frame.addView(adapter.getView(position, content, frame));
        return frame;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                swiping = false;
                position = listView.pointToPosition((int) event.getX(), (int) event.getY());
                row = position == ListView.INVALID_POSITION ? null
                        : (FrameLayout) listView.getChildAt(position - listView.getFirstVisiblePosition());
                return false;
            case MotionEvent.ACTION_MOVE:
                if (row == null) return false;
                float dx = event.getX() - downX;
                if (!swiping && Math.abs(dx) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    showSwipe(dx);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) return false;
                SwipeDirection direction = direction(event.getX() - downX);
                showSwipe(0);
                swiping = false;
                row = null;
                if (direction != null && event.getActionMasked() == MotionEvent.ACTION_UP
                        && listener != null && listener.hasActions(position, direction)) {
                    listener.onSwipe(new int[]{position}, new SwipeDirection[]{direction});
                }
                return true;
        }
        return false;
    }

    private SwipeDirection direction(float dx) {
        float width = row.getWidth();
        if (Math.abs(dx) > width * 2 / 3) {
            return dx < 0 ? SwipeDirection.DIRECTION_FAR_LEFT : SwipeDirection.DIRECTION_FAR_RIGHT;
        }
        if (Math.abs(dx) > width / 3) {
            return dx < 0 ? SwipeDirection.DIRECTION_NORMAL_LEFT : SwipeDirection.DIRECTION_NORMAL_RIGHT;
        }
        return null;
    }

    /**
     * Moves the row's content by dx and shows the background of that direction behind it
     */
    private void showSwipe(float dx) {
        SwipeDirection direction = direction(dx);
        SwipeDirection shown = dx == 0 ? null : dx < 0 ? SwipeDirection.DIRECTION_NORMAL_LEFT : SwipeDirection.DIRECTION_NORMAL_RIGHT;
        if (direction != null && backgrounds.containsKey(direction)) {
            shown = direction;
        }
        SwipeDirection[] directions = SwipeDirection.values();
        for (int i = 0; i < directions.length; i++) {
            View background = row.getChildAt(i);
            background.setVisibility(directions[i] == shown ? View.VISIBLE : View.INVISIBLE);
            background.setAlpha(dimBackgrounds && direction == null ? 0.5f : 1f);
        }
        row.getChildAt(directions.length).setTranslationX(dx);
    }

    public interface SwipeActionListener {
        boolean hasActions(int position, SwipeDirection direction);

        boolean shouldDismiss(int position, SwipeDirection direction);

        void onSwipe(int[] positionList, SwipeDirection[] directionList);
    }
}
