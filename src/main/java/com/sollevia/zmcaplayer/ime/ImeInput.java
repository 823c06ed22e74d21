/*
 * EditText whose input connection is wrapped so that a soft keyboard's single-character backspace
 * arrives as DEL key press and release events. Every key event and editor action sent through that
 * connection is reported to an optional KeyActionListener before the wrapped connection handles it
 * as usual.
 */
package com.sollevia.zmcaplayer.ime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 输入法输入框
 */

public class ImeInput extends AppCompatEditText {

    /**
     * Null until setKeyActionListener is called; each callback site checks for null, so without a
     * listener the field behaves like a plain EditText.
     */
    private KeyActionListener keyActionListener;

    public ImeInput(Context context) {
        super(context);
    }

    public ImeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The framework connection is wrapped as mutable, so the overrides below see the calls the
        // input method makes.
        return new KeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    public void setKeyActionListener(KeyActionListener keyActionListener){
        this.keyActionListener = keyActionListener;
    }


    private class KeyInputConnection extends InputConnectionWrapper {

        public KeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A delete of exactly one character before the cursor becomes a DEL press and release.
            // Both go through the overridden sendKeyEvent, so the listener sees two events, and
            // the result is true only if both sends succeed. Any other lengths pass straight
            // through.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean performEditorAction(int editorAction) {
            if (keyActionListener != null){
                keyActionListener.onEditorAction(editorAction);
            }
            return super.performEditorAction(editorAction);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (keyActionListener != null){
                // The listener's first argument receives the key code, not the event's action.
                keyActionListener.onKeyEvent(event.getKeyCode(), event);
            }
            return super.sendKeyEvent(event);
        }
    }

    /**
     * Callbacks receive the editor action id, or the key code together with its event.
     */
    public interface KeyActionListener {
        boolean onEditorAction(int action);
        boolean onKeyEvent(int action, KeyEvent event);
    }
}
