/*
 * Runs background tasks on one process-wide cached pool, which reuses idle threads and starts new
 * ones as tasks arrive, with no upper bound.
 */
package com.privonix.platform;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/* 后台任务线程池 */
public class ThreadPool {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final ThreadPool mInstance = new ThreadPool();
    private final ExecutorService mPool = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return mInstance;
    }

    /**
     * execute returns nothing to wait on, so an exception thrown by the task stays on its pool
     * thread.
     */
    public void addTask(Runnable task) {
        mPool.execute(task);
    }
}
