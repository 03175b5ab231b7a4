package org.telegram.ui.Components;

/**
 * Stand-in for the client framework's AdjustPanLayoutHelper: whether a screen moves its content
 * with the soft keyboard.
 */
public class AdjustPanLayoutHelper {

    private boolean enabled = true;

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
