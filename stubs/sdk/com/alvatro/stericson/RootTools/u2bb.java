/* Stand-in for the root shell library, which can't be had here: a shell process runs the command lines. */
package com.alvatro.stericson.RootTools;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A command for a shell: an id and the lines to run. */
public abstract class u2bb {
    final int id;
    final String[] lines;
    private final CountDownLatch done = new CountDownLatch(1);

    protected u2bb(int id, String... lines) {
        this.id = id;
        this.lines = lines;
    }

    void finish() {
        done.countDown();
    }

    /** Waits until the shell has run the command, giving up after timeout milliseconds. */
    public void ˉ(int timeout) throws InterruptedException, TimeoutException {
        if (!done.await(timeout, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException("command " + id + " did not finish in " + timeout + " ms");
        }
    }
}
