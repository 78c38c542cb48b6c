/*
 * Stand-in for baoyz's SwipeMenuListView library (com.baoyz.swipemenulistview), which is not
 * served: a ListView whose rows, dragged left, slide aside to show a menu of buttons built by the
 * SwipeMenuCreator. Each row view of the adapter is wrapped in a RowLayout that holds the row and
 * its menu; a drag moves both, a tap on a button calls the OnMenuItemClickListener, and a tap
 * anywhere else in the list closes the open menu.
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

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX, downY;
    private RowLayout touchRow, openRow;
    // the gesture under way is a swipe of touchRow, or only closes openRow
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
     * The adapter is wrapped here, before ListView adds its header views around it, so a menu
     * reports the row's position in this adapter.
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
                if (closing) {
                    return true;
                }
                float dx = downX - ev.getX();
                if (!swiping && touchRow != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // the list drops the touch, so it is no tap, long press or scroll
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touchRow.setOffset(dx);
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (closing) {
                    return true;
                }
                if (swiping) {
                    // a row let go past half its menu's width stays open
                    if (touchRow.offset > touchRow.menuWidth / 2f) {
                        touchRow.setOffset(touchRow.menuWidth);
                        openRow = touchRow;
                    } else {
                        touchRow.setOffset(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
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
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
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
     * A row of the adapter over its menu. The menu sits at the right side, pushed out of view;
     * setOffset slides the row left and the menu in by the same amount.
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
                        if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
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
