package com.zero.support.common.widget.recycler.manager;

/**
 * Marks the adapters whose items a data manager supplies.
 */
public interface ManagedAdapter {
}
