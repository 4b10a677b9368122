/*
 * Callers get results only through listeners. Unlike HMS Core's Task, this class has no getResult,
 * getException, isComplete or isSuccessful, and no continuations.
 */
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for HMS Core's com.huawei.hmf.tasks.Task: the result of an asynchronous call. Listeners
 * added without an executor run on the main thread; a listener added after completion runs at once
 * (through its executor).
 */
public class Task<TResult> {

    public interface OnSuccessListener<TResult> {
        void onSuccess(TResult result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    public interface OnCompleteListener<TResult> {
        void onComplete(Task<TResult> task);
    }

    private final List<Runnable> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** Called once by {@link Tasks} with the call's result or its exception. */
    synchronized void complete(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        for (Runnable listener : listeners) {
            listener.run();
        }
        listeners.clear();
    }

    private synchronized Task<TResult> listen(Executor executor, Runnable listener) {
        Runnable dispatch = () -> executor.execute(listener);
        if (complete) {
            dispatch.run();
        } else {
            listeners.add(dispatch);
        }
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return addOnSuccessListener(TaskExecutors.uiThread(), listener);
    }

    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        return listen(executor, () -> {
            if (exception == null) listener.onSuccess(result);
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.uiThread(), listener);
    }

    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return listen(executor, () -> {
            if (exception != null) listener.onFailure(exception);
        });
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return listen(TaskExecutors.uiThread(), () -> listener.onComplete(this));
    }
}
