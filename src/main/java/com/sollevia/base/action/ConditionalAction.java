/*
 * Wraps an Action so that execute() runs it only when a condition allows; ViewClicks and
 * TextStyler call execute() from click handlers.
 */
package com.sollevia.base.action;

/**
 * 带条件判断的回调
 *
 * @param <T> 参数类型
 */
public class ConditionalAction<T> {
    /**
     * 无参回调
     */
    private Action action;
    /**
     * 条件判断
     */
    private Supplier<Boolean> condition;

    public ConditionalAction(Action action) {
        this.action = action;
    }

    /**
     * 检查条件是否满足
     *
     * @return 条件是否满足
     */
    private boolean checkCondition() {
        // A missing condition counts as satisfied, so the action runs.
        if (condition == null) {
            return true;
        } else {
            return condition.get();
        }
    }

    /**
     * 执行
     */
    public void execute() {
        if (this.action != null && checkCondition()) {
            this.action.call();
        }
    }
}
