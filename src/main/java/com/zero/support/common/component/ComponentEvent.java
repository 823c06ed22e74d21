package com.zero.support.common.component;

/**
 * An event a component's view model sends to its screen.
 */
public class ComponentEvent {
}
