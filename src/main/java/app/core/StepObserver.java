package app.core;

/**
 * Hears how a {@link Step} ended.
 */
public interface StepObserver {
    void onStepSuccess(Step step);

    void onStepError(Step step, boolean isProcessError);
}
