/*
 * Builds the parameters for fetching messages from the device's carrier type and the stored
 * region.
 */
package com.sollevia.daclouddual.main.data;

import android.content.Context;

import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.kxqp.gs.display.NetworkUtils;

/**
 * 拉取消息部分参数的数据模型
 */
public class MsgRequestData {
    public int regid = 0;
    public int carrier;

    public static MsgRequestData generateMsgRequestData(Context context) {
        MsgRequestData data = new MsgRequestData();

        // Carrier falls back to 0 when no SIM is ready.
        data.carrier = NetworkUtils.isSimReady(context) ? NetworkUtils.getOperatorType(context) : 0;
        Region region = RegionRepository.getInstance().loadRegion();
        // When no region is loaded, regid keeps its initial value of 0.
        if (region != null) {
            data.regid = region.regionId;
        }
        return data;
    }
}
