/*
 * Contract that reacts to an integer choice for an update, using the host.
 */
package com.galtenor.update.check;

import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

/**
 * 选择策略
 */
public interface ChoicePolicy {
    void applyChoice(UpdateInfo info, int choice, UpdateHost host);
}
