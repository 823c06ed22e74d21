/*
 * Holds user display fields and turns a vip end time into display text.
 */
package com.sollevia.daclouddual.main.data;

import android.content.Context;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.switcher.DateUtil;

public class MineData {
    public String userName;
    public String headIconUrl;

    public String vipEndTime;
    // vip 类型
    public int vipStateRes;

    public boolean showVipTv;
    public boolean isLogin;

    /**
     * Returns the formatted end date only when vipEndTime is later than time; equal or earlier
     * values, for example both 500, give the default string resource instead.
     */
    public static String convertVipEndTime(Context context, long vipEndTime, long time) {
        if (vipEndTime > time) {
            return DateUtil.formatDateChinese(vipEndTime);
        } else {
            return context.getString(R.string.mine_account_expires_on_default);
        }
    }

}
