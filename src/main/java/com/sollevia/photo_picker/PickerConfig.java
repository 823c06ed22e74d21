/*
 * Holds the photo picker's options as one mutable object that can be sent as a Parcelable. A
 * Builder owns a single PickerConfig and writes each setter straight into it; build() hands back
 * that same object. toBuilder() wraps an existing config, so its setters edit that config in place
 * rather than a copy. writeToParcel and the Parcel constructor must handle the fields in exactly
 * the same order.
 */
package com.sollevia.photo_picker;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Preconditions;

import com.sollevia.photo_picker.album.MediaMeta;

import java.util.ArrayList;

public class PickerConfig implements Parcelable {

    /**
     * This stays null until addSelectedMedia or build() creates it. Parcel's typed-list methods
     * write a null list and read it back as null.
     */
    private ArrayList<MediaMeta> selectedMedia;
    private int maxCount = 9, spanCount = 3, toolbarColor;
    /**
     * These start at -1, and only cropWidth-free setters shown here change maxDuration and
     * imageQuality; requestCode, cropWidth and minSize keep the value read from a Parcel or their
     * default.
     */
    private int requestCode = -1, cropWidth = -1, maxDuration = -1, minSize = -1, accentColor, highlightColor, imageQuality = -1;
    private int backgroundColor = Color.WHITE, titleColor = Color.WHITE;
    private boolean showCamera, enablePreview, showOriginal, enableCrop, enableGif;

    /**
     * Used as the default for toolbarColor, accentColor and highlightColor. No builder method
     * changes it.
     */
    public final static int themeColor = Color.parseColor("#ff64b6f6");

    /**
     * Defaults: camera, preview, crop and GIF are off, and "original" is on. maxCount 9 and
     * spanCount 3 come from the field initialisers.
     */
    private PickerConfig() {
        toolbarColor = accentColor = highlightColor = themeColor;
        showCamera = enablePreview = enableCrop = enableGif = false;
        showOriginal = true;
    }

    /**
     * The reads mirror writeToParcel one for one. Adding, removing or reordering a field on only
     * one side shifts every later value. Booleans come back true for any non-zero byte.
     */
    protected PickerConfig(Parcel in) {
        selectedMedia = in.createTypedArrayList(MediaMeta.CREATOR);
        maxCount = in.readInt();
        spanCount = in.readInt();
        toolbarColor = in.readInt();
        requestCode = in.readInt();
        cropWidth = in.readInt();
        maxDuration = in.readInt();
        minSize = in.readInt();
        accentColor = in.readInt();
        highlightColor = in.readInt();
        imageQuality = in.readInt();
        backgroundColor = in.readInt();
        titleColor = in.readInt();
        showCamera = in.readByte() != 0;
        enablePreview = in.readByte() != 0;
        showOriginal = in.readByte() != 0;
        enableCrop = in.readByte() != 0;
        enableGif = in.readByte() != 0;
    }

    public static final Creator<PickerConfig> CREATOR = new Creator<PickerConfig>() {
        @Override
        public PickerConfig createFromParcel(Parcel in) {
            return new PickerConfig(in);
        }

        @Override
        public PickerConfig[] newArray(int size) {
            return new PickerConfig[size];
        }
    };

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The setters mutate config directly and return this for chaining. Because build() returns the
     * same instance, a setter called after build() still changes the built config.
     */
    public static class Builder {

        private PickerConfig config;

        private Builder() {
            config = new PickerConfig();
        }

        /**
         * Used by toBuilder(). It rejects a null config before any setter can reach it.
         */
        private Builder(PickerConfig config) {
            Preconditions.checkNotNull(config);
            this.config = config;
        }

        public Builder setMaxCount(int maxCount) {
            config.maxCount = maxCount;
            return this;
        }

        /**
         * highlightColor is also written by setAccentColors, so whichever of the two runs last
         * wins.
         */
        public Builder setHighlightColorAndQuality(int highlightColor, int quality) {
            config.highlightColor = highlightColor;
            config.imageQuality = quality;
            return this;
        }

        /**
         * On a fresh config this creates selectedMedia if it is still null; on a toBuilder()
         * config it appends to the list already held.
         */
        public Builder addSelectedMedia(ArrayList<MediaMeta> media) {
            if (media != null) {
                if (config.selectedMedia == null) {
                    config.selectedMedia = new ArrayList<>();
                }
                config.selectedMedia.addAll(media);
            }
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            config.enableCrop = enable;
            return this;
        }

        public PickerConfig build() {
            // Unless addSelectedMedia created it, the list is created here only when maxCount is
            // positive; with maxCount 0 or less on a fresh config, selectedMedia stays null.
            if (config.maxCount > 0 && config.selectedMedia == null) {
                config.selectedMedia = new ArrayList<>(config.maxCount);
            }
            // Each call returns the same instance, not a new config.
            return config;
        }

        public Builder setSpanCount(int spanCount) {
            config.spanCount = spanCount;
            return this;
        }

        public Builder setShowOriginal(boolean showOriginal) {
            config.showOriginal = showOriginal;
            return this;
        }

        public Builder setToolbarColor(int color) {
            config.toolbarColor = color;
            return this;
        }

        public Builder setMaxDuration(int maxDuration) {
            config.maxDuration = maxDuration;
            return this;
        }

        /**
         * setAccentColors writes the same field, so the later call wins.
         */
        public Builder setAccentColor(int accentColor) {
            config.accentColor = accentColor;
            return this;
        }

        /**
         * Background of the picker's screens.
         */
        public Builder setThemeColor(int color) {
            config.backgroundColor = color;
            return this;
        }

        /**
         * Colour of the title and the texts on the toolbar.
         */
        public Builder setTitleColor(int color) {
            config.titleColor = color;
            return this;
        }

        /**
         * accentColor marks the actions and the selection; highlightColor is the preview's bar.
         */
        public Builder setAccentColors(int accentColor, int highlightColor) {
            config.accentColor = accentColor;
            config.highlightColor = highlightColor;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            config.showCamera = showCamera;
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            config.enablePreview = enablePreview;
            return this;
        }
    }

    public ArrayList<MediaMeta> getSelectedMedia() {
        return selectedMedia;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getMinSize() {
        return minSize;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Always returns false, whatever the config holds; no field backs it. isLiveEnabled works the
     * same way.
     */
    public boolean isVideoEnabled() {
        return false;
    }

    public boolean isEnablePreview() {
        return enablePreview;
    }

    public boolean isEnableCrop() {
        return enableCrop;
    }

    public boolean isEnableGif() {
        return enableGif;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public boolean isLiveEnabled() {
        return false;
    }

    /**
     * The returned builder edits this object, so changes made through it are visible to anyone
     * already holding this config.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * The list goes first, then the twelve ints, then the five booleans as 1/0 bytes, matching the
     * read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(selectedMedia);
        dest.writeInt(maxCount);
        dest.writeInt(spanCount);
        dest.writeInt(toolbarColor);
        dest.writeInt(requestCode);
        dest.writeInt(cropWidth);
        dest.writeInt(maxDuration);
        dest.writeInt(minSize);
        dest.writeInt(accentColor);
        dest.writeInt(highlightColor);
        dest.writeInt(imageQuality);
        dest.writeInt(backgroundColor);
        dest.writeInt(titleColor);
        dest.writeByte((byte) (showCamera ? 1 : 0));
        dest.writeByte((byte) (enablePreview ? 1 : 0));
        dest.writeByte((byte) (showOriginal ? 1 : 0));
        dest.writeByte((byte) (enableCrop ? 1 : 0));
        dest.writeByte((byte) (enableGif ? 1 : 0));
    }
}
