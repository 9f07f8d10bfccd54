package com.renvinix.ixvizo.model;

import java.io.Serializable;

/**
 * One row of a music list: its number, the file name shown and whether it is chosen. Screens
 * hand lists of these on in intents, hence Serializable.
 */
public class MusicItem implements Serializable {
    private int id;
    private String text;
    private boolean checked;

    public MusicItem(int id, String text, boolean checked) {
        this.id = id;
        this.text = text;
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
