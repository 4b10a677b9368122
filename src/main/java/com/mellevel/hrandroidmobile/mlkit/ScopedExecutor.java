/*
 * Wraps another executor with a one-way stop switch. The switch is checked when a command is
 * submitted and again just before it runs.
 */
package com.mellevel.hrandroidmobile.mlkit;

import java.util.concurrent.Executor;

/**
 * Runs commands on the wrapped executor until shutdown(); a command still waiting then is dropped.
 */
public class ScopedExecutor implements Executor {
    private final Executor executor;
    /**
     * Volatile so that shutdown() on one thread is seen on the wrapped executor's thread. Nothing
     * sets it back.
     */
    private volatile boolean shutdown;

    public ScopedExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        if (shutdown) {
            return;
        }
        executor.execute(() -> {
            if (!shutdown) {
                command.run();
            }
        });
    }

    public void shutdown() {
        shutdown = true;
    }
}
