package com.ui.dialog;

/**
 * Custom Alert Dialog
 */
public interface Dialog {
    /**
     * set dialog title
     */
    Dialog setTitle(String title);

    /**
     * set dialog button text
     */
    Dialog setBtnText(String btnText);

    /**
     * Sets the text of the second button and returns the dialog for chaining.
     */
    Dialog setBtnText2(String btnText);
}
