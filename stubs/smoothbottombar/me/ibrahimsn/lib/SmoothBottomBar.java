// Stand-in for the SmoothBottomBar library (me.ibrahimsn.lib), which no registry serves.
package me.ibrahimsn.lib;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom bar of tabs. Like the library, it takes its items from the menu resource given by the
 * layout's app:menu attribute, one tab per item title in menu order. The first tab starts active;
 * tapping another tab makes it active and calls the selected listener with its index, tapping the
 * active tab calls the reselected listener.
 */
public class SmoothBottomBar extends LinearLayout {

    private final List<TextView> tabs = new ArrayList<>();
    private int itemActiveIndex = 0;
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemReselectedListener onItemReselectedListener;

    public SmoothBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int menuRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("menu".equals(attrs.getAttributeName(i))) {
                    menuRes = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                addTab(menu.getItem(i).getTitle());
            }
        }
        showActive();
    }

    private void addTab(CharSequence title) {
        final int index = tabs.size();
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setClickable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(index);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tabs.add(tab);
    }

    private void onTabClick(int index) {
        if (index == itemActiveIndex) {
            if (onItemReselectedListener != null) {
                onItemReselectedListener.onItemReselect(index);
            }
            return;
        }
        itemActiveIndex = index;
        showActive();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelect(index);
        }
    }

    private void showActive() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setSelected(i == itemActiveIndex);
            tab.setTypeface(null, i == itemActiveIndex ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setOnItemReselectedListener(OnItemReselectedListener listener) {
        this.onItemReselectedListener = listener;
    }
}
