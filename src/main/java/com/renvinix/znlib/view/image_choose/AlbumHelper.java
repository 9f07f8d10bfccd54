/*
 * Groups the device's JPEG and PNG images into albums using MediaStore queries.
 * buildImagesBucketList first loads the thumbnail table into thumbnailList, mapping image id to
 * thumbnail path. It then reads images newest first and adds each to the list for its bucket id.
 * The image path is also added as a thumbnail key, so getThumbnail accepts either an id or a path.
 * Both maps are fields and are never cleared, so a second build appends the same images again.
 */
package com.renvinix.znlib.view.image_choose;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册分类辅助类
 *
 */
public class AlbumHelper {
    Context mContext;
    ContentResolver cr;

    /**
     * Keys are image ids as strings and image file paths; values are thumbnail file paths,
     * possibly null.
     */
    HashMap<String, String> thumbnailList = new HashMap<String, String>();
    /**
     * Bucket id to that bucket's images, each list ordered by modification date, newest first.
     */
    HashMap<String, ArrayList<ImageItem>> imageItems = new HashMap<String, ArrayList<ImageItem>>();

    public AlbumHelper(Context context) {
        mContext = context;
        cr = mContext.getContentResolver();

    }

    public HashMap<String, ArrayList<ImageItem>> getImageBuckets() {
        return imageItems;
    }

    private void getThumbnail() {
        String[] projection = {MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                null, null, null);
        getThumbnailColumnData(cursor);
        if (cursor != null)
            cursor.close();
    }

    // get ThumbnailData
    private void getThumbnailColumnData(Cursor cur) {
        // An empty cursor adds nothing; a later row with the same image id overwrites the earlier
        // path.
        if (cur.moveToFirst()) {
            int _id;
            int image_id;
            String image_path;
            int _idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            int image_idColumn = cur
                    .getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                // Get the field values
                _id = cur.getInt(_idColumn);
                image_id = cur.getInt(image_idColumn);
                image_path = cur.getString(dataColumn);

                // The key is the id as a string so it matches the string _id read in
                // buildImagesBucketList.
                thumbnailList.put("" + image_id, image_path);
            } while (cur.moveToNext());
        }
    }

    /**
     * Returns null for an image that had no thumbnail row or before any build has run.
     */
    public String getThumbnail(String idOrPath) {
        return thumbnailList.get(idOrPath);
    }

    public HashMap<String, ArrayList<ImageItem>> buildImagesBucketList() {
        String columns[] = new String[]{Media._ID, Media.BUCKET_ID, Media.PICASA_ID,
                Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE,
                Media.BUCKET_DISPLAY_NAME};
        // 过滤条件
        String selection = "substr(mime_type,1,10)='image/jpeg' or substr(mime_type,1,9)='image/png'";
        // Must run before the image query so thumbnailList.get(_id) below can find thumbnails.
        getThumbnail();
        // 构造游标
        Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, selection,
                null, Media.DATE_MODIFIED + " desc");
        if (cur.moveToFirst()) {
            // 获取指定列的索引
            int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
            int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
            int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
            int photoTitleIndex = cur.getColumnIndexOrThrow(Media.TITLE);
            int photoSizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);
            int bucketDisplayNameIndex = cur
                    .getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
            int picasaIdIndex = cur.getColumnIndexOrThrow(Media.PICASA_ID);

            do {
                String _id = cur.getString(photoIDIndex);
                String name = cur.getString(photoNameIndex);
                String path = cur.getString(photoPathIndex);
                String title = cur.getString(photoTitleIndex);
                String size = cur.getString(photoSizeIndex);
                String bucketName = cur.getString(bucketDisplayNameIndex);
                String bucketId = cur.getString(bucketIdIndex);
                String picasaId = cur.getString(picasaIdIndex);

                ImageItem imageItem = new ImageItem();
                imageItem.imageId = _id;
                imageItem.imagePath = path;
                // Null when the image has no thumbnail row; that null is then also stored under
                // the image path.
                imageItem.thumbnailPath = thumbnailList.get(_id);
                thumbnailList.put(imageItem.imagePath, imageItem.thumbnailPath);
                imageItem.bucketName = bucketName;

                if (bucketId.equals("-1600057695"))
                    System.out.println(111);
                // The first image of a bucket creates its list; later images of that bucket are
                // appended to it.
                if (!imageItems.containsKey(bucketId))
                    imageItems.put(bucketId, new ArrayList<ImageItem>());

                imageItems.get(bucketId).add(imageItem);
            } while (cur.moveToNext());
        }
        if (cur != null)
            cur.close();
        return imageItems;
    }

    /**
     * Looks up the file path for one image id; returns null when the cursor is null or has no
     * matching row.
     */
    String getOriginalImagePath(String image_id) {
        String path = null;
        String[] projection = {Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, projection, Media._ID
                + "=?", new String[]{image_id}, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndex(Media.DATA));
            cursor.close();
        }
        return path;
    }
}
