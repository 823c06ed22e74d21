package com.galtenor.staticslio.constant;

/**
 * 统计数据的类型码
 */
public class StatisticsConstants {

    /** 事件统计（StatisticBean）的类型码，上传时走行为统计地址 */
    public static final int STATISTIC_TYPE = 1001;

    /** StatisticBean 所在表的类型码 */
    public static final int tableId = STATISTIC_TYPE;
}
