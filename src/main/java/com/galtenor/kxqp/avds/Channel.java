/*
 * Content channel built from a CpuChannelType code. The constructor maps the code to a string
 * resource name, looks that name up in the app's own package, and uses the localized text. If no
 * such resource exists, it falls back to the name with underscores replaced by spaces. Equality
 * and hashing use the type and the name, never the url.
 */
package com.galtenor.kxqp.avds;

import android.content.Context;
import android.content.res.Resources;

public class Channel {
    public int channel_type;
    public String channel_name;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public String url;

    public Channel(int channelType, Context context) {
        this.channel_type = channelType;
        // An unknown code, such as CHANNEL_NULL (-1), gets the "cpu_title" name, while
        // channel_type keeps the value that was passed in.
        switch (channelType) {
            case CpuChannelType.CHANNEL_ENTERTAINMENT:
                channel_name = "channel_entertainment";
                break;
            case CpuChannelType.CHANNEL_SPORT:
                channel_name = "channel_sport";
                break;
            case CpuChannelType.CHANNEL_PICTURE:
                channel_name = "channel_picture";
                break;
            case CpuChannelType.CHANNEL_MOBILE:
                channel_name = "channel_mobile";
                break;
            case CpuChannelType.CHANNEL_FINANCE:
                channel_name = "channel_finance";
                break;
            case CpuChannelType.CHANNEL_AUTOMOTIVE:
                channel_name = "channel_automotive";
                break;
            case CpuChannelType.CHANNEL_HOUSE:
                channel_name = "channel_house";
                break;
            case CpuChannelType.CHANNEL_HOTSPOT:
                channel_name = "channel_hotspot";
                break;
            default:
                channel_name = "cpu_title";
                break;
        }
        //i18n
        int id = getId(channel_name, "string", context);
        try {
            channel_name = context.getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            // For example, a missing "channel_sport" resource leaves the name "channel sport".
            channel_name = channel_name.replace("_", " ");
        }
    }

    private int getId(final String name, final String defType,
                      final Context context){
        Resources resources = context.getResources();

        final String packageName = context.getPackageName();

        return resources.getIdentifier(name, defType, packageName);
    }

    @Override
    public String toString() {
        return "Channel{" +
                "channel_type=" + channel_type +
                ", channel_name='" + channel_name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Channel channel = (Channel) o;

        if (channel_type != channel.channel_type) return false;
        return channel_name != null ? channel_name.equals(channel.channel_name) : channel.channel_name == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal channels always produce equal
        // hash codes.
        int result = channel_type;
        result = 31 * result + (channel_name != null ? channel_name.hashCode() : 0);
        return result;
    }
}
