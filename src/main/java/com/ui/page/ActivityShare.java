/*
 * Shows a QR code encoding the share string for the current device together with a friend name
 * taken from the intent. initData builds the string with ScanQRCodeUtil, renders it through
 * generateQRCode and bitMatrix2Bitmap, and shows it beside the device name. If sharing is not
 * possible, it shows a toast and finishes instead. Both the return button and a SHARE_SUCCESS
 * broadcast call ActivityStackControlUtil.kill(2), and finish releases the bitmap.
 */
package com.ui.page;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ui.commonui.BaseControlActivity;
import com.ui.commonui.R;
import com.ui.crons.BroadTag;
import com.ui.helper.LogAnaHelper;
import com.renvinix.znlib.util.ActivityStackControlUtil;
import com.renvinix.znlib.util.DisplayUtil;
import com.renvinix.znlib.util.MyToast;

import sdk.util.ScanQRCodeUtil;

public class ActivityShare extends BaseControlActivity {

    private ImageView iv;
    private TextView mDevName;
    private Button returnBtn;
    private TextView test_txt;
    /**
     * The bitmap is kept so that finish can recycle it. It is null when encoding failed or after
     * recycling.
     */
    private Bitmap qrcode;

    @Override
    public void initView() {
        setContentView(R.layout.activity_share);
        iv = (ImageView) findViewById(R.id.qr_code);
        mDevName = (TextView) findViewById(R.id.dev_name);
        returnBtn = (Button) findViewById(R.id.returns_btn);
    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        super.initData();
        String fri_name = getIntent().getStringExtra("fri_name");
        // The friend name is encoded into the share string together with the device.
        String data = ScanQRCodeUtil.ShareDevice(baseDevice, fri_name);
        if (data == null) {
            MyToast.showShort(R.string.sd_tip_cannot_be_shared);
            finish();
        } else {
            qrcode = generateQRCode(data);
            iv.setImageBitmap(qrcode);
            LogAnaHelper.print(R.string.log_share_device);
            mDevName.setText(baseDevice.getAucDesc());
        }
    }

    @Override
    public void initEvent() {
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same call is made when the SHARE_SUCCESS data change arrives.
                ActivityStackControlUtil.kill(2);
            }
        });
    }

    @Override
    protected void cmdCallBack(int tag) {

    }

    private Bitmap bitMatrix2Bitmap(final BitMatrix matrix) {
        final int w = matrix.getWidth();
        final int h = matrix.getHeight();
        // The array holds one color int per pixel, in the row-major order that setPixels reads
        // with a stride of w.
        final int[] rawData = new int[w * h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j)) {
                    color = Color.BLACK;
                }
                // i is the column and j is the row, so pixel (x, y) is stored at x + y*w. In a
                // 400-wide matrix, (3, 2) lands at index 803.
                rawData[i + (j * w)] = color;
            }
        }
        // RGB_565 is enough because only black and white are drawn, and it uses half the memory of
        // ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /****
     * 生成二维码
     *
     * @param content
     */
    private Bitmap generateQRCode(String content) {
        Bitmap bm = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // Width and height are both 200 dp converted to pixels, so the matrix and bitmap are
            // square.
            BitMatrix matrix = writer.encode(content,
                    BarcodeFormat.QR_CODE,
                    DisplayUtil.dip2px(200),
                    DisplayUtil.dip2px(200));
            bm = bitMatrix2Bitmap(matrix);
        } catch (WriterException e) {
            // On a WriterException the method returns null, and setImageBitmap(null) then leaves
            // the image view empty.
            e.printStackTrace();
        }
        return bm;
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        if (tag == BroadTag.SHARE_SUCCESS) {
            ActivityStackControlUtil.kill(2);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The view is cleared before recycling so it never draws a recycled bitmap. The null and
        // isRecycled checks make repeated calls harmless.
        if (null != qrcode && !qrcode.isRecycled()) {
            iv.setImageBitmap(null);
            qrcode.recycle();
            qrcode = null;
        }
    }

}
