/*
 * Holds a single public, mutable SetupItem reference named config.
 */
package com.sollevia.daclouddual.main.pay;

import com.sollevia.daclouddual.main.setup.model.SetupItem;

public class ConfigHolder {

    public SetupItem config;
}
