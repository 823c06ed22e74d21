/*
 * Base of a singly linked chain of launch steps. execute does a step's work and calls proceed,
 * possibly later from a callback, to run the next step; a step that never calls proceed stops the
 * chain.
 */
package com.sollevia.daclouddual.main.core.launch.step;

import android.content.Context;

import com.sollevia.daclouddual.main.core.launch.LaunchController;

public abstract class LaunchStep {
    protected Context context;
    protected LaunchController controller;

    private LaunchStep next = null;

    public LaunchStep(Context context, LaunchController controller) {
        this.context = context;
        this.controller = controller;
    }

    public abstract void execute();

    protected void proceed() {
        if (next != null) next.execute();
    }

    /**
     * Walks to the tail and appends there, then returns the head rather than the new node, so
     * chained setNext calls build the list in call order.
     */
    public LaunchStep setNext(LaunchStep next) {
        LaunchStep node = this;
        while (node.next != null) {
            node = node.next;
        }
        node.next = next;
        return this;
    }
}
