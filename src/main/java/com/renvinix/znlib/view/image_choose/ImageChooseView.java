/*
 * Displays a grid of chosen image paths followed by one extra cell that holds an add button. On
 * construction a background thread scans the device albums through AlbumHelper and then posts to a
 * handler. Only then is the adapter created and attached, so the grid shows nothing until the scan
 * finishes. Tapping a thumbnail opens ImageChoosePhotoPopupWindow at that position and hands it
 * the live path list, so deletes made there change this grid's data directly. With a wrap_content
 * height, the grid asks for the full height of all its rows.
 */
package com.renvinix.znlib.view.image_choose;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renvinix.znlib.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ImageChooseView extends GridView {
    /**
     * Live list of selected paths. It is shared with the popup, returned by getImgUris, and
     * accepts duplicates.
     */
    ArrayList<String> mOrigBmpUris = new ArrayList<String>();
    BitmapCache bitmapCache = new BitmapCache();
    Context mContext;
    ImageItemAdapter mAdapter;
    AlbumHelper albumHelper;
    Handler myHandler;

    public ImageChooseView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ImageChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ImageChooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        albumHelper = new AlbumHelper(mContext);

        // The no-argument Handler binds to the looper of the thread running init, normally the UI
        // thread, so setAdapter runs there and not on the scan thread.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                mAdapter = new ImageItemAdapter();
                ImageChooseView.this.setAdapter(mAdapter);

            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {

                // The scan has to finish before the adapter exists, because getView asks
                // albumHelper for thumbnails.
                albumHelper.buildImagesBucketList();

                myHandler.sendEmptyMessage(0);

            }
        }).start();

    }

    public void addImgs(String[] imgs) {
        for (String img : imgs) {
            addImg(img);
        }
    }

    public void addImgs(List<String> imgs) {
        for (String img : imgs) {
            addImg(img);
        }
    }

    /**
     * Ignores null. Otherwise the path is URL-decoded as UTF-8 before it is stored, so "%20"
     * becomes a space.
     */
    public void addImg(String origBmpUri) {
        if (origBmpUri != null) {
            try {
                origBmpUri = URLDecoder.decode(origBmpUri, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            mOrigBmpUris.add(origBmpUri);
            // the adapter is created once the album scan finishes and then reads the list itself
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later adds and popup deletes and can
     * change it themselves.
     */
    public List<String> getImgUris() {
        return this.mOrigBmpUris;
    }

    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap,
                Object... params) {
            // Skips the update when the view or bitmap is missing or the first extra argument is
            // null. The cast expects that argument to be a String.
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];

                if (url != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can carry. AT_MOST with that size lets GridView measure every row instead of a
        // limited height.
        if (this.getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public class ImageItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One cell more than there are paths, and the last cell is the add button. An empty
            // list gives a single cell.
            return mOrigBmpUris == null ? 1 : mOrigBmpUris.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The button cell never gets a tag. If it is later recycled for an image position, the
            // null-tag check below inflates a fresh item view instead of reading a missing holder.
            if (position == getCount() - 1) {

                convertView = View.inflate(mContext,
                        R.layout.widget_image_choose_img_btn, null);

            } else {
                ViewHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(mContext,
                            R.layout.widget_image_choose_item_imgseled, null);

                    ImageView img = (ImageView) convertView
                            .findViewById(R.id.img);
                    holder.img = img;

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // A new listener is set on every bind, because a recycled view may have belonged
                // to another position.
                holder.img
                        .setOnClickListener(new OnPhotoClickListener(
                                position));

                // Only the path part of the URI is passed on, both to the thumbnail lookup and to
                // the cache.
                Uri u = Uri.parse(mOrigBmpUris.get(position));
                String p = u.getPath();
                bitmapCache.displayBmp(holder.img,
                        albumHelper.getThumbnail(p), p, callback);
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView img;
        }

        class OnPhotoClickListener implements OnClickListener {
            int index;

            public OnPhotoClickListener(int index) {
                this.index = index;
            }

            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);

                // The popup gets the thumbnail where AlbumHelper has one and the original path
                // otherwise. The original list goes in as the second list, so a delete in the
                // popup removes the entry from this grid's own data.
                ArrayList<String> temp = new ArrayList<String>();
                for (String uri : mOrigBmpUris) {
                    String thumbUri = albumHelper.getThumbnail(uri);
                    if (thumbUri == null) {
                        temp.add(uri);
                    } else {
                        temp.add(thumbUri);
                    }
                }

                ImageChoosePhotoPopupWindow popupWnd = new ImageChoosePhotoPopupWindow(
                        mContext, temp, mOrigBmpUris, location, index);
                popupWnd.setOnImageDelListener(new ImageChoosePhotoPopupWindow.OnImageDelListener() {

                    @Override
                    public void onImageDel(int position) {
                        // The popup has already shortened the shared list, so refreshing is enough
                        // to drop the deleted cell.
                        mAdapter.notifyDataSetChanged();
                    }
                });
                popupWnd.show();
            }
        }

    }

}
