/*
 * Holds process-wide configuration as public static fields: storage key names, VIP type codes and
 * a large set of endpoint URLs, each built by joining a scheme prefix, a host field and a path.
 * Every endpoint string is a snapshot taken when it is assigned, so changing a host field alone
 * alters nothing until the prefix fields and then the endpoints are recomputed. The static block
 * builds everything at class load, requestUrl switches five host fields and rebuilds most
 * endpoints, request25Url and request22Url re-point smaller subsets, and the test switch methods
 * overwrite chosen endpoints with development addresses. Later calls overwrite earlier ones, so
 * the order in which these methods run decides which address each field ends up holding.
 */
package com.galtenor.kxqp.util;

import android.util.Log;

import com.sollevia.clouds.VmChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static and shared by every caller in the process; most fields are non-final, and
 * the methods below reassign them in place rather than building new objects.
 */
public class CommonData {

    /**
     * Log tag used by the static initializer, changeSwitchDomain and requestUrl.
     */
    private static final String TAG = "CommonData";
    /**
     * Declared without an initializer, so it reads null until some caller assigns it; nothing in
     * this class sets it.
     */
    public static String AUID;
    /**
     * 用户属性存储数据，例如： 用户头像，绑定的手机号，邮箱 等
     */
    public static final String USER_INFO = "USERINFO";
    /**
     * These final strings are key names, not values; changing a literal means lookups by this key
     * no longer match entries saved under the old literal.
     */
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_ID = "USER_ID";
    public static final String HASEXPIRATION = "HASEXPIRATION";
    public static final String DUE_321_TIME = "DUE_321_TIME";
    public static final String MSG_CODE = "MSG_CODE_";
    public static final String MSG_TIME = "MSG_TIME_";
    public static final String USER_PWD = "USER_P002";
    //这个属性是给临时登录用的，邮箱和手机号登录时 若存在根据邮手机号获得的所有所有帐号时使用这个
    public static final String USER_TEMP_INFO = "USER_TEMP_INFO";
    /**
     * USER_SUPER_VIP and USER_VIP are separate keys whose literals differ only in their last
     * character, so they must not be swapped when reading or writing VIP state.
     */
    public static final String USER_SUPER_VIP = "USER_V002";
    public static final String VIP_CLOSE_TIME = "vip_close_time";
    public static final String VIP_CURRENT_TIME = "vip_current_time";
    public static final String MSG_INDENTIFY_CODE = "MSG_INDENTIFY_CODE";
    public static final String USER_VIP_FIRST_CLICK = "USER_VIP_FIRST_CLICK";
    public static final String USER_VIP = "USER_V001";
    public static final String SWITCH_ACCOUNT = "SWITCH_ACCOUNT";
    public static final String OFFLINE_NOTICE = "OFFLINE_NOTICE";
    public static final String LOCK_PASS = "lockPass_";
    /**
     * Unlike the key names above, this field is not final, so any caller can reassign it; this
     * class never reads or changes it.
     */
    public static String AESKey = "YOUR_AES_KEY_16B";
    /**
     * The key names from here down to USER_EMAIL are declared without final, so they are mutable
     * statics, though no method in this class reassigns them.
     */
    public static String USER_STATUS = "USER_S003";
    public static String USER_NICKNAME = "USER_NICKNAME";
    public static String USER_SEX = "USER_SEX";
    public static String USER_BIRTHDAY = "USER_BIRTHDAY";
    public static String USER_HEAD_ICON = "USER_HEAD_ICON";
    public static String USER_PROVINCE = "USER_PROVINCE";
    public static String USER_CITY = "USER_CITY";
    public static String USER_JOB = "USER_JOB";
    public static String USER_PHONENUMBER = "USER_PH004";
    public static String USER_EMAIL = "USER_EMAIL";

    /**
     * A shared, mutable list that starts empty; nothing in this class adds to it, so its contents
     * depend entirely on callers elsewhere.
     */
    public static List<String> installAppList = new ArrayList<>();
    public static final String domainName = "appservice.example";
    /**
     * Host fields end in a slash so endpoint paths are appended directly, without a leading slash;
     * changeSwitchDomain and request25Url both replace this host.
     */
    public static String folderServerHost = "folder.appservice.example/";
    /**
     * Replaced by changeSwitchDomain and request25Url, each of which sets it to the same value
     * they give folderServerHost.
     */
    public static String mtoServerHost = "mto.appservice.example/";
    /**
     * Replaced by changeSwitchDomain only; request25Url leaves it alone, so
     * userIconServerHostUrlSsl changes only through requestUrl.
     */
    public static String USERICON_DUALAID_CN_HOST = "bus.appservice.example/";
    /**
     * RD_MULTIOPEN_CN_HOST and AD_MULTIOPEN_CN_HOST are both switched by changeSwitchDomain to one
     * shared second host, distinct from the one used for the folder, mto and user-icon hosts.
     */
    public static String RD_MULTIOPEN_CN_HOST = "3rd.appservice.example/";
    public static String AD_MULTIOPEN_CN_HOST = "ad.appservice.example/";
    /**
     * No method reassigns this host, and the four MAJIA WeChat pay URLs concatenate HTTPS with it
     * directly instead of going through a prefix field.
     */
    public static String PAY_CN_HOST = "pay.appservice.example/";
    /**
     * The cdn, h5 and www hosts are never switched by any method here, so every URL built on them
     * keeps these hosts after requestUrl as well.
     */
    public static String cdnServerHost = "cdn.appservice.example/";
    public static String h5ServerHost = "h5.appservice.example/";
    public static String wwwServerHost = "www.appservice.example/";
    /**
     * Never reassigned; the log endpoints join it with the HTTP prefix, not HTTPS, so those
     * uploads go over plain HTTP.
     */
    public static String logServerHost = "log.appservice.example/";

    /**
     * Unlike the other hosts this one has no trailing slash, which is why the endpoints built on
     * it put a slash at the start of their paths.
     */
    public static String staticServerHost = "statis.appservice.example";
    /**
     * Scheme prefixes are non-final statics; every prefix field below concatenates one of them
     * with a host when it is assigned.
     */
    public static String HTTPS = "https://";
    public static String HTTP = "http://";
    /**
     * Built once from wwwServerHost; neither the static block nor changeSecondaryDomain recomputes
     * it, so every multiOpen-based URL keeps the www host for the life of the process.
     */
    public static String multiOpenServerHostUrlSsl = HTTPS + wwwServerHost;
    /**
     * A snapshot of HTTPS + folderServerHost: after changeSwitchDomain alone it still carries the
     * old host, and only changeSecondaryDomain or request25Url recompute it, which is why
     * requestUrl calls changeSecondaryDomain before rebuilding endpoints.
     */
    public static String folderHostUrlSsl = HTTPS + folderServerHost;
    public static String mtoHostUrlSsl = HTTPS + mtoServerHost;
    /**
     * The cdn and h5 prefixes are recomputed in the static block only; changeSecondaryDomain skips
     * them because their hosts never change.
     */
    public static String cdnServerHostUrlSsl = HTTPS + cdnServerHost;
    public static String h5ServerHostUrlSsl = HTTPS + h5ServerHost;
    /**
     * Recomputed by changeSecondaryDomain from USERICON_DUALAID_CN_HOST, so it follows the host
     * switch made in requestUrl but not the one made in request25Url.
     */
    public static String userIconServerHostUrlSsl = HTTPS + USERICON_DUALAID_CN_HOST;
    public static String rdServerHostUrlSsl = HTTPS + RD_MULTIOPEN_CN_HOST;
    public static String adServerHostUrlSsl = HTTPS + AD_MULTIOPEN_CN_HOST;
    /**
     * PRIVACY_URL and PRIVACY_PRO_URL sit on the h5 prefix, while the numbered variants below sit
     * on the multiOpen prefix; both prefixes stay fixed, so requestUrl's rebuild of the first two
     * yields the same strings.
     */
    public static String PRIVACY_URL = h5ServerHostUrlSsl + "privacy/collection/";
    public static String PRIVACY_PRO_URL = h5ServerHostUrlSsl + "privacy/collection/?path=10022-pro";
    /**
     * The numbered privacy fields hold identical strings; they are separate fields, so reassigning
     * one leaves the others unchanged.
     */
    public static String PRIVACY_16_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
    public static String PRIVACY_17_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
    public static String PRIVACY_17_15_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=17022-15";
    public static String PRIVACY_18_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
    public static String PRIVACY_20_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
    public static String PRIVACY_25_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
    public static String PRIVACY_31_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
    public static String PRIVACY_22_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
    public static String PRIVACY_SUMMARY_URL = h5ServerHostUrlSsl + "privacy/collection/?path=summary";
    public static String PRIVACY_SUMMARY_MAJIA_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=summary";
    public static String PRIVACY_SUMMARY_MAJIA_15_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=summary-15";
    public static String APP_SERVICE_PROTOCOL_URL = h5ServerHostUrlSsl + "privacy/collection/?path=agreement";
    public static String APP_SERVICE_PROTOCOL_PRO_URL = h5ServerHostUrlSsl + "privacy/collection/?path=agreement-pro";
    public static String APP_SERVICE_PROTOCOL_16_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";
    public static String APP_SERVICE_PROTOCOL_17_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";
    public static String APP_SERVICE_PROTOCOL_18_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";
    public static String APP_SERVICE_PROTOCOL_20_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";
    public static String APP_SERVICE_PROTOCOL_25_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";
    public static String APP_SERVICE_PROTOCOL_31_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";
    public static String APP_SERVICE_PROTOCOL_22_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";

    /**
     * requestUrl rebuilds WX_PAY_URL from the switched mto prefix, but the four MAJIA WeChat pay
     * URLs below use the fixed pay host and are never rebuilt.
     */
    public static String WX_PAY_URL = mtoHostUrlSsl + "wepay1/unifiedorder.php";
    public static String MAJIA_16_WX_PAY_URL = HTTPS + PAY_CN_HOST + "wxmj/unifiedorder.php";
    public static String MAJIA_17_WX_PAY_URL = HTTPS + PAY_CN_HOST + "wxmj/unifiedorder.php";
    public static String MAJIA_18_WX_PAY_URL = HTTPS + PAY_CN_HOST + "wxmj/unifiedorder.php";
    public static String MAJIA_20_WX_PAY_URL = HTTPS + PAY_CN_HOST + "wxmj/unifiedorder.php";
    /**
     * YIN_LIAN_PAY_URL and ALI_PAY_YIN_LIAN_URL are not reassigned by requestUrl or request25Url,
     * so after a domain switch they still carry the user-icon host from class load.
     */
    public static String YIN_LIAN_PAY_URL = userIconServerHostUrlSsl + "unionpay/unipaycreate.php";
    /**
     * Only request25Url rebuilds this field from the mto prefix; requestUrl does not touch it.
     */
    public static String YIN_LIAN_PAY_MAJIA_URL = mtoHostUrlSsl + "unionpayvest/unipaycreate.php";
    public static String ALI_PAY_YIN_LIAN_URL = userIconServerHostUrlSsl + "unionpay/unialicreate.php";
    /**
     * No method after the static block reassigns this field, so it keeps the class-load mto host.
     */
    public static String YIN_LIAN_PAY_20_URL = mtoHostUrlSsl + "/unionpayvest/unipaycreate.php";

    /**
     * registerUrl, loginUrl, switchDeviceUrl and diffloginUidUrl, together with
     * VIP_TEST_PRICE_URL, are overwritten by ChangeDebugPayUrl and rebuilt from the folder prefix
     * by both requestUrl and request25Url.
     */
    public static String registerUrl = folderHostUrlSsl + "register.php";
    public static String loginUrl = folderHostUrlSsl + "login.php";
    public static String userInfoUrl = folderHostUrlSsl + "userinfo.php";
    /**
     * changeSwitchTestUrl overwrites this field, and requestUrl does not rebuild it, so a test
     * value set before requestUrl survives the domain switch.
     */
    public static String resetUserInfoUrl = userIconServerHostUrlSsl + "userdel.php";
    public static String switchDeviceUrl = folderHostUrlSsl + "difflogin.php";
    /**
     * Built on the user-icon prefix, unlike the folder-based account endpoints around it, so
     * request25Url does not move it.
     */
    public static String urluserInfoDown = userIconServerHostUrlSsl + "userduplicate.php";
    public static String diffloginUidUrl = folderHostUrlSsl + "difflogin_uid.php";
    public static String INDENTIFY_URL = folderHostUrlSsl + "sendmsgnew.php";
    public static String GETBACKPWD_URL = folderHostUrlSsl + "modifypwd.php";
    public static String BOUND_PHONE_URL = folderHostUrlSsl + "bindmobile.php";
    public static String EMAIL_IDENTIFY_URL = folderHostUrlSsl + "emailCode.php";
    public static String BIND_EMAIL_PHONE_URL = folderHostUrlSsl + "bindEmailPhone.php";
    public static String MY_TICKET_URL = folderHostUrlSsl + "commodity_activity_ticket.php";
    public static String ACTIVITY_ICON_URL = folderHostUrlSsl + "icon_activitynew.php";
    /**
     * On the cdn prefix, whose host is never switched; the rebuild in requestUrl reproduces the
     * same string.
     */
    public static String CHECK_VERSION_URL = cdnServerHostUrlSsl + "daversionv2/index.html";
    public static String ALIPAY_CONTINUE = mtoHostUrlSsl + "thirdpay/alipay/alimonth.php";//扫码领会员
    public static String GDT_SPLASH_SETTING = mtoHostUrlSsl + "background_img.php"; //广点通开关
    public static String SHARE_ADD_VIP_URL = folderHostUrlSsl + "share_add_vip.php"; //成功开启平行空间时，若是有上级id则给上级加一天会员的接口。
    public static String AD_AWARD_URL = folderHostUrlSsl + "readAdsGetVip.php";     //看广告获取会员奖励
    public static String LIB_SEAL_URL = mtoHostUrlSsl + "lib_seal.php";     //配置是否关闭封号（environmentDetection）
    //签到
    public static String LAZY_SIGN_URL = mtoHostUrlSsl + "lazysign/signed.php";
    public static String LAZY_SIGN_H5_URL = cdnServerHostUrlSsl + "signH5";
    public static String LAZY_SIGN_MALL_URL = mtoHostUrlSsl + "lazysign/lazyApp.php";
    public static String LAZY_SIGN_TOKEN_URL = mtoHostUrlSsl + "lazysign/lazy.php";
    /**
     * A literal host rather than a host field, so no domain switch changes it, and requestUrl
     * leaves it untouched.
     */
    public static String LAZY_SIGN_SIGN_URL = HTTPS + "sign.partner.example/?signDirect=1";
    public static String PUSH_ID_REPORT_URL = folderHostUrlSsl + "manufacturerPushId.php";//上报厂家Id
    // 请求价格接口url
    public static String VIP_TEST_PRICE_URL = folderHostUrlSsl + "commodity_price.php";
    // 搜索接口url
    public static String SEARCH_URL = mtoHostUrlSsl + "search.php";
    // 阿里首次分发接口url
    public static String ALI_APP_CONFIG_URL = folderHostUrlSsl + "aliDist.php";
    /**
     * Built on the cdn prefix, so it keeps the same address before and after requestUrl.
     */
    public static String STRATEGY_URL = cdnServerHostUrlSsl + "landpage/letter/index.html";

    // 红包接口
    public static String RANDOM_COUPON_URL = mtoHostUrlSsl + "coupon.php";
    /**
     * A complete literal address over plain HTTP, independent of every host field in this class.
     */
    public static String GDT_GAME_CENTER_URL = "http://infotrack.gdt.qq.com/game_center";
    //0元领取会员url
    public static String ONE_YUAN_GET_VIP_URL = folderHostUrlSsl + "one_get_vip.php";
    /**
     * Only changeSwitchTestUrlMjb changes this field; requestUrl does not rebuild it, so after a
     * domain switch it keeps the class-load user-icon host unless a test value was set.
     */
    public static String ONE_YUAN_GET_VIP_URL_MAJIA = userIconServerHostUrlSsl + "onevipvest.php";
    //分享注册
    public static String SHARE_REGISTER_URL = mtoHostUrlSsl + "v2/alipayshare.php";
    //分享规则
    public static String SHARE_RULE_URL = multiOpenServerHostUrlSsl + "rule/index.html";
    //分享接口url
    public static String SHARE_URL = mtoHostUrlSsl + "invit/share.php";
    //==============文件上传=============
    //图片上传 获取token
    public static String GET_IMAGE_UPLOAD_INFO_URL = folderHostUrlSsl + "qitoken.php";
    //客服服务
    public static String CUSTOMER_CONSULT = mtoHostUrlSsl + "customer.php";
    //文件上传(异步)
    public static String FILE_UPLOAD = folderHostUrlSsl + "libcatch.php";

    //============搜索================
    public static String BAIDU_SEARCH_URL = HTTPS + "m.baidu.com/from=YOUR_FROM_ID/s?word=";

    /**
     * On the h5 prefix, which never changes, so the rebuild in requestUrl yields the same value.
     */
    public static String NEWBIE_URL = h5ServerHostUrlSsl + "newread/index.html";//新手引导

    /**
     * On the multiOpen prefix, which is never recomputed after load.
     */
    public static String APP_COMPLAINT_URL = multiOpenServerHostUrlSsl + "App-complaints/index.html";//app投诉处理规则

    public static String SDK_DESCRIPTION_URL = h5ServerHostUrlSsl + "privacy/collection/?path=SDK";//SDK说明

    public static String MJB_SDK_DESCRIPTION_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=SDK";//SDK说明
    public static String DEVICE_PERMISSION_URL = h5ServerHostUrlSsl + "privacy/collection/?path=permission";//设备权限申请列表
    public static String MJB_DEVICE_PERMISSION_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=permission";//设备权限申请列表
    public static String IN_COLLECTION_URL = h5ServerHostUrlSsl + "privacy/collection/?path=in-collection";
    public static String MJB_IN_COLLECTION_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=in-collection";

    /**
     * changeSwitchTestUrl points this at a development server; a later requestUrl call rebuilds it
     * from the folder prefix and discards that test value.
     */
    public static String GLOBAL_CONFIG_URL = folderHostUrlSsl + "multiOpenMain.php";//全局配置

    public static String GLOBAL_CONFIG_ABI_64_URL = userIconServerHostUrlSsl + "bitDownload.php";//获取插件包64位的下载地址

    /**
     * Overwritten by changeSwitchTestUrl and rebuilt by requestUrl from the user-icon prefix.
     */
    public static String URL_VM_JAR_CONFIG = userIconServerHostUrlSsl + "chksdkupnew.php";
    public static String URL_PKG_BIT_CHECK = userIconServerHostUrlSsl + "bitCheck.php";//版本位数检查

    /**
     * 辅助包(64位下载失败退回)
     */
    public static String ASSISTENT_PKG_URL = mtoHostUrlSsl + "chkVersionSup.php";//版本更新
    /**
     * ASSISTENT_PKG_URL and MAIN_PKG_URL are both rebuilt by requestUrl; only ASSISTENT_PKG_URL is
     * also overwritten by changeSwitchTestUrl.
     */
    public static String MAIN_PKG_URL = mtoHostUrlSsl + "chkVersionBack.php";//版本更新

    /**
     * Rebuilt from the folder prefix by both requestUrl and request25Url.
     */
    public static String CANCELLATION_RUL = folderHostUrlSsl + "logout.php";//注销账号
    public static String MULTI_APP_URL = mtoHostUrlSsl + "boundPkg.php";//双开绑定应用列表（EXTRA_LOGIN）
    public static String PAY_MULTI_APP_URL = mtoHostUrlSsl + "engine/boundPrice.php";//双开应用付费绑定应用列表(EXTRA_LOGIN)

    public static String MAJIA_SUBSTANCE_CHANNEL_URL = mtoHostUrlSsl + "hot.php";
    public static String SUBSTANCE_CHANNEL_URL = mtoHostUrlSsl + "substance_channel.php";//实体渠道（EXTRA_LOGIN）
    public static String QUESTION_SURVEY_FOR_RENEW_ACTION = h5ServerHostUrlSsl + "questionSurvey";//用户续费意愿调研 EXTRA_LOGIN 与实体渠道配合

    public static final String KEY_NEW_VER_CODE = "mVerCose";
    public static final String KEY_NEW_VER_NAME = "mVerName";
    public static final String KEY_HAS_NEW_VERSION = "isNewVersion";
    /**
     * VIP type codes run from 0 to 4; SUPER_VIP_TYPE below is also 1, the same value as
     * VIP_TYPE_LIFE, so these two constant sets should not be compared with each other.
     */
    public static final int VIP_TYPE_NO = 0;    // 非会员
    public static final int VIP_TYPE_LIFE = 1;  // 终生会员
    public static final int VIP_TYPE_YEAR = 2;  // 年度会员
    public static final int VIP_TYPE_MONTH = 3;  // 月度会员
    public static final int VIP_TYPE_OVERDUE = 4;  // 会员到期
    public static final int SUPER_VIP_TYPE = 1;
    /**
     * Mutable and starting at 0; no method in this class changes it.
     */
    public static int UI_ID = 0;
    public static final int RSN = 1;

    /**
     * On the mto prefix and rebuilt by requestUrl after the host switch.
     */
    public static String NO_AD_UPGRADE_URL = mtoHostUrlSsl + "adbag.php";   // 无广告去广告接口

    public static String SLIDESHOW_CONFIG_URL = folderHostUrlSsl + "userBanner.php";//轮播图

    /**
     * Unlike most endpoints this path has no file extension; it is rebuilt by requestUrl from the
     * user-icon prefix.
     */
    public static String VM_FLAG_PULL_URL = userIconServerHostUrlSsl + "apiservice/chkAtr";   // 请求空间的状态，是否使用64位空间

    // 白条分期
    public static String BAI_TIAO_INSTALLMENT_URL = mtoHostUrlSsl + "jd/querybt.php";

    //open, version，获取广告请求地址
    public static String SPLASH_AD_URL = userIconServerHostUrlSsl + "nadList.php";

    /**
     * Rebuilt from the folder prefix by requestUrl.
     */
    public static String VIP_RIGHTS_DIALOG_URL = folderHostUrlSsl + "discountVipAlert.php";     //会员权益弹框

    public static String FREE_TRIAL_URL = mtoHostUrlSsl + "userTrial.php";   // 免费试用

    // 新广告控制
    public static String NAD_CONTROLLER_NEW_URL = mtoHostUrlSsl + "nadcontrollernew.php";

    /**
     * Rebuilt from the folder prefix by requestUrl.
     */
    public static String GET_RECOMMEND_APPS = folderHostUrlSsl + "getRecomApps.php";

    // 金币接口
    public static String COINS_RULE_URL = mtoHostUrlSsl + "coins/rule.php";   // 获取金币规则
    /**
     * All eight coin endpoints sit on the mto prefix, and requestUrl rebuilds each of them after
     * the switch.
     */
    public static String COINS_SIGN_CONFIG_URL = mtoHostUrlSsl + "coins/signConfig.php";   // 获取签到配置
    public static String COINS_ADD_COINS_URL = mtoHostUrlSsl + "coins/addCoins.php";   // 签到 / 双倍金币
    public static String COINS_BALANCE_URL = mtoHostUrlSsl + "coins/balance.php";   // 获取用户余额（金币）
    public static String COINS_LOG_URL = mtoHostUrlSsl + "coins/log.php";   // 信息流水
    public static String COINS_CONSUME_COINS_URL = mtoHostUrlSsl + "coins/consumeCoins.php";   // 金币消费接口
    public static String COINS_TASK_CONFIG_URL = mtoHostUrlSsl + "coins/taskConfig.php";   // 金币任务配置
    public static String COINS_EXCHANGE_CONFIG_URL = mtoHostUrlSsl + "coins/exchangeConfig.php";   // 金币兑换商品配置

    //高赞文配置文件url
    public static String HIGH_PRAISE_CONFIG_URL = folderHostUrlSsl + "praise_to_members.php";

    // 推送接口
    public static String PUSH_MESS_URL = mtoHostUrlSsl + "pushmess.php";

    //中青广告
    public static String ZM_AD_URL = adServerHostUrlSsl + "terrace_api.php";

    /**
     * Rebuilt by requestUrl on the same mto prefix it is built from here.
     */
    public static String UPGRADE_SVIP_URL = mtoHostUrlSsl + "svip/svipmoney.php";    // 升级svip接口
    /**
     * Built here on the user-icon prefix, but requestUrl rebuilds it on the mto prefix; after
     * changeSwitchDomain both hosts hold the same value, so the resulting string is the same
     * either way.
     */
    public static String UPGRADE_SVIP_RULE_URL = userIconServerHostUrlSsl + "rule.php";  // 升级svip规则
    /**
     * The statistics endpoints combine HTTP, the fixed static host and a slash-led path, and no
     * method reassigns them after class load.
     */
    public static String BASE_STATIC_URL = HTTP + staticServerHost + "/newuserdata.php";    // 基础采集统计接口
    //获取基础配置
    public static String ADV_CTRLINFO_URL = HTTP + staticServerHost + "/multiadctrol.php";
    public static String CTRLINFO_URL = HTTP + staticServerHost + "/getctrl.php";

    // 银联支付状态接口
    public static String UNION_PAY_STATUS_URL = mtoHostUrlSsl + "unionpay/unistatus.php";
    /**
     * Only request25Url rebuilds this field; requestUrl rebuilds UNION_PAY_STATUS_URL but not this
     * one.
     */
    public static String UNION_PAY_STATUS_MAJIA_URL = mtoHostUrlSsl + "unionpayvest/unistatus.php";

    /**
     * changeSwitchTestUrl overwrites this field; requestUrl restores it from the user-icon prefix.
     */
    public static String NON_STANDARD_AD_URL = userIconServerHostUrlSsl + "adIconList.php";     //非标准广告位

    /**
     * START_APP_CONFIG_URL through DA_GEN_USER_URL are all rebuilt by requestUrl on their
     * respective prefixes.
     */
    public static String START_APP_CONFIG_URL = mtoHostUrlSsl + "spcapp.php";   //特殊包拉起接口
    public static String BACK_UP_APP_CONFIG_URL = folderHostUrlSsl + "back_up_pkg_list.php";    // 备份包列表
    public static String CONFIG_VIP_TRIAL_URL = folderHostUrlSsl + "popUpTrial.php";            // 配置会员替代试玩接口，上传弹出试玩
    public static String DA_GEN_USER_URL = folderHostUrlSsl + "dagenuser.php"; // 采集统计

    //会员
    public static String URL_CFG = mtoHostUrlSsl + "v5/aliaid.php";
    /**
     * URL_CFG, URL_FOR_SIGN and URL_FOR_SERVER are rebuilt by both requestUrl and request25Url
     * from the mto prefix.
     */
    public static String URL_FOR_SIGN = mtoHostUrlSsl + "v5/alipay_rsasign.php";
    public static String URL_FOR_SERVER = mtoHostUrlSsl + "v5/orderinfo.php";
    /**
     * Not rebuilt by requestUrl or request25Url, so it keeps the class-load user-icon host.
     */
    public static String URL_FOR_CYCLE_PAY = userIconServerHostUrlSsl + "/alimon/trade.php";
    /**
     * Rebuilt by requestUrl, but not by request25Url.
     */
    public static String URL_FOR_MARKETING_PAY = mtoHostUrlSsl + "v5/marketing.php";

    /**
     * On the ad prefix, whose host changeSwitchDomain replaces; requestUrl rebuilds it after the
     * switch.
     */
    public static String URl_GET_IP = adServerHostUrlSsl + "get_ip.php";   // 获取ip

    //汇川上传日志
    public static String ACTIVATION_URL = rdServerHostUrlSsl + "project/controller/tou/ReportDo.php";    //激活数据

    /**
     * ACTIVATION_URL, ACTIVE_URL, PAY_URL and REGISTER_URL are rebuilt by requestUrl on the
     * switched rd prefix.
     */
    public static String ACTIVE_URL = rdServerHostUrlSsl + "project/controller/tou/ReportAct.php";     //活跃数据

    public static String PAY_URL = rdServerHostUrlSsl + "project/controller/tou/ReportPay.php";        //付费数据

    public static String REGISTER_URL = rdServerHostUrlSsl + "project/controller/tou/ReportReg.php";   //注册数据

    /**
     * Not rebuilt by requestUrl, so it stays on the class-load rd host while the other rd
     * endpoints move.
     */
    public static String SEARCH_ACTIVITY_URL = rdServerHostUrlSsl + "tou/search/act.php";   //搜索活跃度

    /**
     * Log endpoints sit on the fixed log host over HTTP; requestUrl rebuilds most of them, but
     * since the host never changes the values stay identical.
     */
    public static String ANR_REPORT_URL = HTTP + logServerHost + "tracelog.php";   //ANR日志上传

    public static String SERVER_URL = HTTP + logServerHost + "log.php";   //新增错误日志统计服务器上传接口

    // 上传日志
    public static String CRASH_LOG_URL = HTTP + logServerHost + "uploadlog.php";
    /**
     * Not rebuilt by requestUrl; its host is fixed, so its value does not change either way.
     */
    public static String DEBUG_LOG_URL = HTTP + logServerHost + "debug.php";

    public static String CRASH_LOG_URL_VIP = HTTP + logServerHost + "uploadlogvip.php";
    //分身后台日志
    public static String VM_CRASH_LOG = HTTP + logServerHost + "uploadlog_multiaccount.php";
    //分身后台日志 会员
    public static String VM_CRASH_LOG_VIP = HTTP + logServerHost + "uploadlogvip_multiaccount.php";
    //app更新
    public static String CHECKVERSIONURL = mtoHostUrlSsl + "chkversion.php";
    /**
     * Rebuilt by requestUrl on the mto prefix; CHECKVERSIONURL is also overwritten by
     * changeSwitchTestUrl and by request22Url.
     */
    public static String CHECKVERSIONURL_MULTI_PAY = mtoHostUrlSsl + "engine/chkver.php";

    // 支付宝上报jd订单地址
    public static String JD_URL_CFG = mtoHostUrlSsl + "jd/uniorder.php";

    // 发送数据自增统计
    public static String STATISTICS_URL = folderHostUrlSsl + "statistics.php";

    // 设置用户是否为有效标签
    public static String MULTI_FLAG_URL = userIconServerHostUrlSsl + "multiflag.php";

    // 支付查询地址
    public static String CHECK_PAY_URL = mtoHostUrlSsl + "alipayregrequest.php";

    //反馈意见提交
    public static String USERFEEDBACK_URL = folderHostUrlSsl + "/userfeedback.php";

    // 获取推荐玩过地址
    public static String NEW_OFFLINEAD_URL = folderHostUrlSsl + "/newofflinead.php";

    //H5动态配置地址
    public static String DYNAMICK_SDK_URL = mtoHostUrlSsl + "dynamicsdk.php";

    // 从app获取的设备配置
    public static String DYNAMICK_SDK_RES_URL = mtoHostUrlSsl + "dynamicphoneres.php";
    /**
     * OPENSTATE_URL and the mto-based endpoints after it are rebuilt by requestUrl.
     */
    public static String OPENSTATE_URL = mtoHostUrlSsl + "openstate.php";
    //推荐玩过黑白名单
    public static String RECOMMBWLIST_URL = mtoHostUrlSsl + "recommbwlist.php";

    //分享地址接口，新增的
    public static String SHAREADDR_URL = mtoHostUrlSsl + "shareaddr.php";

    // 获取sdk开关状态
    public static String SDKSWITCHINFO_URL = mtoHostUrlSsl + "sdkswitchinfo.php";

    //icon黑名单接口
    public static String BLACKLIST_URL = mtoHostUrlSsl + "blackList.php";

    // ip配置接口
    public static String IPCFG_URL = mtoHostUrlSsl + "ipcfg.php";

    // icon拉取时间用于判断是否在禁用时间内
    public static String ICON_PULL_TIME_URL = mtoHostUrlSsl + "icon_pull_time.php";

    //隐私升级提示，查询应用列表黑名单
    public static String APPPREBLACK_URL = mtoHostUrlSsl + "apppreblack.php";

    //判断是否开启保护模式(prevent_seal.php)
    public static String PREVENT_SEAL_URL = folderHostUrlSsl + "prevent_seal.php";

    /**
     * 封号策略接口
     */
    public static String BOUNDTIME_URL = mtoHostUrlSsl + "boundTime.php";

    /**
     * On the ad prefix and rebuilt by requestUrl after the ad host switch.
     */
    public static String ICON_APISERVER_URL = adServerHostUrlSsl + "icon_apiserver.php";
    //动态更新url
    public static String DYZIP_URL = mtoHostUrlSsl + "dyzip.php";
    //签到赚接口url
    public static String FLS_CONFIG_URL = mtoHostUrlSsl + "lazysign/profit.php";

    //限时折扣url
    public static String DISCOUNT_TRIGGER_URL = mtoHostUrlSsl + "activity/trigger.php";
    //导流广播拉起数量接口url
    public static String PROCESS_LIMIT_CONFIG_URL = "https://static-cdn.example/static_api/1/pkgBroadcastNum.json";

    //verifyTime
    public static String URL_API_REQ_CHECK = userIconServerHostUrlSsl + "apiReqCheck.php";

    /**
     * The membership and auto-renewal fields are never rebuilt, but their h5 and multiOpen
     * prefixes never change either.
     */
    public static String URL_MEMBERSHIP = h5ServerHostUrlSsl + "privacy/collection/?path=membership";
    public static String URL_MEMBERSHIP_MAJIA = multiOpenServerHostUrlSsl + "privacy/collection/?path=membership";
    public static String URL_MEMBERSHIP_MAJIA_15 = multiOpenServerHostUrlSsl + "privacy/collection/?path=membership-15";
    public static String URL_AUTO_RENEWAL = h5ServerHostUrlSsl + "privacy/collection/?path=autorenewal";

    /**
     * POST_OBB_LIST and GET_OBB_LIST are rebuilt by requestUrl on the switched user-icon prefix.
     */
    public static String POST_OBB_LIST = userIconServerHostUrlSsl + "pkgobb/sync.php";
    public static String GET_OBB_LIST = userIconServerHostUrlSsl + "pkgobb/list.php";
    // 获取玩家状态接口
    public static String URL_25_USER_STATUS = userIconServerHostUrlSsl + "user/userstatus.php";

    // 付费优惠接口
    public static String PAY_DISCOUNT_URL = userIconServerHostUrlSsl + "activity/payDiscount.php";

    // svip智能升级接口
    public static String URL_SVIP_OPTIMIZE = userIconServerHostUrlSsl + "svip/pathoptimize.php";

    // OAID证书补充接口
    public static String OAID_CERT_URL = userIconServerHostUrlSsl + "getOAIDCert.php";

    /**
     * On the multiOpen prefix, so it never changes after load.
     */
    public static String BANNER_NEW_USER_URL = multiOpenServerHostUrlSsl + "tutorial";

    /**
     * A complete literal address, so no host switch in this class affects it.
     */
    public static String PANGOLIN_PREDICT_URL = "https://mix.pangolin-sdk-toutiao.com/api/hybrid/v1/event";

    //智能分层
    public static String INTELLIGENT_ZONAL_URL = userIconServerHostUrlSsl + "activity/intelligentZonal.php";

    //智能分层营销策略自动拉取接口
    public static String MARKETING_STRATEGY_URL = userIconServerHostUrlSsl + "apiservice/activity/intelligent_layer";

    // 会员购买记录地址
    public static String VIP_ORDER_RECORD_URL = userIconServerHostUrlSsl + "viplist.php";

    /**
     * changeSwitchTestUrl overwrites this field, and requestUrl does not rebuild it, so a test
     * value persists across the domain switch.
     */
    public static String AD_PUB_CONFIG_URL = userIconServerHostUrlSsl + "ad/adPubConfig.php";

    // 用户反馈和帮助地址
    public static String HELP_FEEDBACK_URL = h5ServerHostUrlSsl + "privacy/help-feedback";

    static {
        // Java runs static initializers in textual order, so this block runs after every field
        // initializer above it and before DEBUG_PAY_URL, DEBUG_AD_INIT and DEBUG_AD_LOG below;
        // with the hosts unchanged since then, each assignment reproduces the initializer's
        // string.
        Log.d(TAG, "static initializer: ");
        // The prefixes are recomputed first because every endpoint assignment below reads them;
        // moving endpoint lines above these would build them from whatever prefix value was
        // current before.
        folderHostUrlSsl = HTTPS + folderServerHost;
        mtoHostUrlSsl = HTTPS + mtoServerHost;
        cdnServerHostUrlSsl = HTTPS + cdnServerHost;
        h5ServerHostUrlSsl = HTTPS + h5ServerHost;
        userIconServerHostUrlSsl = HTTPS + USERICON_DUALAID_CN_HOST;
        rdServerHostUrlSsl = HTTPS + RD_MULTIOPEN_CN_HOST;
        adServerHostUrlSsl = HTTPS + AD_MULTIOPEN_CN_HOST;
        // Privacy and agreement pages are rebuilt from the h5 and multiOpen prefixes, neither of
        // which depends on a switchable host.
        PRIVACY_URL = h5ServerHostUrlSsl + "privacy/collection/";
        PRIVACY_PRO_URL = h5ServerHostUrlSsl + "privacy/collection/?path=10022-pro";
        PRIVACY_16_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
        PRIVACY_17_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
        PRIVACY_17_15_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=17022-15";
        PRIVACY_18_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
        PRIVACY_20_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
        PRIVACY_25_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
        PRIVACY_31_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
        PRIVACY_22_URL = multiOpenServerHostUrlSsl + "privacy/collection/";
        PRIVACY_SUMMARY_URL = h5ServerHostUrlSsl + "privacy/collection/?path=summary";
        PRIVACY_SUMMARY_MAJIA_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=summary";
        PRIVACY_SUMMARY_MAJIA_15_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=summary-15";
        APP_SERVICE_PROTOCOL_URL = h5ServerHostUrlSsl + "privacy/collection/?path=agreement";
        APP_SERVICE_PROTOCOL_PRO_URL = h5ServerHostUrlSsl + "privacy/collection/?path=agreement-pro";
        APP_SERVICE_PROTOCOL_16_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";
        APP_SERVICE_PROTOCOL_17_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";
        APP_SERVICE_PROTOCOL_18_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";
        APP_SERVICE_PROTOCOL_20_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";
        APP_SERVICE_PROTOCOL_25_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";
        APP_SERVICE_PROTOCOL_31_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";
        APP_SERVICE_PROTOCOL_22_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=agreement";

        // The WeChat pay URLs for MAJIA bypass the prefix fields and join HTTPS with the pay host
        // directly.
        WX_PAY_URL = mtoHostUrlSsl + "wepay1/unifiedorder.php";
        MAJIA_16_WX_PAY_URL = HTTPS + PAY_CN_HOST + "wxmj/unifiedorder.php";
        MAJIA_17_WX_PAY_URL = HTTPS + PAY_CN_HOST + "wxmj/unifiedorder.php";
        MAJIA_18_WX_PAY_URL = HTTPS + PAY_CN_HOST + "wxmj/unifiedorder.php";
        MAJIA_20_WX_PAY_URL = HTTPS + PAY_CN_HOST + "wxmj/unifiedorder.php";
        YIN_LIAN_PAY_URL = userIconServerHostUrlSsl + "unionpay/unipaycreate.php";
        YIN_LIAN_PAY_MAJIA_URL = mtoHostUrlSsl + "unionpayvest/unipaycreate.php";
        ALI_PAY_YIN_LIAN_URL = userIconServerHostUrlSsl + "unionpay/unialicreate.php";
        YIN_LIAN_PAY_20_URL = mtoHostUrlSsl + "/unionpayvest/unipaycreate.php";
        // Account endpoints mostly use the folder prefix; resetUserInfoUrl and urluserInfoDown use
        // the user-icon prefix, so they move with a different host switch.
        registerUrl = folderHostUrlSsl + "register.php";
        loginUrl = folderHostUrlSsl + "login.php";
        userInfoUrl = folderHostUrlSsl + "userinfo.php";
        resetUserInfoUrl = userIconServerHostUrlSsl + "userdel.php";
        switchDeviceUrl = folderHostUrlSsl + "difflogin.php";
        urluserInfoDown = userIconServerHostUrlSsl + "userduplicate.php";
        diffloginUidUrl = folderHostUrlSsl + "difflogin_uid.php";
        INDENTIFY_URL = folderHostUrlSsl + "sendmsgnew.php";
        GETBACKPWD_URL = folderHostUrlSsl + "modifypwd.php";
        BOUND_PHONE_URL = folderHostUrlSsl + "bindmobile.php";
        EMAIL_IDENTIFY_URL = folderHostUrlSsl + "emailCode.php";
        BIND_EMAIL_PHONE_URL = folderHostUrlSsl + "bindEmailPhone.php";
        MY_TICKET_URL = folderHostUrlSsl + "commodity_activity_ticket.php";
        ACTIVITY_ICON_URL = folderHostUrlSsl + "icon_activitynew.php";
        CHECK_VERSION_URL = cdnServerHostUrlSsl + "daversionv2/index.html";
        ALIPAY_CONTINUE = mtoHostUrlSsl + "thirdpay/alipay/alimonth.php";//扫码领会员
        GDT_SPLASH_SETTING = mtoHostUrlSsl + "background_img.php"; //广点通开关
        SHARE_ADD_VIP_URL = folderHostUrlSsl + "share_add_vip.php"; //成功开启平行空间时，若是有上级id则给上级加一天会员的接口。
        AD_AWARD_URL = folderHostUrlSsl + "readAdsGetVip.php";     //看广告获取会员奖励
        LIB_SEAL_URL = mtoHostUrlSsl + "lib_seal.php";     //配置是否关闭封号（environmentDetection）
        //签到
        LAZY_SIGN_URL = mtoHostUrlSsl + "lazysign/signed.php";
        // The sign-in pages mix the cdn prefix, the mto prefix and the literal host in
        // LAZY_SIGN_SIGN_URL, so a domain switch moves only the mto-based ones.
        LAZY_SIGN_H5_URL = cdnServerHostUrlSsl + "signH5"; //h5的签到
        LAZY_SIGN_MALL_URL = mtoHostUrlSsl + "lazysign/lazyApp.php";//商城的url
        LAZY_SIGN_TOKEN_URL = mtoHostUrlSsl + "lazysign/lazy.php";
        LAZY_SIGN_SIGN_URL = HTTPS + "sign.partner.example/?signDirect=1";
        PUSH_ID_REPORT_URL = folderHostUrlSsl + "manufacturerPushId.php";//上报厂家Id
        // 请求价格接口url
        VIP_TEST_PRICE_URL = folderHostUrlSsl + "commodity_price.php";
        // 搜索接口url
        SEARCH_URL = mtoHostUrlSsl + "search.php";
        // 阿里首次分发接口url
        ALI_APP_CONFIG_URL = folderHostUrlSsl + "aliDist.php";
        STRATEGY_URL = cdnServerHostUrlSsl + "landpage/letter/index.html";

        // RANDOM_COUPON_URL moves with the mto host, while GDT_GAME_CENTER_URL is a fixed literal.
        RANDOM_COUPON_URL = mtoHostUrlSsl + "coupon.php";   // 红包接口
        GDT_GAME_CENTER_URL = "http://infotrack.gdt.qq.com/game_center";    // 广点通上报
        //0元领取会员url
        ONE_YUAN_GET_VIP_URL = folderHostUrlSsl + "one_get_vip.php";
        ONE_YUAN_GET_VIP_URL_MAJIA = userIconServerHostUrlSsl + "onevipvest.php";
        SHARE_REGISTER_URL = mtoHostUrlSsl + "v2/alipayshare.php";                     //分享注册
        SHARE_RULE_URL = multiOpenServerHostUrlSsl + "rule/index.html";                       //分享规则
        SHARE_URL = mtoHostUrlSsl + "invit/share.php";                                  //分享接口url
        //==============文件上传=============
        GET_IMAGE_UPLOAD_INFO_URL = folderHostUrlSsl + "qitoken.php";                    //图片上传 获取token
        CUSTOMER_CONSULT = mtoHostUrlSsl + "customer.php";                  // 客服服务
        //文件上传(异步)
        FILE_UPLOAD = folderHostUrlSsl + "libcatch.php";
        //============搜索================
        BAIDU_SEARCH_URL = HTTPS + "m.baidu.com/from=YOUR_FROM_ID/s?word=";
        // The guide, complaint, SDK, permission and in-collection pages use the fixed h5 and
        // multiOpen prefixes.
        NEWBIE_URL = h5ServerHostUrlSsl + "newread/index.html";//新手引导
        APP_COMPLAINT_URL = multiOpenServerHostUrlSsl + "App-complaints/index.html";//app投诉处理规则
        SDK_DESCRIPTION_URL = h5ServerHostUrlSsl + "privacy/collection/?path=SDK";//SDK说明
        MJB_SDK_DESCRIPTION_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=SDK";//SDK说明
        DEVICE_PERMISSION_URL = h5ServerHostUrlSsl + "privacy/collection/?path=permission";//设备权限申请列表
        MJB_DEVICE_PERMISSION_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=permission";//设备权限申请列表
        IN_COLLECTION_URL = h5ServerHostUrlSsl + "privacy/collection/?path=in-collection";//嵌入商店隐私权限说明
        MJB_IN_COLLECTION_URL = multiOpenServerHostUrlSsl + "privacy/collection/?path=in-collection";//嵌入商店隐私权限说明
        // Global config, 64-bit download, bit check and the version endpoints are spread across
        // the folder, user-icon and mto prefixes.
        GLOBAL_CONFIG_URL = folderHostUrlSsl + "multiOpenMain.php";//全局配置接口
        GLOBAL_CONFIG_ABI_64_URL = userIconServerHostUrlSsl + "bitDownload.php";//获取插件包64位的下载地址
        URL_VM_JAR_CONFIG = userIconServerHostUrlSsl + "chksdkupnew.php";
        URL_PKG_BIT_CHECK = userIconServerHostUrlSsl + "bitCheck.php";//版本位数检查
        ASSISTENT_PKG_URL = mtoHostUrlSsl + "chkVersionSup.php";//版本更新
        MAIN_PKG_URL = mtoHostUrlSsl + "chkVersionBack.php";//版本更新
        CANCELLATION_RUL = folderHostUrlSsl + "logout.php";//注销账号
        MULTI_APP_URL = mtoHostUrlSsl + "boundPkg.php";//双开绑定应用列表（EXTRA_LOGIN）
        PAY_MULTI_APP_URL = mtoHostUrlSsl + "engine/boundPrice.php";//双开应用付费绑定应用列表(EXTRA_LOGIN)
        VIP_RIGHTS_DIALOG_URL = folderHostUrlSsl + "discountVipAlert.php";  //会员权益弹框
        FREE_TRIAL_URL = mtoHostUrlSsl + "userTrial.php";   // 免费试用
        NAD_CONTROLLER_NEW_URL = mtoHostUrlSsl + "nadcontrollernew.php";
        GET_RECOMMEND_APPS = folderHostUrlSsl + "getRecomApps.php";
        MAJIA_SUBSTANCE_CHANNEL_URL = mtoHostUrlSsl + "hot.php";
        SUBSTANCE_CHANNEL_URL = mtoHostUrlSsl + "substance_channel.php";//实体渠道（EXTRA_LOGIN）
        QUESTION_SURVEY_FOR_RENEW_ACTION = h5ServerHostUrlSsl + "questionSurvey";//用户续费意愿调研 EXTRA_LOGIN 与实体渠道配合
        NO_AD_UPGRADE_URL = mtoHostUrlSsl + "adbag.php";   // 无广告去广告接口
        SLIDESHOW_CONFIG_URL = folderHostUrlSsl + "userBanner.php";
        VM_FLAG_PULL_URL = userIconServerHostUrlSsl + "apiservice/chkAtr";   // 请求空间的状态，是否使用64位空间
        BAI_TIAO_INSTALLMENT_URL = mtoHostUrlSsl + "jd/querybt.php";   //白条分期
        SPLASH_AD_URL = userIconServerHostUrlSsl + "nadList.php";

        //金币接口
        COINS_RULE_URL = mtoHostUrlSsl + "coins/rule.php";   // 获取金币规则
        COINS_SIGN_CONFIG_URL = mtoHostUrlSsl + "coins/signConfig.php";   // 获取签到配置
        COINS_ADD_COINS_URL = mtoHostUrlSsl + "coins/addCoins.php";   // 签到 / 双倍金币
        COINS_BALANCE_URL = mtoHostUrlSsl + "coins/balance.php";   // 获取用户余额（金币）
        COINS_LOG_URL = mtoHostUrlSsl + "coins/log.php";   // 信息流水
        COINS_CONSUME_COINS_URL = mtoHostUrlSsl + "coins/consumeCoins.php";   // 金币消费接口
        COINS_TASK_CONFIG_URL = mtoHostUrlSsl + "coins/taskConfig.php";   // 金币任务配置
        COINS_EXCHANGE_CONFIG_URL = mtoHostUrlSsl + "coins/exchangeConfig.php";   // 金币兑换商品配置

        //高赞文配置文件url
        HIGH_PRAISE_CONFIG_URL = folderHostUrlSsl + "praise_to_members.php";

        //推送接口
        PUSH_MESS_URL = mtoHostUrlSsl + "pushmess.php";

        //中青广告
        ZM_AD_URL = adServerHostUrlSsl + "terrace_api.php";


        UPGRADE_SVIP_URL = mtoHostUrlSsl + "svip/svipmoney.php";    // 升级svip接口
        UPGRADE_SVIP_RULE_URL = userIconServerHostUrlSsl + "rule.php";  // 升级svip规则
        // The static-host endpoints are assigned here for the last time; no method later changes
        // them.
        BASE_STATIC_URL = HTTP + staticServerHost + "/newuserdata.php";    // 基础采集统计接口
        //获取基础配置
        ADV_CTRLINFO_URL = HTTP + staticServerHost + "/multiadctrol.php";
        //采集接口
        CTRLINFO_URL = HTTP + staticServerHost + "/getctrl.php";

        // 银联支付状态接口
        UNION_PAY_STATUS_URL = mtoHostUrlSsl + "unionpay/unistatus.php";
        UNION_PAY_STATUS_MAJIA_URL = mtoHostUrlSsl + "unionpayvest/unistatus.php";

        NON_STANDARD_AD_URL = userIconServerHostUrlSsl + "adIconList.php";     //非标准广告位
        START_APP_CONFIG_URL = mtoHostUrlSsl + "spcapp.php";   //特殊包拉起接口
        BACK_UP_APP_CONFIG_URL = folderHostUrlSsl + "back_up_pkg_list.php";
        CONFIG_VIP_TRIAL_URL = folderHostUrlSsl + "popUpTrial.php";            // 配置会员替代试玩接口，上传弹出试玩
        DA_GEN_USER_URL = folderHostUrlSsl + "dagenuser.php"; // 采集统计

        //会员

        URL_CFG = mtoHostUrlSsl + "v5/aliaid.php";
        URL_FOR_SIGN = mtoHostUrlSsl + "v5/alipay_rsasign.php";
        URL_FOR_SERVER = mtoHostUrlSsl + "v5/orderinfo.php";
        URL_FOR_CYCLE_PAY = userIconServerHostUrlSsl + "/alimon/trade.php";
        URL_FOR_MARKETING_PAY = mtoHostUrlSsl + "v5/marketing.php";

        URl_GET_IP = adServerHostUrlSsl + "get_ip.php";

        //汇川上传日志
        ACTIVATION_URL = rdServerHostUrlSsl + "project/controller/tou/ReportDo.php";    //激活数据

        ACTIVE_URL = rdServerHostUrlSsl + "project/controller/tou/ReportAct.php";     //活跃数据

        PAY_URL = rdServerHostUrlSsl + "project/controller/tou/ReportPay.php";        //付费数据

        REGISTER_URL = rdServerHostUrlSsl + "project/controller/tou/ReportReg.php";    //注册数据

        SEARCH_ACTIVITY_URL = rdServerHostUrlSsl + "tou/search/act.php";   //搜索活跃度

        // Log upload endpoints over HTTP on the fixed log host.
        ANR_REPORT_URL = HTTP + logServerHost + "tracelog.php";   //ANR日志上传

        SERVER_URL = HTTP + logServerHost + "log.php";   //新增错误日志统计服务器上传接口

        CRASH_LOG_URL = HTTP + logServerHost + "uploadlog.php";
        DEBUG_LOG_URL = HTTP + logServerHost + "debug.php";

        CRASH_LOG_URL_VIP = HTTP + logServerHost + "uploadlogvip.php";
        //分身后台日志
        VM_CRASH_LOG = HTTP + logServerHost + "uploadlog_multiaccount.php";
        //分身后台日志 会员
        VM_CRASH_LOG_VIP = HTTP + logServerHost + "uploadlogvip_multiaccount.php";
        //app更新
        CHECKVERSIONURL = mtoHostUrlSsl + "chkversion.php";
        CHECKVERSIONURL_MULTI_PAY = mtoHostUrlSsl + "engine/chkver.php";

        // 支付宝上报jd订单地址
        JD_URL_CFG = mtoHostUrlSsl + "jd/uniorder.php";

        //OBB数据同步接口
        POST_OBB_LIST = userIconServerHostUrlSsl + "pkgobb/sync.php";

        //获取obb下载列表
        GET_OBB_LIST = userIconServerHostUrlSsl + "pkgobb/list.php";

        // 发送数据自增统计
        STATISTICS_URL = folderHostUrlSsl + "statistics.php";

        // 设置用户是否为有效标签
        MULTI_FLAG_URL = userIconServerHostUrlSsl + "multiflag.php";

        // 支付查询地址
        CHECK_PAY_URL = mtoHostUrlSsl + "alipayregrequest.php";

        //反馈意见提交
        USERFEEDBACK_URL = folderHostUrlSsl + "/userfeedback.php";

        // 获取推荐玩过地址
        NEW_OFFLINEAD_URL = folderHostUrlSsl + "/newofflinead.php";

        //H5 动态配置地址
        DYNAMICK_SDK_URL = mtoHostUrlSsl + "dynamicsdk.php";

        // 从app获取的设备配置
        DYNAMICK_SDK_RES_URL = mtoHostUrlSsl + "dynamicphoneres.php";

        OPENSTATE_URL = mtoHostUrlSsl + "openstate.php";
        //推荐玩过黑白名单
        RECOMMBWLIST_URL = mtoHostUrlSsl + "recommbwlist.php";

        //分享地址接口，新增的
        SHAREADDR_URL = mtoHostUrlSsl + "shareaddr.php";

        // 获取sdk开关状态
        SDKSWITCHINFO_URL = mtoHostUrlSsl + "sdkswitchinfo.php";

        //icon黑名单接口
        BLACKLIST_URL = mtoHostUrlSsl + "blackList.php";

        // ip配置接口
        IPCFG_URL = mtoHostUrlSsl + "ipcfg.php";

        // icon拉取时间用于判断是否在禁用时间内
        ICON_PULL_TIME_URL = mtoHostUrlSsl + "icon_pull_time.php";

        //隐私升级提示，查询应用列表黑名单
        APPPREBLACK_URL = mtoHostUrlSsl + "apppreblack.php";

        //判断是否开启保护模式(prevent_seal.php)
        PREVENT_SEAL_URL = folderHostUrlSsl + "prevent_seal.php";

        /**
         * 封号策略接口
         */
        BOUNDTIME_URL = mtoHostUrlSsl + "boundTime.php";

        // On the ad prefix, alongside ZM_AD_URL and URl_GET_IP.
        ICON_APISERVER_URL = adServerHostUrlSsl + "icon_apiserver.php";
        //动态更新url
        DYZIP_URL = mtoHostUrlSsl + "dyzip.php";
        //签到赚接口url
        FLS_CONFIG_URL = mtoHostUrlSsl + "lazysign/profit.php";

        //限时折扣url
        DISCOUNT_TRIGGER_URL = mtoHostUrlSsl + "activity/trigger.php";
        //导流广播拉起数量接口url
        PROCESS_LIMIT_CONFIG_URL = "https://static-cdn.example/static_api/1/pkgBroadcastNum.json";

        //verifyTime
        URL_API_REQ_CHECK = userIconServerHostUrlSsl + "apiReqCheck.php";

        // Membership pages on the fixed h5 and multiOpen prefixes.
        URL_MEMBERSHIP = h5ServerHostUrlSsl + "privacy/collection/?path=membership";
        URL_MEMBERSHIP_MAJIA = multiOpenServerHostUrlSsl + "privacy/collection/?path=membership";
        URL_MEMBERSHIP_MAJIA_15 = multiOpenServerHostUrlSsl + "privacy/collection/?path=membership-15";
        URL_AUTO_RENEWAL = h5ServerHostUrlSsl + "privacy/collection/?path=autorenewal";

        // 获取玩家状态接口
        URL_25_USER_STATUS = userIconServerHostUrlSsl + "user/userstatus.php";

        // 付费优惠接口
        PAY_DISCOUNT_URL = userIconServerHostUrlSsl + "activity/payDiscount.php";

        // svip智能升级接口
        URL_SVIP_OPTIMIZE = userIconServerHostUrlSsl + "svip/pathoptimize.php";

        // OAID证书补充接口
        OAID_CERT_URL = userIconServerHostUrlSsl + "getOAIDCert.php";

        BANNER_NEW_USER_URL = multiOpenServerHostUrlSsl + "tutorial";

        // 穿山甲接口
        PANGOLIN_PREDICT_URL = "https://mix.pangolin-sdk-toutiao.com/api/hybrid/v1/event";

        //智能分层
        INTELLIGENT_ZONAL_URL = userIconServerHostUrlSsl + "activity/intelligentZonal.php";

        //智能分层营销策略自动拉取接口
        MARKETING_STRATEGY_URL = userIconServerHostUrlSsl + "apiservice/activity/intelligent_layer";

        // 会员购买记录地址
        VIP_ORDER_RECORD_URL = userIconServerHostUrlSsl + "viplist.php";

        // Last endpoint assigned at load; changeSwitchTestUrl may replace it, and nothing else
        // here changes it.
        AD_PUB_CONFIG_URL = userIconServerHostUrlSsl + "ad/adPubConfig.php";

        // 帮助与反馈地址
        HELP_FEEDBACK_URL = h5ServerHostUrlSsl + "privacy/help-feedback";
    }

    /**
     * Changes only five host fields, setting the folder, mto and user-icon hosts to one shared
     * value and the rd and ad hosts to a second one; no prefix or endpoint is updated, so on its
     * own it has no visible effect until changeSecondaryDomain and the endpoint rebuilds run, as
     * requestUrl does.
     */
    public static void changeSwitchDomain() {
        Log.d(TAG, "changeSwitchDomain: ");
        folderServerHost = "bus.appservice.example/";
        mtoServerHost = "bus.appservice.example/";
        USERICON_DUALAID_CN_HOST = "bus.appservice.example/";
        RD_MULTIOPEN_CN_HOST = "op.appservice.example/";
        AD_MULTIOPEN_CN_HOST = "op.appservice.example/";
    }

    /**
     * 访问测试地址
     */
    public static boolean DEBUG_PAY_URL = false;

    /**
     * Sets DEBUG_PAY_URL and overwrites five account and price endpoints with development
     * addresses over HTTP; a later requestUrl or request25Url rebuilds all five from the folder
     * prefix, while DEBUG_PAY_URL stays true.
     */
    public static void ChangeDebugPayUrl() {
        DEBUG_PAY_URL = true;
        //付费相关 打开测试地址
        loginUrl = "http://test.devserver.example/rgs/multiapi/login.php";
        registerUrl = "http://test.devserver.example/rgs/multiapi/register.php";
        diffloginUidUrl = "http://test.devserver.example/rgs/multiapi/difflogin_uid.php";
        switchDeviceUrl = "http://test.devserver.example/rgs/multiapi/difflogin.php";
        VIP_TEST_PRICE_URL = "http://test.devserver.example/rgs/multiapi/commodity_price.php";
    }

    /**
     * Both flags start false and no method in this class sets them.
     */
    public static boolean DEBUG_AD_INIT = false;
    public static boolean DEBUG_AD_LOG = false;

    /**
     * Points a fixed set of endpoints at development servers. A later requestUrl restores every
     * one of them except resetUserInfoUrl and AD_PUB_CONFIG_URL, so to keep all test values this
     * must run after requestUrl.
     */
    public static void changeSwitchTestUrl() {
        GLOBAL_CONFIG_URL = "http://10.0.0.95:8028/multiOpenMain.php";//全局配置接口
        ZM_AD_URL = "http://10.0.0.16/multi3rd/terrace_api.php";
        SPLASH_AD_URL = "http://10.0.0.95:8028/nadList.php";    //开屏广告接口
        URL_VM_JAR_CONFIG = "http://10.0.0.95:8029/multiapi/chksdkupnew.php";
        NON_STANDARD_AD_URL = "http://10.0.0.95:8029/multiapi/adIconList.php";
        CUSTOMER_CONSULT = "http://test.devserver.example/rgs/multiapi/customer.php";    //客服接口
        FLS_CONFIG_URL = "http://10.0.0.95:8027/lazysign/profit.php";
        PUSH_MESS_URL = "http://10.0.1.220:8889/multisrv/pushmess.php";
        resetUserInfoUrl = "http://test.devserver.example/rgs/multiapi/userdel.php";
        URL_API_REQ_CHECK = "http://10.0.0.95:8028/apiReqCheck.php";
        AD_PUB_CONFIG_URL = "http://10.0.0.95:8028/ad/adPubConfig.php";
        CHECKVERSIONURL = "http://10.0.0.117:8130/multiapi/chkversion.php";

        PUSH_ID_REPORT_URL = " http://10.0.1.220:8889/appfolder/manufacturerPushId.php";    //厂家Id上报
        ASSISTENT_PKG_URL = "http://10.0.0.95:8028/chkVersionSup.php";
        // 活动icon
        ACTIVITY_ICON_URL = "http://10.0.0.95:8026/icon_activitynew.php";
    }

    //阿里相关
    public static void changeSwitchTestUrlMain() {
        // requestUrl and request25Url both rebuild URL_CFG, and changeSwitchTestUrlMjb sets it to
        // another test value, so whichever of these runs last decides URL_CFG.
        URL_CFG = "https://test.devserver.example/rgs/multiapi/v5/aliaid.php";
    }

    /**
     * Sets four fields to test addresses; a later requestUrl restores VIP_TEST_PRICE_URL and
     * URL_CFG but leaves MARKETING_STRATEGY_URL and ONE_YUAN_GET_VIP_URL_MAJIA at their test
     * values.
     */
    public static void changeSwitchTestUrlMjb() {
        VIP_TEST_PRICE_URL = "http://test.devserver.example/rgs/appfolder/commodity_price.php";
        MARKETING_STRATEGY_URL = "https://api-dev.backend.example/apiservice/activity/intelligent_layer";
        ONE_YUAN_GET_VIP_URL_MAJIA = "http://test.devserver.example/rgs/multiapi/onevipvest.php";
        URL_CFG = "http://test.devserver.example/rgs/multisrv/v5/aliaid.php";
    }

    /**
     * Switches hosts, recomputes the five switchable prefixes, then rebuilds most endpoints.
     * Fields it skips, such as YIN_LIAN_PAY_URL, resetUserInfoUrl, SEARCH_ACTIVITY_URL and
     * DISCOUNT_TRIGGER_URL, keep their class-load hosts; running it twice gives the same result,
     * because every assignment uses fixed values.
     */
    public static void requestUrl() {
        // The start and end log lines record VmChecker.getCheckResult(); in this method that value
        // is only logged and does not affect any assignment.
        Log.d(TAG, "requestUrl: start " + VmChecker.getCheckResult());
        // Must run before changeSecondaryDomain: with the two calls reversed, the prefixes would
        // be rebuilt from the old hosts and every endpoint below would keep the old domain.
        changeSwitchDomain();
        // Recomputes the folder, mto, user-icon, rd and ad prefixes from the new hosts; every
        // rebuilt endpoint below reads them, so this call must come before those assignments.
        changeSecondaryDomain();
        // For example, loginUrl becomes HTTPS + the shared host set by changeSwitchDomain +
        // "login.php", replacing any test value left by ChangeDebugPayUrl.
        registerUrl = folderHostUrlSsl + "register.php";
        loginUrl = folderHostUrlSsl + "login.php";
        userInfoUrl = folderHostUrlSsl + "userinfo.php";
        switchDeviceUrl = folderHostUrlSsl + "difflogin.php";
        diffloginUidUrl = folderHostUrlSsl + "difflogin_uid.php";
        urluserInfoDown = userIconServerHostUrlSsl + "userduplicate.php";
        INDENTIFY_URL = folderHostUrlSsl + "sendmsgnew.php";
        GETBACKPWD_URL = folderHostUrlSsl + "modifypwd.php";
        BOUND_PHONE_URL = folderHostUrlSsl + "bindmobile.php";
        EMAIL_IDENTIFY_URL = folderHostUrlSsl + "emailCode.php";
        BIND_EMAIL_PHONE_URL = folderHostUrlSsl + "bindEmailPhone.php";
        MY_TICKET_URL = folderHostUrlSsl + "commodity_activity_ticket.php";
        ACTIVITY_ICON_URL = folderHostUrlSsl + "icon_activitynew.php";
        CHECK_VERSION_URL = cdnServerHostUrlSsl + "daversionv2/index.html";
        ALIPAY_CONTINUE = mtoHostUrlSsl + "thirdpay/alipay/alimonth.php";//扫码领会员
        GDT_SPLASH_SETTING = mtoHostUrlSsl + "background_img.php"; //广点通开关
        SHARE_ADD_VIP_URL = folderHostUrlSsl + "share_add_vip.php"; //成功开启平行空间时，若是有上级id则给上级加一天会员的接口。
        AD_AWARD_URL = folderHostUrlSsl + "readAdsGetVip.php";     //看广告获取会员奖励
        LIB_SEAL_URL = mtoHostUrlSsl + "lib_seal.php";     //配置是否关闭封号（environmentDetection）
        //签到
        LAZY_SIGN_URL = mtoHostUrlSsl + "lazysign/signed.php";
        LAZY_SIGN_H5_URL = cdnServerHostUrlSsl + "signH5"; //h5的签到
        LAZY_SIGN_MALL_URL = mtoHostUrlSsl + "lazysign/lazyApp.php";//商城的url
        LAZY_SIGN_TOKEN_URL = mtoHostUrlSsl + "lazysign/lazy.php";
        PUSH_ID_REPORT_URL = folderHostUrlSsl + "manufacturerPushId.php";//上报厂家Id
        // 请求价格接口url
        VIP_TEST_PRICE_URL = folderHostUrlSsl + "commodity_price.php";
        // 搜索接口url
        SEARCH_URL = mtoHostUrlSsl + "search.php";

        // These two pages use the h5 prefix, which is never switched, so reassigning them yields
        // the same strings.
        APP_SERVICE_PROTOCOL_URL = h5ServerHostUrlSsl + "privacy/collection/?path=agreement";
        APP_SERVICE_PROTOCOL_PRO_URL = h5ServerHostUrlSsl + "privacy/collection/?path=agreement-pro";
        // 阿里首次分发接口url
        ALI_APP_CONFIG_URL = folderHostUrlSsl + "aliDist.php";
        STRATEGY_URL = cdnServerHostUrlSsl + "landpage/letter/index.html";

        RANDOM_COUPON_URL = mtoHostUrlSsl + "coupon.php";   // 红包接口
        //0元领取会员url
        ONE_YUAN_GET_VIP_URL = folderHostUrlSsl + "one_get_vip.php";
        SHARE_REGISTER_URL = mtoHostUrlSsl + "v2/alipayshare.php";//分享注册
        SHARE_RULE_URL = multiOpenServerHostUrlSsl + "rule/index.html";//分享规则
        SHARE_URL = mtoHostUrlSsl + "invit/share.php";
        //==============文件上传=============
        GET_IMAGE_UPLOAD_INFO_URL = folderHostUrlSsl + "qitoken.php";                    //图片上传 获取token
        CUSTOMER_CONSULT = mtoHostUrlSsl + "customer.php";                  // 客服服务
        //文件上传(异步)
        FILE_UPLOAD = folderHostUrlSsl + "libcatch.php";

        NEWBIE_URL = h5ServerHostUrlSsl + "newread/index.html";//新手引导

        PRIVACY_URL = h5ServerHostUrlSsl + "privacy/collection/";//隐私协议
        PRIVACY_PRO_URL = h5ServerHostUrlSsl + "privacy/collection/?path=10022-pro";
        APP_COMPLAINT_URL = multiOpenServerHostUrlSsl + "App-complaints/index.html";//app投诉处理规则

        // Restores the global config endpoint even if changeSwitchTestUrl had replaced it earlier.
        GLOBAL_CONFIG_URL = folderHostUrlSsl + "multiOpenMain.php";//全局配置接口
        CANCELLATION_RUL = folderHostUrlSsl + "logout.php";
        MULTI_APP_URL = mtoHostUrlSsl + "boundPkg.php";
        PAY_MULTI_APP_URL = mtoHostUrlSsl + "engine/boundPrice.php";
        VIP_RIGHTS_DIALOG_URL = folderHostUrlSsl + "discountVipAlert.php";  //会员权益弹框
        FREE_TRIAL_URL = mtoHostUrlSsl + "userTrial.php";

        NAD_CONTROLLER_NEW_URL = mtoHostUrlSsl + "nadcontrollernew.php"; // 新广告控制接口

        GET_RECOMMEND_APPS = folderHostUrlSsl + "getRecomApps.php";
        MAJIA_SUBSTANCE_CHANNEL_URL = mtoHostUrlSsl + "hot.php";
        SUBSTANCE_CHANNEL_URL = mtoHostUrlSsl + "substance_channel.php";
        QUESTION_SURVEY_FOR_RENEW_ACTION = h5ServerHostUrlSsl + "questionSurvey";
        NO_AD_UPGRADE_URL = mtoHostUrlSsl + "adbag.php";

        SLIDESHOW_CONFIG_URL = folderHostUrlSsl + "userBanner.php";
        VM_FLAG_PULL_URL = userIconServerHostUrlSsl + "apiservice/chkAtr";   // 请求空间的状态，是否使用64位空间

        BAI_TIAO_INSTALLMENT_URL = mtoHostUrlSsl + "jd/querybt.php";   //白条分期

        // All eight coin endpoints move to the switched mto host.
        COINS_RULE_URL = mtoHostUrlSsl + "coins/rule.php";   // 获取金币规则
        COINS_SIGN_CONFIG_URL = mtoHostUrlSsl + "coins/signConfig.php";   // 获取签到配置
        COINS_ADD_COINS_URL = mtoHostUrlSsl + "coins/addCoins.php";   // 签到 / 双倍金币
        COINS_BALANCE_URL = mtoHostUrlSsl + "coins/balance.php";   // 获取用户余额（金币）
        COINS_LOG_URL = mtoHostUrlSsl + "coins/log.php";   // 信息流水
        COINS_CONSUME_COINS_URL = mtoHostUrlSsl + "coins/consumeCoins.php";   // 金币消费接口
        COINS_TASK_CONFIG_URL = mtoHostUrlSsl + "coins/taskConfig.php";   // 金币任务配置
        COINS_EXCHANGE_CONFIG_URL = mtoHostUrlSsl + "coins/exchangeConfig.php";   // 金币兑换商品配置

        HIGH_PRAISE_CONFIG_URL = folderHostUrlSsl + "praise_to_members.php";
        PUSH_MESS_URL = mtoHostUrlSsl + "pushmess.php";

        //中青广告
        ZM_AD_URL = adServerHostUrlSsl + "terrace_api.php";

        // 启动包
        START_APP_CONFIG_URL = mtoHostUrlSsl + "spcapp.php";
        BACK_UP_APP_CONFIG_URL = folderHostUrlSsl + "back_up_pkg_list.php";

        CONFIG_VIP_TRIAL_URL = folderHostUrlSsl + "popUpTrial.php";            // 配置会员替代试玩接口，上传弹出试玩
        DA_GEN_USER_URL = folderHostUrlSsl + "dagenuser.php"; // 采集统计


        //会员
        URL_CFG = mtoHostUrlSsl + "v5/aliaid.php";
        URL_FOR_SIGN = mtoHostUrlSsl + "v5/alipay_rsasign.php";
        URL_FOR_SERVER = mtoHostUrlSsl + "v5/orderinfo.php";

        WX_PAY_URL = mtoHostUrlSsl + "wepay1/unifiedorder.php";
        URl_GET_IP = adServerHostUrlSsl + "get_ip.php";

        // The log endpoints are reassigned, but since logServerHost and HTTP never change, their
        // values stay the same.
        ANR_REPORT_URL = HTTP + logServerHost + "tracelog.php";

        SERVER_URL = HTTP + logServerHost + "log.php";   //新增错误日志统计服务器上传接口

        CRASH_LOG_URL = HTTP + logServerHost + "uploadlog.php";

        CRASH_LOG_URL_VIP = HTTP + logServerHost + "uploadlogvip.php";
        //分身后台日志
        VM_CRASH_LOG = HTTP + logServerHost + "uploadlog_multiaccount.php";
        //分身后台日志 会员
        VM_CRASH_LOG_VIP = HTTP + logServerHost + "uploadlogvip_multiaccount.php";
        //app更新
        CHECKVERSIONURL = mtoHostUrlSsl + "chkversion.php";
        CHECKVERSIONURL_MULTI_PAY = mtoHostUrlSsl + "engine/chkver.php";

        // 支付宝上报jd订单地址
        JD_URL_CFG = mtoHostUrlSsl + "jd/uniorder.php";

        // 发送数据自增统计
        STATISTICS_URL = folderHostUrlSsl + "statistics.php";

        // 设置用户是否为有效标签
        MULTI_FLAG_URL = userIconServerHostUrlSsl + "multiflag.php";

        // 支付查询地址
        CHECK_PAY_URL = mtoHostUrlSsl + "alipayregrequest.php";

        //反馈意见提交
        USERFEEDBACK_URL = folderHostUrlSsl + "/userfeedback.php";

        // 获取推荐玩过地址
        NEW_OFFLINEAD_URL = folderHostUrlSsl + "/newofflinead.php";

        // H5 动态配置地址
        DYNAMICK_SDK_URL = mtoHostUrlSsl + "dynamicsdk.php";

        // 从app获取的设备配置
        DYNAMICK_SDK_RES_URL = mtoHostUrlSsl + "dynamicphoneres.php";

        OPENSTATE_URL = mtoHostUrlSsl + "openstate.php";
        //推荐玩过黑白名单
        RECOMMBWLIST_URL = mtoHostUrlSsl + "recommbwlist.php";

        //分享地址接口，新增的
        SHAREADDR_URL = mtoHostUrlSsl + "shareaddr.php";

        // 获取sdk开关状态
        SDKSWITCHINFO_URL = mtoHostUrlSsl + "sdkswitchinfo.php";
        //icon黑名单接口
        BLACKLIST_URL = mtoHostUrlSsl + "blackList.php";

        // ip配置接口
        IPCFG_URL = mtoHostUrlSsl + "ipcfg.php";

        // icon拉取时间用于判断是否在禁用时间内
        ICON_PULL_TIME_URL = mtoHostUrlSsl + "icon_pull_time.php";

        //隐私升级提示，查询应用列表黑名单
        APPPREBLACK_URL = mtoHostUrlSsl + "apppreblack.php";
        //判断是否开启保护模式(prevent_seal.php)
        PREVENT_SEAL_URL = folderHostUrlSsl + "prevent_seal.php";

        /**
         * 封号策略接口
         */
        BOUNDTIME_URL = mtoHostUrlSsl + "boundTime.php";

        ICON_APISERVER_URL = adServerHostUrlSsl + "icon_apiserver.php";
        //动态更新url
        DYZIP_URL = mtoHostUrlSsl + "dyzip.php";

        UPGRADE_SVIP_URL = mtoHostUrlSsl + "svip/svipmoney.php";
        // Moves this field from the user-icon prefix used at load to the mto prefix; after
        // changeSwitchDomain both carry the same host, so the string equals what the user-icon
        // prefix would give.
        UPGRADE_SVIP_RULE_URL = mtoHostUrlSsl + "rule.php";


        // 银联支付状态接口
        UNION_PAY_STATUS_URL = mtoHostUrlSsl + "unionpay/unistatus.php";
        // Restores the splash ad endpoint replaced by changeSwitchTestUrl.
        SPLASH_AD_URL = userIconServerHostUrlSsl + "nadList.php";   // 开屏广告

        //汇川上传日志
        ACTIVATION_URL = rdServerHostUrlSsl + "project/controller/tou/ReportDo.php";    //激活数据

        ACTIVE_URL = rdServerHostUrlSsl + "project/controller/tou/ReportAct.php";     //活跃数据

        PAY_URL = rdServerHostUrlSsl + "project/controller/tou/ReportPay.php";        //付费数据

        REGISTER_URL = rdServerHostUrlSsl + "project/controller/tou/ReportReg.php";    //注册数据


        // Both OBB endpoints follow the switched user-icon host.
        POST_OBB_LIST = userIconServerHostUrlSsl + "pkgobb/sync.php";  // OBB数据同步接口
        GET_OBB_LIST = userIconServerHostUrlSsl + "pkgobb/list.php";   // OBB数据获取接口

        //签到赚接口url
        FLS_CONFIG_URL = mtoHostUrlSsl + "lazysign/profit.php";

        // Rebuilt here but not in request25Url.
        URL_FOR_MARKETING_PAY = mtoHostUrlSsl + "v5/marketing.php"; //营销支付


        ASSISTENT_PKG_URL = mtoHostUrlSsl + "chkVersionSup.php";//版本更新
        MAIN_PKG_URL = mtoHostUrlSsl + "chkVersionBack.php";//版本更新

        // 版本位数检查接口
        URL_PKG_BIT_CHECK = userIconServerHostUrlSsl + "bitCheck.php";

        //verifyTime
        URL_API_REQ_CHECK = userIconServerHostUrlSsl + "apiReqCheck.php";

        // The remaining user-icon endpoints, including the bit download, VM jar config and
        // non-standard ad URLs, move to the switched host.
        GLOBAL_CONFIG_ABI_64_URL = userIconServerHostUrlSsl + "bitDownload.php";//获取插件包64位的下载地址

        //分身，启动包请求基础资源地址，购买会员前请求所需资源等
        URL_VM_JAR_CONFIG = userIconServerHostUrlSsl + "chksdkupnew.php";

        NON_STANDARD_AD_URL = userIconServerHostUrlSsl + "adIconList.php";     //非标准广告位

        //获取玩家状态接口
        URL_25_USER_STATUS = userIconServerHostUrlSsl + "user/userstatus.php";

        //svip智能升级接口
        URL_SVIP_OPTIMIZE = userIconServerHostUrlSsl + "svip/pathoptimize.php";
        // The closing log line shows the value again after all reassignments.
        Log.d(TAG, "requestUrl: end " + VmChecker.getCheckResult());
    }

    /**
     * 等需要请求实时改变的URL，重新赋值
     */
    private static void changeSecondaryDomain() {
        // Called only from requestUrl, after changeSwitchDomain; it leaves the cdn, h5 and
        // multiOpen prefixes alone because their hosts never change.
        folderHostUrlSsl = HTTPS + folderServerHost;
        mtoHostUrlSsl = HTTPS + mtoServerHost;
        userIconServerHostUrlSsl = HTTPS + USERICON_DUALAID_CN_HOST;
        rdServerHostUrlSsl = HTTPS + RD_MULTIOPEN_CN_HOST;
        adServerHostUrlSsl = HTTPS + AD_MULTIOPEN_CN_HOST;
    }



    /**
     * Switches only the folder and mto hosts, to the same value changeSwitchDomain uses, and
     * rebuilds a subset of endpoints; endpoints it skips, such as userInfoUrl or
     * GLOBAL_CONFIG_URL, keep whatever value they last had, and the user-icon, rd and ad hosts
     * stay as they were.
     */
    public static void request25Url() {
        //部分主域名替换
        folderServerHost = "bus.appservice.example/";
        mtoServerHost = "bus.appservice.example/";
        // Both prefixes must be recomputed here, because request25Url does not call
        // changeSecondaryDomain; without these two lines the endpoints below would still carry the
        // previous hosts.
        folderHostUrlSsl = HTTPS + folderServerHost;
        mtoHostUrlSsl = HTTPS + mtoServerHost;

        //开启ssl
        CUSTOMER_CONSULT = mtoHostUrlSsl + "customer.php";                  // 客服服务
        // Together with registerUrl and loginUrl below, this restores all five fields that
        // ChangeDebugPayUrl replaces.
        VIP_TEST_PRICE_URL = folderHostUrlSsl + "commodity_price.php";
        switchDeviceUrl = folderHostUrlSsl + "difflogin.php";
        diffloginUidUrl = folderHostUrlSsl + "difflogin_uid.php";
        INDENTIFY_URL = folderHostUrlSsl + "sendmsgnew.php";
        CANCELLATION_RUL = folderHostUrlSsl + "logout.php";
        // The two MAJIA union-pay endpoints are rebuilt here only; requestUrl never touches them.
        YIN_LIAN_PAY_MAJIA_URL = mtoHostUrlSsl + "unionpayvest/unipaycreate.php";
        UNION_PAY_STATUS_MAJIA_URL = mtoHostUrlSsl + "unionpayvest/unistatus.php";

        //账号大改造,请求接口
        registerUrl = folderHostUrlSsl + "register.php";
        loginUrl = folderHostUrlSsl + "login.php";

        // Rebuilding URL_CFG here discards any test value set by changeSwitchTestUrlMain or
        // changeSwitchTestUrlMjb.
        URL_CFG = mtoHostUrlSsl + "v5/aliaid.php";
        URL_FOR_SIGN = mtoHostUrlSsl + "v5/alipay_rsasign.php";
        URL_FOR_SERVER = mtoHostUrlSsl + "v5/orderinfo.php";


    }

    /**
     * Re-points two endpoints, one of them from whatever user-icon prefix is current; the result
     * therefore depends on whether requestUrl ran first, and a later requestUrl overwrites both.
     */
    public static void request22Url() {
        // Joins HTTPS with a fixed host string rather than with folderHostUrlSsl, so the result
        // does not depend on any earlier host switch.
        VIP_TEST_PRICE_URL = HTTPS + "bus.appservice.example/commodity_price.php";
        // Uses the current user-icon prefix: before requestUrl this is the class-load host,
        // afterwards the switched one; a later requestUrl sets CHECKVERSIONURL back onto the mto
        // prefix.
        CHECKVERSIONURL = userIconServerHostUrlSsl + "chkversion.php";
    }
}
