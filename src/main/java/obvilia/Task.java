package obvilia;

import go.Seq;

import java.util.Arrays;

/** Task represents an asynchronous task. */
public final class Task implements Seq.Proxy {
    /**
     * Identifies the Go task; all state lives on the Go side and is reached only through the
     * native methods below.
     */
    private final int refnum;

    static { Obvilia.touch(); }

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return(refnum);
    }

    Task(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public Task() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    /** Interrupt interrupts the running task. */
    public native void interrupt();

    /** IsDone returns true if the task is done. */
    public native boolean isDone();

    /** WaitForNextEvent returns the next event emitted by the task. */
    public native String waitForNextEvent();

    /**
     * Task exposes no fields, so comparison checks only the type, and toString prints "Task{}".
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Task)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{
        });
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Task").append("{");
        return b.append("}").toString();
    }

}
