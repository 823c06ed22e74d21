package com.zero.support.common.component;

import androidx.lifecycle.ViewModel;

/**
 * Base of the view models that a screen's components (adapters, callbacks) share.
 */
public class BaseComponent extends ViewModel {
}
