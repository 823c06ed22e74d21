/*
 * Applies the VIP and region data from a different-device login, or the VIP data from an offline
 * login, to the shared repositories. Only the first VIP entry is stored, and an empty or null VIP
 * list leaves every repository untouched.
 */
package com.sollevia.daclouddual.main.core;

import android.content.Context;

import com.sollevia.daclouddual.main.data.DiffLoginBean;
import com.sollevia.daclouddual.main.data.OfflineUserInfo;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;

public class DiffLoginHandler {

    private Context context;

    public DiffLoginHandler(Context context){
        this.context = context;
    }

    public void handleDiffLogin(DiffLoginBean bean) {
        // Returning here also skips the region save below, so a bean that carries region data but
        // no VIP entries changes nothing.
        if (bean.vip == null || bean.vip.size() == 0) {
            return;
        }
        VipInfo vipInfo = bean.vip.get(0);
        VipRepository.getInstance().updateVipInfo(vipInfo);
        // 更新region
        RegionRepository.getInstance().saveRegionInfo(bean.regInfo);
    }

    public void handleOfflineLogin(OfflineUserInfo info) {
        if (info.vip == null || info.vip.size() == 0) {
            return;
        }
        VipInfo vipInfo = info.vip.get(0);
        VipRepository.getInstance().updateVipInfo(vipInfo);
    }
}
