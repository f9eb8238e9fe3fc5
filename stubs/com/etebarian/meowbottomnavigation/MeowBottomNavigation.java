// Stand-in for MeowBottomNavigation (com.etebarian:meow-bottom-navigation): a row of icon items, one selected.
// show() selects an item (also one added later); a tap selects its item and calls the click listener.
package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MeowBottomNavigation extends LinearLayout {
    private Function1<Model, Unit> onClickMenuListener;
    private Integer selectedId;

    public MeowBottomNavigation(Context context) {
        this(context, null);
    }

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void add(Model model) {
        ImageView item = new ImageView(getContext());
        item.setImageResource(model.icon);
        item.setTag(model);
        item.setOnClickListener(v -> {
            show(model.id, true);
            if (onClickMenuListener != null) onClickMenuListener.invoke(model);
        });
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        refresh();
    }

    /**
     * The animate flag is ignored in this stub, unlike the library, which animates the selection
     * change when it is true.
     */
    public void show(int id, boolean animate) {
        selectedId = id;
        refresh();
    }

    public void setOnClickMenuListener(Function1<Model, Unit> listener) {
        onClickMenuListener = listener;
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = selectedId != null && ((Model) getChildAt(i).getTag()).id == selectedId;
            getChildAt(i).setSelected(selected);
            getChildAt(i).setAlpha(selected ? 1f : 0.4f);
        }
    }

    public static class Model {
        private final int id;
        private final int icon;

        public Model(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }
    }
}
