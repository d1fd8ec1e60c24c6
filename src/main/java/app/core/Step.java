/*
 * An abstract named unit of work that reports its outcome to at most one observer. Subclasses call
 * notifyStepSuccess or notifyStepError, and with no observer set these reports are dropped. The
 * public data field is an untyped slot for whatever the step carries.
 */
package app.core;

public abstract class Step {
    public Object data;
    private StepObserver mObserver;
    private final String mStepName;

    public Step(String stepName) {
        this.mStepName = stepName;
    }

    public String getStepName() {
        return this.mStepName;
    }

    public void log(String message, Throwable tr) {
        Logger.e("Step", getStepName() + "--->>" + message, tr);
    }

    /**
     * Replaces any earlier observer; passing null stops notifications.
     */
    public void setStepObserver(StepObserver observer) {
        this.mObserver = observer;
    }

    protected void notifyStepError(boolean isProcessError) {
        if (this.mObserver != null) {
            this.mObserver.onStepError(this, isProcessError);
        }
    }

    protected void notifyStepSuccess() {
        if (this.mObserver != null) {
            this.mObserver.onStepSuccess(this);
        }
    }
}
