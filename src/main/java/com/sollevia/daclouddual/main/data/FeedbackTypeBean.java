/*
 * Holds a feedback type's id and name as two public strings.
 */
package com.sollevia.daclouddual.main.data;

public class FeedbackTypeBean {
    public String id;
    public String name;
}
