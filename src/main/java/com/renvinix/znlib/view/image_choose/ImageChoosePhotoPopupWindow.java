/*
 * Shows a full-screen popup that pages through a list of local image paths and lets the user
 * delete the current one. The two path lists are kept by reference, so a delete shortens the
 * caller's lists too, and the registered listener then gets the removed position. After each
 * change the pager adapter rebuilds every page, and the popup closes itself once no image is left.
 * show needs an Activity context, because it anchors the popup to that activity's decor view.
 */
package com.renvinix.znlib.view.image_choose;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.renvinix.znlib.R;
import com.renvinix.znlib.view.LoadingImageView;
import com.renvinix.znlib.view.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class ImageChoosePhotoPopupWindow extends PopupWindow implements
        View.OnClickListener, PopupWindow.OnDismissListener {
    private Context mContext;
    Button mBackBtn, mDelBtn;
    View mBgView;
    ViewPager mPhotoPager;
    ArrayList<String> mImgUris = new ArrayList<String>();
    /**
     * Kept index-aligned with mImgUris: every delete removes the same position from both lists.
     */
    ArrayList<String> mOImgUris = new ArrayList<String>();
    PhotoPagerAdapter mAdapter;
    Animation mBgAnim;
    PhotoViewAttacher attacher;
    /**
     * Page selected when show runs.
     */
    int index;
    int[] mOrigLocation;
    OnImageDelListener mListener;

    public ImageChoosePhotoPopupWindow(Context context,
            ArrayList<String> imgUris, ArrayList<String> oImgUris,
            int[] origLocation) {
        // Opens on the first page.
        this(context, imgUris, oImgUris, origLocation, 0);

    }

    public ImageChoosePhotoPopupWindow(Context context,
            ArrayList<String> imgUris, ArrayList<String> oImgUris,
            int[] origLocation, int index) {
        super(context);
        this.setOnDismissListener(this);
        this.mContext = context;
        this.mOrigLocation = origLocation;
        this.mImgUris = imgUris;
        this.mOImgUris = oImgUris;
        this.index = index;
        initView();
    }

    public void setOnImageDelListener(OnImageDelListener listener) {
        this.mListener = listener;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View root = inflater.inflate(
                R.layout.widget_image_choose_popup_img_sel_photo, null);

        mBackBtn = (Button) root.findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);

        mDelBtn = (Button) root.findViewById(R.id.del_btn);
        mDelBtn.setOnClickListener(this);

        mBgView = root.findViewById(R.id.bgview);
        mPhotoPager = (ViewPager) root.findViewById(R.id.photo_pager);
        mAdapter = new PhotoPagerAdapter();

        mPhotoPager.setAdapter(mAdapter);

        // 设置弹窗大小
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹窗可触
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // 创建一个BitmapDrawable背景来实现点击弹窗外区域让弹窗消失
        this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
                (Bitmap) null));

        mBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
        mBgAnim.setDuration(500);

        this.setContentView(root);
    }

    public void show() {
        // 显示弹窗
        mBgView.startAnimation(mBgAnim);
        // The page is selected before showing so the popup opens on the requested image rather
        // than on page 0.
        mPhotoPager.setCurrentItem(index);
        // The cast throws ClassCastException if the popup was built with a context that is not an
        // Activity.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            this.dismiss();
        } else if (id == R.id.del_btn) {
            // The pager's current item does not move until the adapter is notified. Both removals
            // and the listener callback therefore use the same index: deleting page 2 of three
            // removes element 2 from each list and reports 2.
            mImgUris.remove(mPhotoPager.getCurrentItem());
            mOImgUris.remove(mPhotoPager.getCurrentItem());
            if (mListener != null) {
                mListener.onImageDel(mPhotoPager.getCurrentItem());
            }

            // If images remain, the adapter's POSITION_NONE makes the pager drop and re-create
            // every page, so the removed one disappears. If none remain, the popup closes instead
            // of showing an empty pager.
            if (mImgUris.size() > 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                this.dismiss();
            }
        }
    }

    @Override
    public void onDismiss() {
        if (attacher != null) {
            attacher.cleanup();
        }
    }

    /**
     * Scrolls back to the first page and fades the pager out over 200 ms. The popup is dismissed
     * only when the fade ends, so the animation stays visible.
     */
    public void dismissAnim() {
        mPhotoPager.setCurrentItem(0, true);
        Animation anim = AnimationUtils.loadAnimation(mContext,
                R.anim.alpha_out);
        anim.setDuration(200);
        mPhotoPager.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageChoosePhotoPopupWindow.this.dismiss();

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mImgUris == null ? 0 : mImgUris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, which forces a full rebuild on
            // notifyDataSetChanged; this is what lets a delete take effect.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {

            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(
                    R.layout.widget_image_choose_item_popup_photo, null);

            LoadingImageView iv = (LoadingImageView) view
                    .findViewById(R.id.photo);

            // Builds a file URI from the stored path so Glide loads the image from local storage.
            Glide.with(mContext).load("file://" + mImgUris.get(position).toString()).into(iv);

            ((ViewPager) container).addView(view, 0);

            // The inflated page itself is the key object, which is why isViewFromObject compares
            // by identity and destroyItem removes it directly.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Called after a delete with the pager index that was removed from both lists; by then both
     * lists are already one shorter.
     */
    public interface OnImageDelListener {
        public void onImageDel(int position);
    }
}
