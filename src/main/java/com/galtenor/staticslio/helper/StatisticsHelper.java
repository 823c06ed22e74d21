package com.galtenor.staticslio.helper;

import android.content.Context;

import com.galtenor.staticslio.StatisticsManager;
import com.galtenor.staticslio.model.StatisticBean;

/**
 * 上报事件：newBuilder().setName(..).setId(..)...build().send(context)。
 * 事件交给 setManagerClassName 指定的管理类存库；未指定时丢弃。
 */
public class StatisticsHelper {

    private static final StatisticsHelper INSTANCE = new StatisticsHelper();
    private static String managerClassName;

    public static void setManagerClassName(String className) {
        managerClassName = className;
    }

    public static StatisticsHelper getInstance() {
        return INSTANCE;
    }

    public Builder newBuilder() {
        return new Builder();
    }

    /**
     * id 存于 priKey1，类型存于 priKey2，次数存于 intKey0，数值存于 longKey1，内容存于 stringKey1
     */
    public static class Builder {
        private final StatisticBean bean = new StatisticBean();

        public Builder setName(String name) {
            bean.tag = name;
            return this;
        }

        public Builder setId(int id) {
            bean.setPrimaryKey1(id);
            return this;
        }

        public Builder setType(int type) {
            bean.setPrimaryKey2(type);
            return this;
        }

        public Builder setValue(long value) {
            bean.setLongValue1(value);
            return this;
        }

        public Builder setContent(String content) {
            bean.setStringValue1(content);
            return this;
        }

        public Event build() {
            bean.setIntValue0(1);
            return new Event(bean);
        }
    }

    public static class Event {
        private final StatisticBean bean;

        Event(StatisticBean bean) {
            this.bean = bean;
        }

        public void send(Context context) {
            StatisticsManager manager = StatisticsManager.getInstance(context, managerClassName);
            if (manager != null) {
                manager.saveEvent(bean);
            }
        }
    }
}
