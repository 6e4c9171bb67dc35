package com.ixrelix.paladin.android;

import static com.ixrelix.paladin.android.action.ConfigurationHandOver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomAsyncTaskTest {

    /** Records the threads it runs on; doInBackground waits for mGo. */
    private static class RecordingTask extends CustomAsyncTask<String, Void, String> {
        final CountDownLatch mGo = new CountDownLatch(1);
        volatile Thread mPreThread, mBackgroundThread, mPostThread, mCancelledThread;
        volatile String mResult;

        @Override
        protected void onPreExecute() {
            mPreThread = Thread.currentThread();
        }

        @Override
        protected String doInBackground(String... params) {
            mBackgroundThread = Thread.currentThread();
            try {
                mGo.await();
            } catch (InterruptedException e) {
                return "interrupted";
            }
            return params[0] + "!";
        }

        @Override
        protected void onPostExecute(String result) {
            mPostThread = Thread.currentThread();
            mResult = result;
        }

        @Override
        protected void onCancelled() {
            mCancelledThread = Thread.currentThread();
        }

        boolean ended() {
            return getStatus() == Status.FINISHED;
        }
    }

    private static Thread mainThread() {
        return Looper.getMainLooper().getThread();
    }

    @Test
    public void resultReachesOnPostExecuteOnTheMainThread() throws Exception {
        RecordingTask task = new RecordingTask();
        assertEquals(CustomAsyncTask.Status.PENDING, task.getStatus());

        assertSame(task, task.execute("done"));
        assertEquals(CustomAsyncTask.Status.RUNNING, task.getStatus());
        assertEquals(mainThread(), task.mPreThread);
        task.mGo.countDown();
        idleUntil("task did not end", task::ended);

        assertNotEquals(mainThread(), task.mBackgroundThread);
        assertEquals(mainThread(), task.mPostThread);
        assertEquals("done!", task.mResult);
        assertNull(task.mCancelledThread);
    }

    @Test
    public void executedFromAThreadWithoutLooperStillCallsBackOnTheMainThread() throws Exception {
        final RecordingTask task = new RecordingTask();
        task.mGo.countDown();
        Thread worker = new Thread(new Runnable() {
            public void run() {
                task.execute("from worker");
            }
        });
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());

        idleUntil("task did not end", task::ended);

        assertEquals(mainThread(), task.mPreThread);
        assertNotEquals(mainThread(), task.mBackgroundThread);
        assertEquals(mainThread(), task.mPostThread);
        assertEquals("from worker!", task.mResult);
    }

    @Test
    public void cancelledTaskEndsInOnCancelled() throws Exception {
        RecordingTask task = new RecordingTask();
        task.execute("never");
        long deadline = System.currentTimeMillis() + 5000;
        while (task.mBackgroundThread == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }

        assertTrue(task.cancel(true));
        idleUntil("task did not end", task::ended);

        assertEquals(mainThread(), task.mCancelledThread);
        assertNull(task.mPostThread);
    }
}
