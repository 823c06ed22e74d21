/*
 * Sends fixed statistics events through the StatisticsHelper singleton, each built with a display
 * name and a numeric id, plus a type, a value or JSON content where needed. Every method builds
 * and sends at once with MainApplication.instance as the context. Id 6000 is shared by three
 * launch reports that differ only in type 1, 2 or 3 and in their JSON payload, and id 3000 by two
 * permission reports told apart by type.
 */
package com.sollevia.daclouddual.main.stats;

import com.galtenor.staticslio.helper.StatisticsHelper;
import com.sollevia.daclouddual.main.application.MainApplication;

import org.json.JSONObject;

public class EventReporter {
    // 当前进入首页:5000
    public static void reportHomeEnter() {
        StatisticsHelper.getInstance().newBuilder().setName("进入首页")
                .setId(5000)
                .build()
                .send(MainApplication.instance);
    }

    // 上传客户端使用时长:11000
    public static void reportUsageDuration(long duration) {
        // The duration is passed unchanged as the event value, in whatever unit the caller
        // measured.
        StatisticsHelper.getInstance().newBuilder().setName("客户端使用时长").setId(11000)
                .setValue(duration)
                .build()
                .send(MainApplication.instance);
    }

    // 点击启动应用:6000 1
    public static void reportAppLaunch(String pkg) {
        // Type 1 of id 6000, with content holding only the package name.
        StatisticsHelper.getInstance().newBuilder()
                .setName("启动应用").setId(6000)
                .setType(1).setContent(buildPkgJson(pkg))
                .build()
                .send(MainApplication.instance);
    }

    //点击启动应用:6000 2
    public static void reportAppPermission(String pkg, String permission) {
        // Same id 6000 as reportAppLaunch but type 2, with content carrying both the package and
        // the permission.
        StatisticsHelper.getInstance().newBuilder()
                .setName("启动应用").setId(6000)
                .setType(2).setContent(buildPermissionJson(pkg, permission))
                .build()
                .send(MainApplication.instance);
    }

    /**
     * For pkg "com.a" and permission "camera" the result is {"pkg":"com.a","permission":"camera"};
     * a failing put is only logged, so a JSON string is still returned with whatever keys were
     * added.
     */
    private static String buildPermissionJson(String pkg, String permission) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pkg", pkg);
            jsonObject.put("permission", permission);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    // 同意政策：2000
    public static void reportPrivacyAgreed() {
        // Consent to the privacy policy is sent as id 2000 with type 2.
        StatisticsHelper.getInstance().newBuilder().setName("同意隐私政策")
                .setId(2000)
                .setType(2)
                .build()
                .send(MainApplication.instance);
    }

    // 点击启动应用:6000 3
    public static void reportAppLaunchSource(String pkg) {
        // Type 3 of id 6000, carrying the same single-key content as type 1.
        StatisticsHelper.getInstance().newBuilder()
                .setName("启动应用").setId(6000)
                .setType(3).setContent(buildPkgJson(pkg))
                .build()
                .send(MainApplication.instance);
    }

    /**
     * For pkg "com.a" this gives {"pkg":"com.a"}; a null pkg leaves the key out and yields {}.
     */
    private static String buildPkgJson(String pkg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pkg", pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    // 同意权限申请:3000 1
    //权限申请：1，存储，2设备号
    public static void reportStoragePermissionAgreed() {
        // Storage consent is type 1 of id 3000; only the type separates it from the device-id
        // report below.
        StatisticsHelper.getInstance().newBuilder().setName("同意权限申请(存储)")
                .setId(3000).setType(1)
                .build()
                .send(MainApplication.instance);
    }

    // 同意权限申请:3000 2
    //权限申请：1，存储，2设备号
    public static void reportDeviceIdPermissionAgreed() {
        // Type 2 of id 3000; the name differs only in its bracketed suffix.
        StatisticsHelper.getInstance().newBuilder().setName("同意权限申请(设备号)")
                .setId(3000).setType(2)
                .build()
                .send(MainApplication.instance);
    }

    // 启动注册:7000
    public static void reportRegisterStart() {
        // Registration start (7000) and finish (8000) carry no type or content.
        StatisticsHelper.getInstance().newBuilder().setName("启动注册")
                .setId(7000)
                .build()
                .send(MainApplication.instance);
    }

    // 完成注册:8000
    public static void reportRegisterFinish() {
        StatisticsHelper.getInstance().newBuilder().setName("完成注册")
                .setId(8000)
                .build()
                .send(MainApplication.instance);
    }

    // 进入开通会员:9000
    public static void reportVipEnter() {
        // Membership entry (9000) and success (10000) are likewise sent with only a name and id.
        StatisticsHelper.getInstance().newBuilder().setName("进入开通会员")
                .setId(9000)
                .build()
                .send(MainApplication.instance);
    }

    // 开通会员成功:10000
    public static void reportVipSuccess() {
        StatisticsHelper.getInstance().newBuilder().setName("开通会员成功")
                .setId(10000)
                .build()
                .send(MainApplication.instance);
    }
}
