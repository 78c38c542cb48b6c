/*
 * Stand-in for baoyz's SwipeMenuListView library, which is not served: a ListView whose rows,
 * dragged left, slide aside to show the buttons the SwipeMenuCreator made; a tap on one calls the
 * OnMenuItemClickListener, a touch anywhere else closes the open row.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Mimics the library's left-swipe menus with far less: rows follow the finger and snap by
 * translation instead of scrolling smoothly, only a left drag opens a menu, buttons show a title
 * but no icon, and there are no swipe or menu-state listeners. A touch down while a row is open
 * only closes that row and consumes the gesture. A mostly horizontal left drag past the touch slop
 * cancels the list's own handling and drags the row. On release the row opens fully past half its
 * menu width, else shuts.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX, downY;
    private RowLayout touchRow, openRow;
    // the gesture under way swipes touchRow, or only closes the open row
    private boolean swiping, closing;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Wrapped inside the header views, so a menu reports the row's position in this adapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                closing = openRow != null;
                if (closing) {
                    openRow.setOffset(0);
                    openRow = null;
                    return true;
                }
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchRow = child instanceof RowLayout ? (RowLayout) child : null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - ev.getX();
                if (!closing && !swiping && touchRow != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // the list drops the touch: no tap, long press or scroll
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touchRow.setOffset(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // let go past half the menu, the row stays open
                    openRow = touchRow.offset > touchRow.menuWidth / 2f ? touchRow : null;
                    touchRow.setOffset(openRow != null ? touchRow.menuWidth : 0);
                }
                break;
        }
        return closing || swiping || super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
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
            RowLayout row = (RowLayout) convertView;
            if (row == null) {
                SwipeMenu menu = new SwipeMenu();
                menuCreator.create(menu);
                row = new RowLayout(menu);
            }
            row.setContent(adapter.getView(position, row.content, row));
            row.position = position;
            if (row == openRow) {
                openRow = null;
            }
            row.setOffset(0);
            return row;
        }
    }

    /**
     * A row over its menu, which waits out of view at the right; setOffset slides both left.
     */
    private class RowLayout extends FrameLayout {
        private final LinearLayout menuView;
        private View content;
        private int position, menuWidth;
        private float offset;

        RowLayout(final SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setBackground(item.background);
                button.setText(item.title);
                button.setTextSize(item.titleSize);
                button.setTextColor(item.titleColor);
                button.setGravity(Gravity.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // as in the library, the menu closes unless the listener returns true
                        if (!onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            setOffset(0);
                            openRow = null;
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                menuWidth += item.width;
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void setContent(View view) {
            if (view != content) {
                removeView(content);
                content = view;
                addView(content, 0);
            }
        }

        void setOffset(float offset) {
            this.offset = Math.max(0, Math.min(offset, menuWidth));
            content.setTranslationX(-this.offset);
            menuView.setTranslationX(menuWidth - this.offset);
        }
    }
}
