package com.galtenor.kxqp.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items (provinces, cities, jobs) that the pickers scroll through; getSelectedItem is
 * the item at the wheel's centre.
 */
public class WheelView extends NumberPicker {

    /** One entry of a wheel: its kind ("province", "city", "job"), the server's id and its name. */
    public static class Item {
        public String type;
        public String id;
        public String name;

        public Item() {
        }

        public Item(String type, String id, String name) {
            this.type = type;
            this.id = id;
            this.name = name;
        }

        public Item(Item other) {
            this(other.type, other.id, other.name);
        }

        /** The same kind and name (ids may be empty, as in items rebuilt from stored names). */
        public static boolean isSame(Item a, Item b) {
            if (a == null || b == null) {
                return a == b;
            }
            return TextUtils.equals(a.type, b.type) && TextUtils.equals(a.name, b.name);
        }
    }

    private final List<Item> items = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Shows items, the first one selected. */
    public void setItems(List<Item> list) {
        items.clear();
        items.addAll(list);
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).name;
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(names.length - 1);
        setDisplayedValues(names);
        setValue(0);
    }

    /** The item at the centre, or null for an empty wheel. */
    public Item getSelectedItem() {
        return items.isEmpty() ? null : items.get(getValue());
    }
}
