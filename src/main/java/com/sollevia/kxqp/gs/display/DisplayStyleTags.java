/*
 * Maps an integer display-style code to a short text tag, optionally followed by an underscore and
 * that style's variant number. displayStyleTag makes two separate lookups on the nested enum, one
 * for the tag and one for the variant, and each scans the constants for a matching displayCode. A
 * code that matches no constant falls back to its own decimal string as the tag, with variant 0.
 * The enum constants form the lookup table, and the lookups read nothing but the constants'
 * fields, so calls can come in any order.
 */
package com.sollevia.kxqp.gs.display;

/**
 * Holds the static tag builder and the enum table it reads; nothing here is instantiated or kept
 * between calls.
 */
public class DisplayStyleTags {
    /**
     * Builds the tag from two independent lookups on the same code. For example, code 26 resolves
     * to "B" with variant 1, so the result is "B_1" when needVariant is true and "B" when it is
     * false. An unknown code such as 200 gives "200_0" or "200".
     */
    public static String displayStyleTag(int displayStyle, boolean needVariant) {
        // tagOf is private to the nested enum, but Java lets the enclosing class call it. It
        // returns the matching constant's tag or the code as a string, so every constant shown
        // yields a non-empty tag.
        String tag = DisplayStyle.tagOf(displayStyle);
        // Scans the constants a second time. A code without a constant yields 0 here, which is why
        // unknown codes get the suffix "_0" rather than no suffix.
        int variant = DisplayStyle.variantOf(displayStyle);

        // The suffix is added only when a non-empty tag exists and the caller asked for it. A null
        // or empty tag falls through to the else branch and is returned unchanged.
        if (tag != null && tag.length() > 0 && needVariant == true) {
            return tag + "_" + variant;
        } else {
            // Without the variant, two styles that share a tag but differ in variant would give
            // the same string. Callers who need to tell them apart must pass needVariant as true.
            return tag;
        }
    }


    /**
     * Each constant is one row: numeric code, short tag, weight, free-text description, variant,
     * then the average and enable flags, and in the longer form an extra code. Declaration order
     * does not follow code order (75 sits among the 50s, 148 among the 120s), and lookup does not
     * depend on it. A new row needs a code no other row uses, because the scans return the first
     * row whose code matches.
     */
    public enum DisplayStyle {

        /**
         * The rows from here up to code 56 use the seven-argument constructor, so their extraCode
         * keeps its field default of 54. Their description is an empty string, and the variant is
         * either 0 or 1.
         */
        DISPLAY_STYLE_SELF(1, "A", 1, "", 0, true, false),
        DISPLAY_STYLE_WITH_FLOW(26, "B", 1, "", 1, true, false),
        DISPLAY_STYLE_NOT_WITH_FLOW(27, "D", 1, "", 0, true, false),
        DISPLAY_STYLE_TEMP_NO_FLOW(28, "C", 1, "", 1, true, false),
        DISPLAY_STYLE_COMMON_FLOW_FREE(30, "E", 1, "", 1, true, false),
        DISPLAY_STYLE_NO_FLOW_WITH_VIP(31, "F", 1, "", 1, true, false),
        DISPLAY_STYLE_TEMP_COMMON_FLOW_FREE(32, "G", 1, "", 1,true, false),
        DISPLAY_STYLE_NO_FAST_FLOW(33, "H", 1, "", 1,true, false),
        DISPLAY_STYLE_NO_GRAY_BASE_ON_AD(34, "I", 1, "", 0,true, false),
        DISPLAY_STYLE_BASE_ON_E(37, "J", 1, "", 1,true, false),
        DISPLAY_STYLE_BASE_ON_J(38, "K", 1, "", 0,true, false),
        DISPLAY_STYLE_WITH_USR_GUIDE(35, "L", 1, "", 0, true, false),
        DISPLAY_STYLE_IMPORT_NATIVE_PLUGIN(36, "M", 1, "", 0, true, false),
        DISPLAY_STYLE_BASE_ON_N(39, "N", 1, "", 0,true, false),
        DISPLAY_STYLE_DOWNLOAD_LIMITER_O(40, "O", 1, "", 0, true, false),
        DISPLAY_STYLE_REMOVE_01_VIP(41, "P", 1, "", 0, true, false),
        DISPLAY_STYLE_CONTENT_VERSION(42, "Q", 1, "", 0, true, false),
        DISPLAY_STYLE_TASK_VERSION(43, "R", 1, "", 0, true, false),
        DISPLAY_STYLE_EMAIL_CONNECT_CODE(44, "S", 1, "", 0,true, false),
        DISPLAY_STYLE_EXCLUDE_OAUTHID(45, "T", 1, "", 0, true, false),
        DISPLAY_STYLE_ACCOUNT_PRICE(46, "U", 1, "", 0, true, false),
        DISPLAY_STYLE_BANNER_RECOMMEND(47, "V", 1, "", 0, true, false),
        DISPLAY_STYLE_NOVICE_INTEREST(48, "W", 1, "", 0, true, false),
        DISPLAY_STYLE_ACCOUNT_PRICE_2(49, "X", 1, "", 0, true, false),
        DISPLAY_STYLE_DIAMOND(50, "Y", 1, "", 0, true, false),
        DISPLAY_STYLE_ACCOUNT_PRICE_3(51, "Z", 1, "", 0, true, false),
        DISPLAY_STYLE_ACCOUNT_SUBS(52, "A1", 1, "", 0, true, false),
        DISPLAY_STYLE_NEW_YEAR_2019(53, "B1", 1, "", 0, true, false),
        DISPLAY_STYLE_ACCOUNT_PRICE3_AND_APPSTORE(54, "C1", 1, "", 0, true, false),
        DISPLAY_STYLE_ACCOUNT_PRICE3_AND_APPSTORE_AND_SUBACCOUNT_AND_YEAR2019_AND_DIAMOND(55, "D1", 1, "", 0, true, false),
        DISPLAY_STYLE_ACCOUNT_PRICE3_AND_APPSTORE_AND_SUBACCOUNT_AND_DIAMOND(56, "E1", 1, "", 0, true, false),
        /**
         * From this row on every constant passes -1 as the eighth argument, which replaces the
         * default extraCode of 54.
         */
        DISPLAY_STYLE_RANKING_WITH_MORE_TAB(57, "F1", 1, "", 0, true, false, -1),
        DISPLAY_STYLE_RANKING_WITH_MORE_TAB_AND_SELECT(58, "G1", 1, "", 0, true, false, -1),
        DISPLAY_STYLE_RANKING_WITH_NEWBIE_GUIDE(59, "H1", 1, "", 0, true, false, -1),
        DISPLAY_STYLE_HOME_WITH_NEWBIE_GUIDE_2(75, "H2", 1, "", 0, true, false, -1),
        DISPLAY_STYLE_REMOVE_VIP_TWO_DAYS_FORBIDDEN(60, "I1", 1, "", 0, true, false, -1),
        DISPLAY_STYLE_FOR_REFERENCE(62, "J1", 1, "", 0, true, true, -1),
        DISPLAY_STYLE_VIP_TEST_1(63, "K1", 1, "", 0, true, false, -1),
        DISPLAY_STYLE_VIP_TEST_2(64, "L1", 1, "", 0, true, false, -1),
        DISPLAY_STYLE_VIP_TEST_3(65, "M1", 1, "", 0, true, false, -1),
        DISPLAY_STYLE_ZERO_PURCHASE(61, "N1", 1, "", 0, true, false, -1),
        DISPLAY_STYLE_ZERO_PURCHASE_2(67, "N2", 1, "", 0, true, false, -1),
        /**
         * These descriptions are plain text carried in the row. The tag and variant lookups never
         * read them; only toString prints them.
         */
        DISPLAY_STYLE_GUIDE_IMPORT(66, "O1", 1, "增长实验-检查本地的游戏列表并导入的体验修改", 0, true, false, -1),
        DISPLAY_STYLE_VIP_ENTRANCE(68, "P1", 1, "VIP Tab入口迁移至我的",0, true, false, -1),
        DISPLAY_STYLE_QUICK_EXPERIENCE_RANKINGS(69, "Q1", 1, "增长实验-进入排行榜快速体验游戏", 0, true, false, -1),
        DISPLAY_STYLE_WECHAT_FIRST(70, "R1", 1, "微信支付优先支付宝", 0, true, false, -1),
        DISPLAY_STYLE_OPEN_VIP_WITH_GAME_COUNT(71, "S1", 1, "使用应用多于10款时需购买VIP", 0, true, false, -1),
        DISPLAY_STYLE_ZERO_PURCHASE_SPECIAL(72, "N3", 1, "谷歌账号零元购N3分支",0, true, false, -1),
        DISPLAY_STYLE_GUIDE_IMPORT_2(73, "O2", 1, "增长实验-检查本地的游戏列表并导入的体验优化版本2",0, true, false, -1),
        DISPLAY_STYLE_VIP_ONE_DAY(74, "T1", 1, "VIP1天后开通",0, true, false, -1),
        DISPLAY_STYLE_PERMISSION_REMINDER(76, "U1", 1, "权限使用说明",0, true, false, -1),
        DISPLAY_STYLE_DEFAULT_GAME_IN_ICON(77, "V1", 1, "缺省显示一款热门应用或游戏",0, true, false, -1),
        DISPLAY_STYLE_ZERO_PURCHASE_4(78, "N4", 1, "回退N2",0, true, false, -1),
        DISPLAY_STYLE_GUIDE_IMPORT_3(79, "O3", 1, "基于O1保留O2的动画优化",0, true, false, -1),
        DISPLAY_STYLE_DEFAULT_GAME_FREE_INSTALL(80, "W1", 1, "免安装",0, true, false, -1),
        DISPLAY_STYLE_ZONE_LOCK(81, "X1", 1, "增长实验-提供VIP锁区游戏功能",0, true, false, -1),
        DISPLAY_STYLE_DELAY_DOWNLOAD_PLUGIN(82, "Y1", 1, "套件下载在首页加载完成后",0, true, false, -1),
        DISPLAY_STYLE_TEXT_HOME_TO_STORE(83, "Z1", 1, "增长实验-将首页换成商店",0, true, false, -1),
        DISPLAY_STYLE_DEFAULT_LAUNCH_TAB(84, "AA1", 1, "增长实验-增长实验-启动页作为首次进入首页",0, true, false, -1),
        DISPLAY_STYLE_UPDATE_TO_YALP(85, "AB1", 1, "yalp更新分支",0, true, false, -1),
        DISPLAY_STYLE_DEFAULT_GAME_IN_ICON_2(86, "V2", 1, "缺省显示一款热门应用或游戏-下载闪烁修复",0, true, false, -1),
        DISPLAY_STYLE_PERMISSION_REMINDER_2(87, "U2", 1, "权限使用说明优化",0, true, false, -1),
        DISPLAY_STYLE_UPDATE_TO_YALP_SPLIT(88, "AB2", 1, "yalp更新分支多apk",0, true, false, -1),
        DISPLAY_STYLE_NEW_FEEDBACK(89, "AC1", 1, "新的用户反馈系统",0, true, false, -1),
        DISPLAY_STYLE_NEW_MANUFACTURE_PUSH(90, "AD1", 1, "厂商push",0, true, false, -1),
        DISPLAY_STYLE_NEW_VM_PROXY(91, "AE1", 1, "新的代理方式",0, true, false, -1),
        DISPLAY_STYLE_HOME_PAGE_LAYOUT(92, "AF1", 1, "增长实验-更换首页布局",0, true, false, -1),
        DISPLAY_STYLE_GUIDE_IMPORT_4(93, "O4", 1, "增长实验-检查本地的游戏列表并导入本地列表修改",0, true, false, -1),
        DISPLAY_STYLE_TODAY_RECOMMEND(94, "AG1", 1, "增长实验-加入今日推荐",0, true, false, -1),
        DISPLAY_STYLE_NEW_APP_STORE(95, "AH1", 1, "增长实验-首页商店新改版",0, true, false, -1),
        DISPLAY_STYLE_NEW_USER_GUIDE(96, "AI1", 1, "增长实验-新手引导",0, true, false, -1),
        DISPLAY_STYLE_IMPORT_LOCAL_TEXT(97, "AJ1", 1, "增长实验-导入本机修改",0, true, false, -1),
        DISPLAY_STYLE_DOWNLOAD_GUIDE(98, "AK1", 1, "增长实验-下载引导",0, true, false, -1),
        DISPLAY_STYLE_QUICK_EXPERIENCE_RANKINGS_2(99, "Q2", 1, "增长实验-进入排行榜快速体验游戏基于AA1",0, true, false, -1),
        DISPLAY_STYLE_GUIDE_IMPORT_5(100, "O5", 1, "增长实验-引导本地导入列表优化（基于O4）",0, true, false, -1),
        DISPLAY_STYLE_GMS_ENVIRONMENT(101, "AL1", 1, "增长实验-GMS环境搭建显示修改",0, true, false, -1),
        DISPLAY_STYLE_FEEDBACK_FOR_NOT_ACTIVE(102, "AM1", 1, "增长实验-未激活用户退出反馈机制",0, true, false, -1),
        DISPLAY_STYLE_FIVE_DAY_SIGN(103, "AN1", 1, "五天签到功能（基于T1）",0, true, false, -1),
        DISPLAY_STYLE_NEW_MANUFACTURE_PUSH_2(104, "AD2", 1, "厂商push(消息由3条改为1条)",0, true, false, -1),
        DISPLAY_STYLE_FIVE_DAY_SIGN_COMPARISON(105, "AO1", 1, "五天签到对比分支，与一天后显示vip分支（T1）表现完全相同",0, true, false, -1),
        DISPLAY_STYLE_TODAY_RECOMMEND_2(107, "AG2", 1, "增长实验-加入今日推荐(显示优化）",0, true, false, -1),
        DISPLAY_STYLE_TODAY_RECOMMEND_DEFAULT(106, "AP1", 1, "增长实验-首页推荐优化",0, true, false, -1),
        DISPLAY_STYLE_NEW_USER_GUIDE_2(108, "AI2", 1, "增长实验-新手引导优化",0, true, false, -1),
        DISPLAY_STYLE_DOWNLOAD_GUIDE_2(109, "AK2", 1, "增长实验-下载引导优化",0, true, false, -1),
        DISPLAY_STYLE_IMPORT_LOCAL_TEXT_2(110, "AJ2", 1, "增长实验-导入本机修改优化",0, true, false, -1),
        DISPLAY_STYLE_RANKING_DOWNLOAD_OPTIMIZATION(111, "AQ1", 1, "增长实验-排行榜增强下载按钮提示",0, true, false, -1),
        DISPLAY_STYLE_RANKING_RELEVANT_RECOMMEND(112, "AR1", 1, "增长实验-排行榜相关游戏推荐",0, true, false, -1),
        DISPLAY_STYLE_RANKING_LAYOUT_OPTIMIZATION(113, "AS1", 1, "增长实验-排行榜详情页页面优化",0, true, false, -1),
        DISPLAY_STYLE_NEW_APP_STORE_2(114, "AH2", 1, "增长实验-首页商店新改版优化",0, true, false, -1),
        DISPLAY_STYLE_GUIDE_IMPORT_6(115, "O6", 1, "增长实验-引导本地导入列表优化（基于O5）",0, true, false, -1),
        DISPLAY_STYLE_GUIDE_IMPORT_7(116, "O7", 1, "增长实验-引导本地导入列表优化（基于O6）",0, true, false, -1),
        DISPLAY_STYLE_TODAY_RECOMMEND_3(117, "AG3", 1, "增长实验-加入今日推荐(显示优化）",0, true, false, -1),
        DISPLAY_STYLE_NEW_APP_STORE_3(118, "AH3", 1, "增长实验-首页商店新改版优化",0, true, false, -1),
        DISPLAY_STYLE_IMPORT_LOCAL_TEXT_3(119, "AJ3", 1, "增长实验-导入本机修改优化",0, true, false, -1),
        DISPLAY_STYLE_TODAY_RECOMMEND_DEFAULT_2(120, "AP2", 1, "增长实验-首页推荐优化",0, true, false, -1),
        DISPLAY_STYLE_RANKING_DOWNLOAD_OPTIMIZATION_2(121, "AQ2", 1, "增长实验-排行榜增强下载按钮提示",0, true, false, -1),
        DISPLAY_STYLE_RANKING_DOWNLOAD_OPTIMIZATION_3(148, "AQ3", 1, "增长实验-排行榜增强下载按钮提示",0, true, true, -1),
        DISPLAY_STYLE_VPN_USER_OPTIMIZATION(122, "AT1", 1, "增长实验-VPN用户的体验优化",0, true, false, -1),
        DISPLAY_STYLE_ASCENT_TASK(123, "AU1", 1, "增长实验-首登任务",0, true, false, -1),
        DISPLAY_STYLE_NEW_MANUFACTURE_PUSH_3(124, "AD3", 1, "厂商push(消息由3条改为1条)",0, true, false, -1),
        DISPLAY_STYLE_FIVE_DAY_SIGN_COMPARISON_2(125, "AO2", 1, "五天签到对比分支，与一天后显示vip分支（T1）表现完全相同",0, true, false, -1),
        DISPLAY_STYLE_FIVE_DAY_SIGN_2(126, "AN2", 1, "五天签到功能（基于T1）",0, true, false, -1),
        DISPLAY_STYLE_REMOVE_REGISTER_GOOGLE(131, "AV1", 1, "增长实验-去除谷歌账号注册",0, true, false, -1),
        DISPLAY_STYLE_DETAIL_COMMENT_STRATEGY(132, "AW1", 1, "增长实验-排行榜详情添加评论和攻略",0, true, false, -1),
        DISPLAY_STYLE_IMPORT_DIALOG(133, "AX1", 1, "增长实验-导入弹窗增加", 0, true, false, -1),
        DISPLAY_STYLE_VIRTUAL_SPACE(134, "AY1", 1, "增长实验-虚拟空间", 0, true, false, -1),
        DISPLAY_STYLE_IMPORT_SORT(135, "AZ1", 1, "增长实验-导入排序", 0, true, false, -1),
        DISPLAY_STYLE_NEW_APP_STORE_4(136, "AH4", 1, "增长实验-首页商店新改版", 0, true, false, -1),
        DISPLAY_STYLE_VPN_USER_OPTIMIZATION_2(137, "AT2", 1, "增长实验-VPN用户体验优化", 0, true, false, -1),
        DISPLAY_STYLE_REMOVE_REGISTER_GOOGLE_2(138, "AV2", 1, "增长实验-移除注册谷歌账号优化",0, true, false, -1),
        DISPLAY_STYLE_NEW_USER_GUIDE_3(139, "AI3", 1, "增长实验-新手引导优化",0, true, false, -1),
        DISPLAY_STYLE_NEW_USER_GUIDE_4(149, "AI4", 1, "增长实验-新手引导优化",0, true, true, -1),
        DISPLAY_STYLE_FEEDBACK_FOR_NOT_ACTIVE_2(140, "AM2", 1, "增长实验-未激活用户反馈优化", 0, true, true, -1),
        DISPLAY_STYLE_IMPORT_LOCAL_TEXT_4(141, "AJ4", 1, "增长实验-导入本机修改优化", 0, true, false, -1),
        DISPLAY_STYLE_RANKING_RELEVANT_RECOMMEND_2(142, "AR2", 1, "增长实验-排行榜相关游戏推荐", 0, true, true, -1),
        DISPLAY_STYLE_STORE_RECOMMEND(143, "BA1", 1, "增长实验-商店游戏推荐", 0, true, false, -1),
        DISPLAY_STYLE_ACCOUNT_REFACTOR(144, "BB1", 1, "增长实验-我的页面重构", 0, true, true, -1),
        DISPLAY_STYLE_RANKING_LAYOUT_OPTIMIZATION_2(146, "AS2", 1, "增长实验-排行榜详情页页面优化", 0, true, true, -1),
        DISPLAY_STYLE_VIP_ACCOUNT_COUPON_ACTIVITY(145, "BC1", 1, "增长实验-邀请三人送VIP或帐号折扣卷活动", 0, true, false, -1),
        DISPLAY_STYLE_IMPORT_PROXY_TIPS(147, "BD1", 1, "增长实验-导入提示", 0, true, true, -1),
        DISPLAY_STYLE_STORE_RECOMMEND_2(150, "BF1", 1, "增长实验-商店游戏推荐（排除应用）", 0, true, false, -1),
        DISPLAY_STYLE_IMPORT_GUIDE_DOWNLOAD(151, "BG1", 1, "增长实验-导入后引导下载", 0, true, true, -1),
        DISPLAY_STYLE_GLOBAL_SEARCH_OPTIMIZATION(152, "BE1", 1, "增长实验-搜索展示及结果优化", 0, true, true, -1),
        DISPLAY_STYLE_RECOMMEND_AREA_HIDE(153, "BH1", 1, "增长实验-增加首页推荐区域的隐藏功能", 0, true, true, -1),
        DISPLAY_STYLE_CANCEL_ONE_CENT_VIP(154, "BI1", 1, "增长实验-取消一毛钱VIP", 0, true, false, -1),
        DISPLAY_STYLE_CANCEL_IMPORT_DIALOG_TIP(155, "BJ1", 1, "增长实验-启动导入弹窗取消", 0, true, true, -1),
        DISPLAY_STYLE_UNABLE_GAME_SUPPORT(156, "BK1", 1, "增长实验-无法运行游戏的本机支持", 0, true, true, -1),
        DISPLAY_STYLE_RECENT_HOT_RECOMMENDATIONS(158, "BN1", 1, "增长实验-商店近期热门推荐", 0, true, true, -1),
        DISPLAY_STYLE_ASCENT_TASK_24_HOURS(159, "BO1", 1, "增长实验-首登任务改为24小时", 0, true, true, -1),
        DISPLAY_STYLE_VIP_ACCOUNT_COUPON_ACTIVITY_2(161, "BC2", 1, "增长实验-邀请二人送VIP或帐号折扣卷活动", 0, true, false, -1),
        DISPLAY_STYLE_DETAIL_COMMENT_STRATEGY_2(162, "AW2", 1, "增长实验-排行榜详情添加评论和攻略优化", 0, true, true, -1),
        ;

        /**
         * The field initializer runs before either constructor body, so 54 stays for rows built
         * with seven arguments. The eight-argument constructor overwrites it.
         */
        int extraCode = 54;
        /**
         * The key that tagOf and variantOf compare against the caller's int; matching is exact
         * equality.
         */
        int displayCode;
        /**
         * The string that tagOf returns for a matching code, and the part before the underscore in
         * displayStyleTag's result.
         */
        String displayTag;
        /**
         * Stored and printed by toString, but neither lookup reads it; every row shown passes 1.
         */
        int weight;
        /**
         * Descriptive text only; it takes part in no lookup or comparison.
         */
        String description;
        /**
         * The number that displayStyleTag puts after the underscore when a variant is requested;
         * variantOf returns 0 instead when no row matches.
         */
        int variant;
        /**
         * Printed by toString and stored per row; every row shown passes true.
         */
        boolean average;
        /**
         * Stored per row and printed by toString. Most rows pass false, and a later group, such as
         * codes 62, 140 and 148, passes true.
         */
        boolean enable;


        /**
         * Leaves extraCode at its initializer value of 54, since this constructor does not assign
         * it.
         */
        DisplayStyle(int displayCode, String displayTag, int weight, String description,
                     int variant,
                     boolean average, boolean enable) {
            this.displayCode = displayCode;
            this.displayTag = displayTag;
            this.weight = weight;
            this.description = description;
            this.variant = variant;
            this.average = average;
            this.enable = enable;
        }

        /**
         * Identical to the seven-argument constructor except that it also overwrites extraCode,
         * which the initializer had already set to 54.
         */
        DisplayStyle(int displayCode, String displayTag, int weight, String description,
                     int variant,
                     boolean average, boolean enable, int extraCode) {
            this.displayCode = displayCode;
            this.displayTag = displayTag;
            this.weight = weight;
            this.description = description;
            this.variant = variant;
            this.average = average;
            this.enable = enable;
            this.extraCode = extraCode;
        }

        /**
         * values() returns a fresh copy of the constant array on each call, so every lookup costs
         * one allocation plus a linear scan over all rows. The first row whose code equals the
         * argument wins.
         */
        private static String tagOf(int code) {

            // Compares only displayCode, so tags and descriptions play no part in finding the row.
            for (DisplayStyle item : DisplayStyle.values()) {
                if (item.displayCode == code) {
                    return item.displayTag;
                }
            }
            // For an unknown code, the decimal form of the code itself becomes the tag, so the
            // result is never null. For example, 0 gives "0" and -5 gives "-5".
            return String.valueOf(code);
        }

        /**
         * Repeats tagOf's scan but returns the row's variant, so one displayStyleTag call walks
         * the constants twice.
         */
        private static int variantOf(int code) {
            for (DisplayStyle item : DisplayStyle.values()) {
                if (item.displayCode == code) {
                    return item.variant;
                }
            }
            // A default of 0 means an unknown code cannot be told apart from a known row whose
            // variant is 0 by this value alone.
            return 0;
        }

        @Override
        public String toString() {
            // Labels the code as displayInt and the tag as displayStr, and leaves out variant and
            // extraCode. Output for a row therefore does not show the suffix displayStyleTag would
            // add.
            return "Branch{" +
                    "displayInt=" + displayCode +
                    ", displayStr='" + displayTag + '\'' +
                    ", weight=" + weight +
                    ", description='" + description + '\'' +
                    ", average=" + average +
                    ", enable=" + enable +
                    '}';
        }
    }
}
