/*
 * Turns WeChat SDK responses into VipItem events on the EventBus and then closes the activity. A
 * VipItem is posted only for a pay response whose prepayId matches an order in VipPayer.vipOrders;
 * any other response just finishes.
 */
package com.sollevia.clouds.wxapi;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.sollevia.daclouddual.main.data.VipProduct;
import com.sollevia.daclouddual.main.pay.VipItem;
import com.sollevia.daclouddual.main.pay2.VipPayer;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调
 */
public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // The posted code is 100 for success, 77777 for a user cancel or communication error, and
        // stays -3 for any other error code.
        int code = -3;
        Log.v("wxpayment","onResp");
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp instanceof PayResp){
            PayResp payResp = (PayResp) resp;
            String prepayId = payResp.prepayId;
            // An unknown prepayId gives null, so payments not tracked in vipOrders post no event.
            VipProduct.VipDetailInfo orderDetail = VipPayer.vipOrders.get(prepayId);
            if(orderDetail != null){
                if(payResp.errCode == 0){
                    code = 100;
                }else if(payResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL || payResp.errCode == BaseResp.ErrCode.ERR_COMM){
                    code = 77777;
                }
                Log.v("wxpayment","code = "+payResp.errCode);
                EventBus.getDefault().post(new VipItem(2,code,orderDetail));
            }
        }
        // Reached for every response, matched or not, so the activity closes after each callback.
        finish();
    }
}
