/*
 * Serializable record for one image: its id, thumbnail and full paths, bucket name and a selection
 * flag.
 */
package com.renvinix.znlib.view.image_choose;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
    public String  bucketName;
    private static final long serialVersionUID = 1638084023999131799L;
}
