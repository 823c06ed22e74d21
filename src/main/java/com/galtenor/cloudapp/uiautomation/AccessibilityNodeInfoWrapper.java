package com.galtenor.cloudapp.uiautomation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One node of the remote window tree: {"id", "className", "text", "children": [...]}.
 */
public class AccessibilityNodeInfoWrapper {
    private final JSONObject node;

    AccessibilityNodeInfoWrapper(JSONObject node) {
        this.node = node;
    }

    public long getId() {
        return node.optLong("id");
    }

    public CharSequence getClassName() {
        return node.optString("className");
    }

    public CharSequence getText() {
        return node.optString("text");
    }

    public int getChildCount() {
        JSONArray children = node.optJSONArray("children");
        return children == null ? 0 : children.length();
    }

    public AccessibilityNodeInfoWrapper getChild(int index) {
        JSONArray children = node.optJSONArray("children");
        JSONObject child = children == null ? null : children.optJSONObject(index);
        return child == null ? null : new AccessibilityNodeInfoWrapper(child);
    }
}
