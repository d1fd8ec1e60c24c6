/*
 * Checks that a Step reports only once an observer is set: a success sent before setStepObserver
 * reaches no one, and later success and error calls reach the observer with the step's name and
 * the process-error flag.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StepTest {

    @Test
    public void aStepReportsItsOutcomeToItsObserverOnly() {
        final List<String> heard = new ArrayList<>();
        Step step = new Step("unzip") {
        };
        // No observer is set yet, so this call must neither throw nor be delivered later.
        step.notifyStepSuccess();
        step.setStepObserver(new StepObserver() {
            @Override
            public void onStepSuccess(Step step) {
                heard.add(step.getStepName() + " ok");
            }

            @Override
            public void onStepError(Step step, boolean isProcessError) {
                heard.add(step.getStepName() + " failed " + isProcessError);
            }
        });
        step.notifyStepSuccess();
        step.notifyStepError(true);
        assertEquals(Arrays.asList("unzip ok", "unzip failed true"), heard);
    }
}
