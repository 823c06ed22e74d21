/*
 * Resolves a numeric payment type to a BasePay instance by reflection. Each type maps to the class
 * name at the same index in PAY_CLASS_NAMES and to a library name. If the class cannot be found,
 * InitialData's loadDynamicJar is asked to load that library, and the lookup is tried again. The
 * instance comes from a static getInstance(Context) method on the resolved class.
 */
package com.galtenor.kxqp.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.baseinterface.Confuseable;
import com.galtenor.kxqp.util.AliConfuseable;
import com.galtenor.kxqp.util.Reflecting;

public class PayType {
    private static final String TAG = "PayType";

    /**
     * Indexed by the type constants below; slots 0 and 4 are empty.
     */
    public static final String[] PAY_CLASS_NAMES = new String[] {
            "",
            "com.galtenor.kxqp.pay.ali.AliPay",
            "com.galtenor.kxqp.pay.wx.WxPay",
            "com.galtenor.kxqp.pay.jd.JDPay",
            "",
            "com.chinaums.pppay.zm.YinLianPay",
            "com.chinaums.pppay.zm.AliPayYinLian"
    };
    
    public static final int ALI = 1;
    public static final int WX = 2;
    public static final int JD = 3;
    public static final int OPPO = 4;
    public static final int YINLIAN = 5;
    public static final int ALI_YINLIAN = 6;

    /**
     * 通过支付类型获取支付实体
     * @param context context
     * @param type 支付方式
     * @return 支付实体
     */
    public static BasePay getPayByType(Context context, int type){
        // Sets the shared Reflecting class loader only once, from the application context, before
        // any lookup.
        if (Reflecting.mClassLoader == null) {
            Reflecting.mClassLoader = context.getApplicationContext().getClassLoader();
        }
        // WX, YINLIAN and ALI_YINLIAN keep this default, while ALI and JD replace it. Only ALI
        // passes an AliConfuseable to the loader; the others pass null.
        String libName = "yinLianPay";
        String className;
        Confuseable oldConfuseable = null;
        switch (type) {
            case ALI:
                className = PAY_CLASS_NAMES[1];
                libName = "alipay";
                oldConfuseable = new AliConfuseable();
                break;
            case WX:
                className = PAY_CLASS_NAMES[2];
                break;
            case JD:
                className = PAY_CLASS_NAMES[3];
                libName = "jdpay";
                break;
            case YINLIAN:
                className = PAY_CLASS_NAMES[5];
                break;
            case ALI_YINLIAN:
                className = PAY_CLASS_NAMES[6];
                break;
            // Unknown types, including OPPO and 0, get an empty class name and so return null
            // below.
            default:
                className = "";
                libName = null;
                break;
        }

        Log.d(TAG, "getPayByType: " + libName + ", " + className);

        if(className == null || "null".equals(className) || "".equals(className)){
            return null;
        }

        Class<?> aClass = Reflecting.getClass(className);
        Log.d(TAG, "getPayByType: aClass = " + aClass);
        if (aClass == null) {
            // 类未加载时先通过InitialData加载对应的动态jar
            if (!TextUtils.isEmpty(libName)) {
                Class<?> initial = Reflecting.getClass("com.galtenor.kxqp.ui.InitialData");
                if (initial != null) {
                    // InitialData's static getInstance(Context) supplies the object whose
                    // loadDynamicJar(libName, className, confuseable) is called. A null at either
                    // step skips loading, leaving only the retry below.
                    Object instance = Reflecting.invokeMethod(Context.class, context, "getInstance", initial);
                    if (instance != null) {
                        Object[] args = {libName, className, oldConfuseable};
                        Reflecting.invokeMethod(new Class[]{String.class, String.class, Confuseable.class},
                                args, "loadDynamicJar", instance);
                    }
                }
            }
            aClass = Reflecting.getClass(className);
            if (aClass == null) {
                return null;
            }
        }

        // The cast throws ClassCastException if getInstance on the loaded class returns something
        // that is not a BasePay.
        BasePay pay = (BasePay) Reflecting.invokeMethod(Context.class, context, "getInstance", aClass);
        Log.d(TAG, "getPayByType: pay = " + pay);
        return pay;
    }

}
