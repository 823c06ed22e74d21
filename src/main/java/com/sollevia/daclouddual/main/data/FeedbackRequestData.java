/*
 * Holds four public strings that together form a feedback request.
 */
package com.sollevia.daclouddual.main.data;

public class FeedbackRequestData {

    public String feedback_type;
    public String qq;
    public String mobile;
    public String content;
}
