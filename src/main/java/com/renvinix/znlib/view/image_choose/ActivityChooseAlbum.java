/*
 * Lists image albums and relays the user's picture choice back to its caller. initView reads the
 * usage mode and binds an adapter to the shared imgBucketItems map. It then posts a task that
 * fills that map from AlbumHelper. Tapping an album opens ActivityChooseImage with that album's
 * items. A result carrying the select code is forwarded unchanged through setResult and this
 * activity closes.
 */
package com.renvinix.znlib.view.image_choose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvinix.znlib.R;
import com.renvinix.znlib.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChooseAlbum extends BaseActivity implements
        View.OnClickListener {
    ListView mAlbumListView;
    AlbumItemAdapter mAdapter;
    HashMap<String, ArrayList<ImageItem>> imgBucketItems = new HashMap<String, ArrayList<ImageItem>>();
    AlbumHelper albumHelper;
    private int mUsageForWhat;

    // 使用途径,普通占位符，文章上标题封面
    public static String FIELD_USAGE = "usage";
    /**
     * Usage values read from the FIELD_USAGE extra; USAGE_PHOTO_WIDGET is the default when no
     * extras exist.
     */
    public static final int USAGE_PHOTO_WIDGET = 0;
    public static final int USAGE_POST_CONTENT = 1;

    @Override
    public void initView() {
        setContentView(R.layout.widget_image_choose_activity_select_album);
        mUsageForWhat = USAGE_PHOTO_WIDGET;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUsageForWhat = bundle.getInt(FIELD_USAGE, USAGE_PHOTO_WIDGET);
        }
        mAlbumListView = (ListView) findViewById(R.id.album_list);
        albumHelper = new AlbumHelper(this);
        // The posted task runs after initView returns, so mAdapter, assigned below, is already set
        // when it calls notifyDataSetChanged; the media query still runs on the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, ArrayList<ImageItem>> datas = albumHelper
                        .buildImagesBucketList();
                imgBucketItems.clear();
                imgBucketItems.putAll(datas);
                mAdapter.notifyDataSetChanged();
            }
        });
        // The adapter gets the same map instance, so the clear/putAll in the posted task shows up
        // after notifyDataSetChanged.
        mAdapter = new AlbumItemAdapter(this, imgBucketItems);
        mAlbumListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        mAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                // The row position becomes a bucket key by copying the key set in iteration order;
                // the tapped album matches only if the adapter orders rows the same way.
                Set<String> buckets = imgBucketItems.keySet();
                List<String> bucks = new ArrayList<>();
                bucks.addAll(buckets);
                String bucketName = bucks.get(position);
                ArrayList<ImageItem> imgItems = imgBucketItems.get(bucketName);
                Intent intent = new Intent();
                // The items travel as an Object[] extra; ActivityChooseImage reads it with
                // getSerializableExtra and casts each element back to ImageItem.
                intent.putExtra(ActivityChooseImage.INTENT_EXTRAS_IMGS,
                        imgItems.toArray());
                intent.setClass(ActivityChooseAlbum.this,
                        ActivityChooseImage.class);
                // Request code 1 is the only one handled in onActivityResult.
                startActivityForResult(intent, 1);
                ActivityChooseAlbum.this.overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imagedata) {
        switch (requestCode) {
            case 1:
                // Any other result code, such as leaving without confirming, keeps this album list
                // open; the switch has only a default branch, so every usage finishes.
                if (resultCode == ActivityChooseImage.RESULT_CODE_SELECT_IMGS) {
                    setResult(ActivityChooseImage.RESULT_CODE_SELECT_IMGS,
                            imagedata);
                    switch (mUsageForWhat) {

                        default:
                            finish();
                    }
                }
                break;
            default:
                return;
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
