/*
 * Runs callbacks, view posts and value loaders so that any Throwable they raise is logged through
 * Logs and swallowed rather than propagated, and null actions are skipped. The boolean and value
 * forms fall back to false or null when the action is null or throws. The conditional forms only
 * decide which wrapped call to make.
 */
package org.quatetix.tv.common;

import android.view.View;

public class Trys {
    private static final String TAG = "【Trys】";

    /**
     * Catches Throwable rather than only Exception, so Errors thrown inside the action are logged
     * too.
     */
    public static void run(Runnable action) {
        if (action != null) {
            try {
                action.run();
            } catch (Throwable e) {
                Logs.error(e, TAG, "run");
            }
        }
    }


    public static <D> void run(Callback<D> action, D data) {

        if (action != null) {

            try {
                action.doWith(data);

            } catch (Throwable e) {
                Logs.error(e, TAG, "run");
            }


        }

    }

    public static <D> void run(ResultCallback<D> action, Result<D> data) {

        if (action != null) {

            try {
                action.onResult(data);

            } catch (Throwable e) {
                Logs.error(e, TAG, "run");
            }


        }


    }

    /**
     * Returns the action's own result, or false if it is null or throws; the caller's tag and
     * action name label the log entry.
     */
    public static boolean runOk(String tag, String action, Return<Boolean> doing) {
        if (doing != null) {
            try {
                return doing.run();
            } catch (Throwable e) {
                Logs.error(e, tag, action);
            }
        }
        return false;
    }


    public static void runIf(boolean condition, Runnable then) {
        if (condition) {
            run(then);
        }
    }


    /**
     * Exactly one of the two callbacks receives data; a null branch is skipped quietly by run.
     */
    public static <D> void runIf(boolean condition, Callback<D> then, Callback<D> els, D data) {
        if (condition) {
            run(then, data);
        } else {
            run(els, data);
        }
    }


    /**
     * Queues the action on the view's message queue; nothing happens if either argument is null.
     */
    public static void post(View view, Runnable action) {

        if (null != view && null != action) {

            try {
                view.post(action);
            } catch (Throwable e) {
                Logs.error(e, TAG, "post");
            }
        }
    }

    public static void postIf(boolean condition, View view, Runnable action) {
        if (condition) {
            post(view, action);
        }

    }

    public static void removeCallbacks(View view, Runnable action) {

        if (null != view && null != action) {

            try {
                view.removeCallbacks(action);
            } catch (Throwable e) {
                Logs.error(e, TAG, "removeCallbacks");
            }

        }

    }

    /**
     * Gives null both when the source is null and when it throws, so callers cannot tell these
     * cases apart from a source that returned null.
     */
    public static <T> T load(String tag, DataSource<T> action) {
        if (action != null) {
            try {
                return action.get();
            } catch (Throwable e) {
                Logs.error(e, tag, "Trys.load");
            }
        }
        return null;
    }
}
