/*
 * Holds the options for the preview screen: the selection limit, grid columns, colors, the items
 * to page through with a start position, and the result list. Builder writes straight into one
 * PreviewConfig, and toBuilder wraps the existing instance, so changes made through it alter that
 * same object.
 */
package com.sollevia.photo_picker.album;

import android.graphics.Color;

import java.util.ArrayList;

public class PreviewConfig {
    /**
     * -1 means no limit; see isLimited.
     */
    private int maxCount = -1;
    private int columnCount = -1;
    private int defaultColor;
    /**
     * The chained assignment gives one parsed color to both defaultColor and primaryColor.
     */
    private int primaryColor = defaultColor = Color.parseColor("#ff64b6f6");
    private int accentColor = -1;
    private int position;
    private ArrayList<MediaMeta> items;
    private ArrayList<MediaMeta> results;

    public static Builder builder() {
        return new Builder();
    }

    public ArrayList<MediaMeta> getItems() {
        return items;
    }

    public ArrayList<MediaMeta> getResults() {
        return results;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLimited() {
        return maxCount != -1;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private PreviewConfig options;

        private Builder() {
            options = new PreviewConfig();
        }

        private Builder(PreviewConfig options) {
            this.options = options;
        }

        public Builder setMaxCount(int count) {
            options.maxCount = count;
            return this;
        }

        public Builder setDefaultColor(int defaultColor) {
            options.defaultColor = defaultColor;
            return this;
        }

        public Builder setColors(int primaryColor, int accentColor) {
            options.primaryColor = primaryColor;
            options.accentColor = accentColor;
            return this;
        }

        public Builder setColumnCount(int col) {
            options.columnCount = col;
            return this;
        }

        public Builder setResults(ArrayList<MediaMeta> results) {
            options.results = results;
            return this;
        }

        /**
         * items must be non-null, or a NullPointerException is thrown; position is stored as given
         * and is not checked against the list size.
         */
        public Builder setItems(ArrayList<MediaMeta> items, int position) {
            options.items = Preconditions.checkNotNull(items);
            options.position = position;
            return this;
        }

        public PreviewConfig build() {
            // Supplies an empty result list sized to the limit when a positive limit was set
            // without one; for example, maxCount 9 gives an empty list with capacity 9. Without a
            // positive limit, results may stay null.
            if (options.maxCount > 0 && options.results == null)
                options.results = new ArrayList<>(options.maxCount);
            return options;
        }
    }
}
