package com.ixvizo.questionfeedback.entity;

import com.ixvizo.questionfeedback.view.pickerview.PickerView;

import java.util.List;

/** A question category and its sub-categories. */
public class ClassifyEntity implements PickerView.PickerItem {
    private int id;
    private String name;
    private List<SmallClassifyEntity> subs;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SmallClassifyEntity> getSubs() {
        return subs;
    }

    @Override
    public String getText() {
        return name;
    }
}
