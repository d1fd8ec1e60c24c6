package common;

/**
 * A named piece of work to run on a thread.
 */
public abstract class Task implements Runnable {

    protected final String mName;

    public Task(String name) {
        mName = name;
    }

    @Override
    public abstract void run();
}
