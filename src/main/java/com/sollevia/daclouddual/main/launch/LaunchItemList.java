package com.sollevia.daclouddual.main.launch;

import com.sollevia.daclouddual.main.setup.model.SetupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for the launch entries so they can be posted as one LiveData value.
 */
public class LaunchItemList {
    public List<SetupItem> items = new ArrayList<>();
}
