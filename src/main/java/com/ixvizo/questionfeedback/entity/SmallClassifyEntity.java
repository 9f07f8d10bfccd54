package com.ixvizo.questionfeedback.entity;

import com.ixvizo.questionfeedback.view.pickerview.PickerView;

/** A sub-category of a question category. */
public class SmallClassifyEntity implements PickerView.PickerItem {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getText() {
        return name;
    }
}
