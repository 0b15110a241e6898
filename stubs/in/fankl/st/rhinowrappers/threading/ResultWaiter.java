// Stand-in for in.fankl.st.rhinowrappers.threading.ResultWaiter (rhinowrappers library not
// served): hands a result from the thread that computes it (the UI thread) to the thread waiting
// for it. getResult returns at once when setResult already ran (e.g. synchronously).
package in.fankl.st.rhinowrappers.threading;

import java.util.concurrent.CountDownLatch;

public class ResultWaiter<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile T result;

    public void setResult(T result) {
        this.result = result;
        done.countDown();
    }

    /** Blocks until setResult has been called, then returns its value. */
    public T getResult() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }
}
