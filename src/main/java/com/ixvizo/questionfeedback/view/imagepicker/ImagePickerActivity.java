/*
 * Lets the user check media files on the device and returns their paths. onCreate reads the
 * options through ImagePicker's static getters, fills paths from the media store and puts
 * preselected ones in front. show then builds the rows, with an optional camera row first; path i
 * sits at row i plus that offset, which show and picked both use. A camera photo is saved to the
 * cache directory, put first, and the list is rebuilt.
 */
package com.ixvizo.questionfeedback.view.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvizo.questionfeedback.R;
import com.ixvizo.questionfeedback.view.imagepicker.utils.ImagePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the pictures (and videos) on the device, newest first, for picking up to the maximum count;
 * with the camera row a new photo is taken. Done returns the picked paths as "selectItems".
 */
public class ImagePickerActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;
    /**
     * Row order without the camera row: images then videos, each newest first, with preselected
     * paths the query did not return in front.
     */
    private final List<String> paths = new ArrayList<>();
    private ListView list;
    private boolean camera;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        Intent in = getIntent();
        camera = ImagePicker.showCamera(in);
        maxCount = ImagePicker.maxCount(in);
        ((TextView) findViewById(R.id.picker_title)).setText(ImagePicker.title(in));
        list = (ListView) findViewById(R.id.picker_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayList<String> selected = in.getStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES);
        if (ImagePicker.showImage(in)) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImagePicker.filterGif(in));
        }
        if (ImagePicker.showVideo(in)) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false);
        }
        if (selected != null) {
            for (String s : selected) {
                // Prepending keeps a selection the query did not return; empty strings and
                // duplicates are skipped so each path has one row.
                if (!s.isEmpty() && !paths.contains(s)) paths.add(0, s);
            }
        }
        show(selected);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (camera && position == 0) {
                list.setItemChecked(0, false);
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } else if (picked().size() > maxCount) {
                list.setItemChecked(position, false);
                Toast.makeText(this, getString(R.string.picker_max, maxCount), Toast.LENGTH_SHORT).show();
            }
        });
        ((Button) findViewById(R.id.picker_confirm)).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, picked()));
            finish();
        });
    }

    private void query(Uri uri, boolean noGif) {
        String[] cols = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        try (Cursor c = getContentResolver().query(uri, cols, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                // Skips null paths, files that no longer exist and, when noGif is set, image/gif
                // rows; a resolver exception keeps whatever was added before it.
                if (path != null && !(noGif && "image/gif".equals(c.getString(1))) && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no media store to read
        }
    }

    private void show(List<String> selected) {
        List<String> rows = new ArrayList<>();
        if (camera) rows.add(getString(R.string.picker_camera));
        for (String p : paths) rows.add(new File(p).getName());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        int offset = camera ? 1 : 0;
        for (int i = 0; i < paths.size(); i++) {
            list.setItemChecked(i + offset, selected != null && selected.contains(paths.get(i)));
        }
    }

    private ArrayList<String> picked() {
        ArrayList<String> out = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        int offset = camera ? 1 : 0;
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i + offset)) out.add(paths.get(i));
        }
        return out;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null) return;
        // Without an output file the capture intent returns only a small bitmap under data, which
        // is saved here as a JPEG at quality 90.
        Bitmap photo = (Bitmap) data.getParcelableExtra("data");
        if (photo == null) return;
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return;
        }
        // Checked paths are read before the new photo shifts every row down one, and show
        // re-checks them by path. The photo is checked only if room is left: with maxCount 1 and
        // one path already picked, it is listed unchecked.
        ArrayList<String> selected = picked();
        paths.add(0, file.getAbsolutePath());
        if (selected.size() < maxCount) selected.add(file.getAbsolutePath());
        show(selected);
    }
}
