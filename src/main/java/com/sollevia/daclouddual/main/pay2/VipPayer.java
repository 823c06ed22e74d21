/*
 * Starts a VIP purchase through Alipay or WeChat Pay. purchaseVip builds a request for the chosen
 * product and pay way, then a background task asks the server to create an order. For WeChat the
 * returned parameters become a PayReq; the product is recorded under its prepay id in the shared
 * vipOrders map, and the request is sent to WeChat. For Alipay the signed order runs through
 * PayTask, and a VipItem with the mapped result code is posted on the EventBus. A server reply
 * that is not successful calls onPayFailed.
 */
package com.sollevia.daclouddual.main.pay2;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.data.VipProduct;
import com.sollevia.daclouddual.main.data.request.VipBoughtRequestInfo;
import com.sollevia.daclouddual.main.pay.VipItem;
import com.sollevia.daclouddual.main.pay2.bean.PayParams;
import com.sollevia.daclouddual.main.pay2.bean.SignInfo;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Response;

public class VipPayer {
    //appId from wechat openapi
    public static String appId = "";
    /**
     * Static and shared by every VipPayer, keyed by WeChat prepay id; the constructor empties it,
     * so creating a new payer drops entries stored by earlier ones.
     */
    public static final Map<String, VipProduct.VipDetailInfo> vipOrders
            = new ConcurrentHashMap<>();
    /**
     * Used for the API calls and, on the Alipay path, cast to Activity for PayTask, so it must be
     * an Activity when Alipay is chosen.
     */
    private Context context;

    public VipPayer(Context context) {
        vipOrders.clear();
        this.context = context;
    }

    private void onPayFailed() {
    }

    private void startAlipay(VipBoughtRequestInfo requestInfo, VipProduct.VipDetailInfo detailInfo) {
        // Hands the blocking order request to ThreadUtils.executeIo and returns at once; the
        // result arrives later on the EventBus.
        ThreadUtils.executeIo(
                () -> requestAlipayOrder(requestInfo, detailInfo)
        );
    }

    private void startWechat(VipBoughtRequestInfo requestInfo, VipProduct.VipDetailInfo detailInfo) {
        // Hands the blocking prepay request to ThreadUtils.executeIo and returns at once.
        ThreadUtils.executeIo(
                () -> requestWechatPrepay(requestInfo, detailInfo)
        );
    }

    private void requestWechatPrepay(VipBoughtRequestInfo requestInfo, final VipProduct.VipDetailInfo detailInfo) {
        try {
            // execute() is synchronous, which is why this runs through executeIo; both timeout
            // arguments are 30 * 1000 = 30000 ms.
            Response<ResponseData<PayParams>> response = ApiFactory.getInstance()
                    .createApi(context, 30 * 1000L, 30 * 1000L, "https://api.service.example/")
                    .createVipOrderSecondary(requestInfo).execute();
            if (response.isSuccessful()) {
                ResponseData<PayParams> responseData = response.body();
                // Only an HTTP success with a non-null body, non-null data and code 1 goes ahead;
                // every other reply falls through to onPayFailed.
                if (responseData != null && responseData.data != null && responseData.code == 1) {
                    PayParams payParams = responseData.data;
                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, payParams.appId);
                    appId = payParams.appId;
                    iwxapi.registerApp(payParams.appId);
                    PayReq req = new PayReq();
                    req.appId = payParams.appId;

                    req.partnerId = payParams.partnerId;
                    req.prepayId = payParams.prepayId;
                    req.packageValue = payParams.packageValue;
                    req.nonceStr = payParams.nonceStr;
                    req.timeStamp = payParams.timestamp;
                    req.sign = payParams.sign;

                    // The product is stored before sendReq, so the entry already exists when the
                    // request is handed to WeChat.
                    vipOrders.put(req.prepayId, detailInfo);
                    iwxapi.sendReq(req);
                    return;
                }
            }
            onPayFailed();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void requestAlipayOrder(VipBoughtRequestInfo requestInfo,
                                    final VipProduct.VipDetailInfo detailInfo) {
        try {
            Response<ResponseData<SignInfo>> response = ApiFactory.getInstance()
                    .createApi(context, 30 * 1000L, 30 * 1000L, "https://api.service.example/")
                    .createVipOrder(requestInfo).execute();
            if (response.isSuccessful()) {
                ResponseData<SignInfo> responseData = response.body();
                // Uses the same acceptance rule as the WeChat path: HTTP success, non-null body
                // and data, and code 1.
                if (responseData != null && responseData.data != null && responseData.code == 1) {
                    SignInfo payParams = responseData.data;
                    PayTask alipay = new PayTask((Activity) context);
                    // payV2 is the Alipay SDK's blocking call; it returns the result map once the
                    // payment flow ends.
                    Map<String, String> map = alipay.payV2(payParams.sign, true);
                    int resultCode = 9999;
                    // A status of "9000" is posted as result 100, "6001" (cancelled) as 77777.
                    // Every other status is posted as 9999.
                    if ("9000".equals(map.get("resultStatus"))) {
                        resultCode = 100;
                    } else if ("6001".equals(map.get("resultStatus"))) {
                        resultCode = 77777;
                    }
                    EventBus.getDefault().post(new VipItem(1, resultCode, detailInfo));
                    return;
                }
            }
            onPayFailed();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The context argument is used only to build the request, while the order calls use the
     * constructor's context. Pay ways other than 1 and 2 do nothing.
     */
    public void purchaseVip(VipProduct.VipDetailInfo detailInfo, Context context, int payWay) {
        VipBoughtRequestInfo requestInfo
                = VipBoughtRequestInfo.generateVipBoughtRequestInfo(context, detailInfo.id, payWay);
        // 1: Alipay, 2: WeChat Pay
        switch (payWay) {
            case 1:
                startAlipay(requestInfo, detailInfo);
                break;
            case 2:
                startWechat(requestInfo, detailInfo);
                break;
            default:
                break;
        }
    }


}
