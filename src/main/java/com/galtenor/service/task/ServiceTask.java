package com.galtenor.service.task;

import android.content.Context;
import android.content.Intent;

/**
 * 服务里运行的一项任务：服务创建时 attach，每次收到命令时 prepare 并依次交给 handleCommand，服务销毁时 detach
 */
public abstract class ServiceTask {

    public abstract void attach(Context context);

    public abstract void prepare();

    /**
     * @return 已处理该命令时为 true，之后的任务不再收到它
     */
    public abstract boolean handleCommand(Intent intent, String action, int startId);

    public abstract void detach();
}
