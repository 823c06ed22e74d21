package com.mibelor.masteraid.core;

/**
 * One question of the help lists: its title, its answer, and whether the answer is shown.
 */
public class ConsultItem {
    private CharSequence title;
    private CharSequence content;
    private boolean expanded;

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
