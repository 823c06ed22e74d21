package com.galtenor.staticslio;

import android.content.Context;

import com.galtenor.staticslio.cache.AdvDataMerger;
import com.galtenor.staticslio.cache.RecordStore;
import com.galtenor.staticslio.connect.BaseConnectHandle;
import com.galtenor.staticslio.connect.ConnectHandleFactory;
import com.galtenor.staticslio.model.AdvCtrlBean;
import com.galtenor.staticslio.model.BaseBean;
import com.galtenor.staticslio.model.CursorBean;
import com.galtenor.staticslio.model.StatisticBean;
import com.galtenor.staticslio.util.DeviceInfo;
import com.galtenor.staticslio.util.LogUtil;
import com.sollevia.kxqp.gs.display.NetworkUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计管理：事件存入统计库（同键的事件累加），之后成批上传；基础信息即时上传。
 * 所有读写库与上传都在同一个工作线程上依次执行。
 */
public class StatisticsManager {

    private static StatisticsManager instance;

    private final Context context;
    private final boolean debugMode;
    private final AdvDataMerger repository;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** 广告统计的控制配置，键为 "statId,appId" */
    Map<String, AdvCtrlBean> controlMap;

    private StatisticsManager(Context context, boolean debugMode) {
        this.context = context;
        this.debugMode = debugMode;
        repository = new AdvDataMerger(context);
        postTask(new AsyncTask2() {
            @Override
            protected void runTask() {
                controlMap = new RecordStore(StatisticsManager.this.context).getRecordMap();
            }
        });
    }

    public static synchronized StatisticsManager create(Context context, boolean debugMode) {
        instance = new StatisticsManager(context, debugMode);
        return instance;
    }

    /**
     * 由 StatisticsFactory.createManager 创建的实例；尚未创建时为 null
     */
    public static synchronized StatisticsManager getInstance(Context context) {
        return instance;
    }

    /**
     * 按类名取管理类的实例（其静态 getInstance(Context)）；类名为空或不可用时为 null
     */
    public static StatisticsManager getInstance(Context context, String className) {
        try {
            return (StatisticsManager) Class.forName(className).getMethod("getInstance", Context.class).invoke(null, context);
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public void setBehaveNewUrl(String url) {
        BaseConnectHandle.behaveCountUrl = url;
    }

    public void setBasicDataUrl(String url) {
        BaseConnectHandle.userUrl = url;
    }

    /**
     * 附加的公共信息，随基础信息一起上传
     */
    public void putExtra_common_info(String key, String value) {
        LogUtil.saveExtraInfo(context, key, value);
    }

    public void postTask(AsyncTask2 task) {
        worker.execute(task);
    }

    /**
     * 存入一条事件；统计库里已有同键（id、priKey1-4、状态）的事件时次数与数值累加
     */
    public void saveEvent(final StatisticBean bean) {
        postTask(new AsyncTask2() {
            @Override
            protected void runTask() {
                StatisticBean local = (StatisticBean) repository.findFirst(bean);
                if (local.getIntValue0() > 0) {
                    repository.update2(repository.copyAnnotatedFields(local, bean));
                } else {
                    repository.insert(bean);
                }
            }
        });
    }

    /**
     * 把库里所有事件连成一批上传；服务器收下后删除，失败则留待下次
     */
    public void uploadStoredData() {
        postTask(new AsyncTask2() {
            @Override
            protected void runTask() {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return;
                }
                List<BaseBean> records = repository.queryReportData(new StatisticBean());
                if (records == null) {
                    return;
                }
                for (int i = 1; i < records.size(); i++) {
                    records.get(i - 1).setNext(records.get(i));
                }
                BaseBean head = records.get(0);
                ConnectHandleFactory.create(context).send(head);
                if (head.getState() != 2) {
                    repository.setStateChain(head, 0);
                }
            }
        });
    }

    /**
     * 在调用线程上即时上传一条基础信息（funId 19 用户数据，18 新用户），返回服务器是否收下。
     * checkNetwork 为 true 时无网络直接返回 false。
     */
    public boolean upLoadBasicInfoStaticDataSyncImmediate(String productId, String channel, int funId,
                                                          boolean isOld, String extraInfo, boolean checkNetwork) {
        if (checkNetwork && !NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        CursorBean bean = new CursorBean();
        bean.setFunId(funId);
        bean.setData(funId + "||" + productId + "||" + channel + "||" + LogUtil.boolToInt(isOld) + "||"
                + DeviceInfo.getInfo(context) + "||" + LogUtil.buildReportParams(context) + "||" + extraInfo);
        ConnectHandleFactory.create(context).send(bean);
        return bean.getState() != 2;
    }

    /**
     * 工作线程上的一项任务；异常只记日志，不影响后续任务
     */
    public abstract class AsyncTask2 implements Runnable {

        protected abstract void runTask();

        @Override
        public void run() {
            try {
                runTask();
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    }
}
