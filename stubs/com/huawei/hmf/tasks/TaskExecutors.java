package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in for HMS Core's com.huawei.hmf.tasks.TaskExecutors: the executor that posts to the main
 * thread.
 */
public final class TaskExecutors {

    public static Executor uiThread() {
        return command -> new Handler(Looper.getMainLooper()).post(command);
    }
}
