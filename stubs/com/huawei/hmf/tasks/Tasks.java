package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Stand-in for HMS Core's com.huawei.hmf.tasks.Tasks: runs a call on an executor and completes its
 * Task with the call's result or exception.
 */
public final class Tasks {

    public static <TResult> Task<TResult> callInBackground(Executor executor, Callable<TResult> callable) {
        Task<TResult> task = new Task<>();
        executor.execute(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }
}
