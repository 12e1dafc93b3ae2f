/*
 * Runs submitted Runnables one at a time on a single background thread, using a fixed table of 100
 * slots as the queue. add puts a task in the first free slot and starts the worker if none exists;
 * it returns false when every slot is full. The worker keeps running the lowest occupied slot,
 * clears it, and exits once all slots are empty. Tasks are picked by slot index, not by arrival,
 * so a task placed in an earlier freed slot can run before older ones.
 */
package org.quatetix.tv.common;

public class Tasks {
    private static final int MAX_SIZE = 100;
    private static final Runnable[] TASK_LIST = new Runnable[MAX_SIZE];
    private static Thread TASK_THREAD;

    private static final String TAG = "【Tasks】";

    public static synchronized boolean add(Runnable r) {
        for (int i = 0; i < MAX_SIZE; i++) {
            if (TASK_LIST[i] == null) {
                TASK_LIST[i] = r;
                Tasks.start();
                return true;
            }
        }
        return false;
    }

    private static synchronized void start() {
        try {
            if (TASK_THREAD == null) {
                TASK_THREAD = new Thread(() -> {
                    while (true) {
                        int index = Tasks.getFirstRunnable();
                        if (index == -1) break;
                        Trys.run(TASK_LIST[index]);
                        // Clearing only after the run keeps the slot occupied while the task runs,
                        // so add cannot reuse it during that time.
                        TASK_LIST[index] = null;
                    }
                });
                TASK_THREAD.start();
            }
        } catch (Throwable e) {
            Logs.error(e, TAG, "start");
        }
    }

    private static int getFirstRunnable() {
        synchronized (Tasks.class) {
            for (int i = 0; i < MAX_SIZE; i++) {
                if (TASK_LIST[i] != null) {
                    return i;
                }
            }
            // 与 add() 同一把锁内结束工作线程，之后加入的任务会启动新线程
            TASK_THREAD = null;
        }
        return -1;
    }
}
