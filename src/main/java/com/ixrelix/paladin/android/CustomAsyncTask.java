package com.ixrelix.paladin.android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for android.os.AsyncTask: onPreExecute, onPostExecute and onCancelled run on the
 * main thread, doInBackground on a pool thread. execute() may be called from any thread, also
 * one without a Looper.
 */
public abstract class CustomAsyncTask<Params, Progress, Result> {
    private static final String TAG = "CustomAsyncTask";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    public enum Status { PENDING, RUNNING, FINISHED }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile Status mStatus = Status.PENDING;
    private volatile boolean mCancelled = false;
    private volatile FutureTask<Result> mFuture;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final CustomAsyncTask<Params, Progress, Result> execute(final Params... params) {
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
        }
        mStatus = Status.RUNNING;
        Runnable start = new Runnable() {
            public void run() {
                onPreExecute();
                mFuture = new FutureTask<Result>(new Callable<Result>() {
                    public Result call() {
                        return mCancelled ? null : doInBackground(params);
                    }
                }) {
                    @Override
                    protected void done() {
                        _postResult(this);
                    }
                };
                EXECUTOR.execute(mFuture);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            mMainHandler.post(start);
        }
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        FutureTask<Result> future = mFuture;
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    public final Status getStatus() {
        return mStatus;
    }

    private void _postResult(FutureTask<Result> future) {
        Result result = null;
        try {
            result = future.get();
        } catch (CancellationException e) {
            // cancelled: onCancelled() follows
        } catch (InterruptedException e) {
            PaladinLog.w(TAG, "interrupted while waiting for the result", e);
        } catch (ExecutionException e) {
            final Throwable cause = e.getCause();
            mMainHandler.post(new Runnable() {
                public void run() {
                    mStatus = Status.FINISHED;
                    throw new RuntimeException("An error occurred while executing doInBackground()", cause);
                }
            });
            return;
        }
        final Result finalResult = result;
        mMainHandler.post(new Runnable() {
            public void run() {
                if (mCancelled) {
                    onCancelled();
                } else {
                    onPostExecute(finalResult);
                }
                mStatus = Status.FINISHED;
            }
        });
    }
}
