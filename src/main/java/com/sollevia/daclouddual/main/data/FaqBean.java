package com.sollevia.daclouddual.main.data;

/**
 * One question of the FAQ page with its answer; the id keys its unfolded state.
 */
public class FaqBean {
    public int id;
    public String title;
    public String desc;

    public FaqBean(int id, String title, String desc) {
        this.id = id;
        this.title = title;
        this.desc = desc;
    }
}
