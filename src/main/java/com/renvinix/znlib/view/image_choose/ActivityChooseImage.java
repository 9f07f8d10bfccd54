/*
 * Shows a grid of the images passed in as an extra and lets the user tick several. The adapter
 * reports each change through a listener. The listener stores the checked list and enables the
 * buttons. Pressing OK returns the checked image paths under FIELD_PATH with
 * RESULT_CODE_SELECT_IMGS.
 */
package com.renvinix.znlib.view.image_choose;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.renvinix.znlib.R;
import com.renvinix.znlib.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChooseImage extends BaseActivity implements
        View.OnClickListener {
    /**
     * ActivityChooseAlbum compares against this code to forward the result to its own caller.
     */
    public static int RESULT_CODE_SELECT_IMGS = 21;
    ImageChooseAdapter mAdapter;
    ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
    GridView mImgsGrid;
    Button mPreviewBtn;
    Button mOkBtn;
    ArrayList<ImageItem> mSelectedItems = new ArrayList<ImageItem>();
    int selectedNum = 0;

    public static String INTENT_EXTRAS_IMGS = "imgitems";
    public static String FIELD_PATH = "paths";

    @Override
    public void initView() {
        setContentView(R.layout.widget_image_choose_activity_select_image);
        mImgsGrid = (GridView) findViewById(R.id.imgs);
        mPreviewBtn = (Button) findViewById(R.id.preview_btn);
        mOkBtn = (Button) findViewById(R.id.ok_btn);
        // Both buttons start disabled because nothing is selected yet.
        mOkBtn.setEnabled(false);
        mPreviewBtn.setEnabled(false);
        Intent intent = getIntent();
        // The INTENT_EXTRAS_IMGS extra is required; without it datas is null and the length check
        // throws.
        Object[] datas = (Object[]) intent
                .getSerializableExtra(INTENT_EXTRAS_IMGS);
        for (int i = 0; i < datas.length; i++) {
            imageItems.add((ImageItem) datas[i]);
        }
        mAdapter = new ImageChooseAdapter(this, imageItems,
                new ImageChooseAdapter.OnImageSelectChangeListener() {
                    @Override
                    public void onSelectChange(int id, boolean isSelected,
                                               ArrayList<ImageItem> checkedItems) {
                        // Holds the adapter's own checked list rather than a copy. Buttons are
                        // enabled only for one or more items, and the label shows the count, e.g.
                        // three picks give "确定(3)".
                        mSelectedItems = checkedItems;
                        selectedNum = checkedItems.size();
                        if (selectedNum == 0) {
                            mOkBtn.setEnabled(false);
                            mPreviewBtn.setEnabled(false);
                            mOkBtn.setText("确定");
                        } else {
                            mOkBtn.setEnabled(true);
                            mPreviewBtn.setEnabled(true);
                            mOkBtn.setText("确定(" + selectedNum + ")");
                        }
                    }
                });
        mImgsGrid.setAdapter(mAdapter);
    }

    @Override
    public void initTitleBar() {
        setTitle("选择图片");
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Only the OK button is wired to onClick here.
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            // Paths are collected in the order the adapter keeps the checked items.
            ArrayList<String> paths = new ArrayList<String>();
            for (ImageItem item : mSelectedItems) {
                paths.add(item.imagePath);
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra(FIELD_PATH, paths);
            setResult(RESULT_CODE_SELECT_IMGS, intent);
            finish();
        }
    }

    @Override
    public void onDataBinding(JSONObject object, int tag) throws JSONException {

    }

    @Override
    public void onDataBinding(JSONArray array, int tag) throws JSONException {

    }

    @Override
    public void onError(JSONObject e) {

    }
}
