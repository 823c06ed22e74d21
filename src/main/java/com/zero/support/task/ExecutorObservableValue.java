/*
 * An ObservableValue that routes value deliveries and observer registrations through an executor.
 * By default that is the immediate executor, which runs them inline. dispatchValue and
 * attachObserver each wrap the call in a NotifyTask, and the task's run calls the base class
 * updateValue or registerObserver. With a posting executor, a value or a registration takes effect
 * later, in the order the executor runs its tasks.
 */
package com.zero.support.task;

import java.util.concurrent.Executor;

public class ExecutorObservableValue<T> extends ObservableValue<T> {
    private Executor executor;

    public ExecutorObservableValue() {
        this(AppExecutors.getImmediateExecutor());
    }

    public ExecutorObservableValue(Executor executor) {
        this.executor = executor;
    }

    @Override
    protected void dispatchValue(Observer<T> target, Object value, int version) {
        executor.execute(new NotifyTask(target, value, version, false, false));
    }


    @Override
    protected synchronized void attachObserver(Observer<T> target, boolean removeOnNextNotify) {
        // For an attach task, value and version are placeholders; only target and
        // removeOnNextNotify are used.
        executor.execute(new NotifyTask(target, null, 0, removeOnNextNotify, true));
    }

    protected void updateValueSync(Observer<T> target, Object value, int version) {
        super.updateValue(target, value, version);
    }

    protected void attachObserverSync(Observer<T> target, boolean removeOnNextNotify) {
        super.registerObserver(target, removeOnNextNotify);
    }

    private class NotifyTask implements Runnable {
        private final Observer<T> target;
        private final Object value;
        private final int version;
        /**
         * Chooses between registration and delivery in run. attach carries removeOnNextNotify for
         * registration.
         */
        private final boolean isAttachTask;
        private final boolean attach;

        /**
         * The attach flag comes before isAttachTask here, so callers pass removeOnNextNotify
         * fourth and true or false for the task kind fifth.
         */
        public NotifyTask(Observer<T> target, Object value, int version, boolean attach, boolean isAttachTask) {
            this.target = target;
            this.value = value;
            this.version = version;
            this.attach = attach;
            this.isAttachTask = isAttachTask;
        }


        @Override
        public void run() {
            if (isAttachTask){
                attachObserverSync(target,attach);
            }else {
                updateValueSync(target, value, version);
            }
        }
    }
}
