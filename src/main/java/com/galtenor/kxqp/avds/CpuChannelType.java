/*
 * Channel codes are bit positions in an int mask, where bit i selects the Channel of type i.
 * getChannels expands a mask into every selected channel in ascending order. getChannel returns
 * the next selected channel after the last one shown, wrapping around to the lowest. CHANNEL_ALL
 * is expanded to all eight bits.
 */
package com.galtenor.kxqp.avds;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class CpuChannelType {
    private static final String TAG = "CpuChannelType";
    public static final int CHANNEL_NULL = -1;    //以下是默认的 栏目类型
    public static final int CHANNEL_ENTERTAINMENT = 0;    //娱乐
    public static final int CHANNEL_SPORT = 1;    //体育
    public static final int CHANNEL_PICTURE = 2;    //图片
    public static final int CHANNEL_MOBILE = 3;    //数码
    public static final int CHANNEL_FINANCE = 4;    //财经
    public static final int CHANNEL_AUTOMOTIVE = 5; //汽车
    public static final int CHANNEL_HOUSE = 6;      //房产
    public static final int CHANNEL_HOTSPOT = 7;    //热点
    /**
     * Shares the value -1 with CHANNEL_NULL, and both methods read a mask of -1 as "all channels".
     */
    public static final int CHANNEL_ALL = -1;

    public static ArrayList<Channel> getChannels(int channelNum, Context context) {
        ArrayList<Channel> channels = new ArrayList<>();
        // Sums 1<<0 through 1<<7, giving a mask of 255.
        if (channelNum == CHANNEL_ALL) {
            channelNum = 0;
            for (int j = CHANNEL_ENTERTAINMENT; j <= 7; j++) {
                channelNum += (1 << j);
            }
        }
        // Stops once the tested bit exceeds the mask. Example: mask 5 (binary 101) yields types 0
        // and 2, then at i=3 the bit value 8 is greater than 5 and the loop breaks. Mask 0 breaks
        // at i=0 and returns an empty list.
        for (int i = CHANNEL_ENTERTAINMENT; ; i++) {
            int num = 1 << i;
            if ((channelNum & num) == num) {
                Channel channel = new Channel(i, context);
                channels.add(channel);
            } else if (channelNum < num) {
                break;
            }
        }
        return channels;
    }


    public static Channel getChannel(int channelNum, int lastChannelType, Context context) {
        Channel channel = null;
        int startPosition = -1;
        if (channelNum == CHANNEL_ALL) {
            channelNum = 0;
            for (int j = CHANNEL_ENTERTAINMENT; j <= 7; j++) {
                channelNum += (1 << j);
            }
        }
        Log.v(TAG, "channelNum:" + channelNum + " lastChannelType:" + lastChannelType);
        // 从上次的栏目之后继续查找，没有更高的栏目时从头开始
        if (lastChannelType >= 0) {
            // Searching resumes after lastChannelType only if a higher bit could still be set.
            // Mask 10 (binary 1010) with last 1 gives 10 ≥ 4, so the search starts at i=2 and
            // returns type 3. Mask 255 with last 7 gives 255 < 256, so it wraps around and returns
            // type 0.
            if (channelNum >= (1 << (lastChannelType + 1))) {
                startPosition = lastChannelType;
            } else {
                startPosition = -1;
            }
        }
        // A mask of 0 or below skips the loop and returns null.
        for (int i = startPosition + 1; channelNum > 0; i++) {
            int num = 1 << i;
            if ((channelNum & num) == num) {
                channel = new Channel(i, context);
                break;
            } else if (channelNum < num) {
                break;
            }
        }
        return channel;
    }
}
