/*
 * Reuses AliWebViewActivity's behaviour unchanged under a separate activity class name.
 */
package com.galtenor.kxqp.ui;

public class PayWebViewActivity extends AliWebViewActivity {

}
