/*
 * Shows the configuration result page reached from the link screens with a status extra of
 * CONFIGURE_SUCCESS or CONFIGURE_FAIL. It reads that status, sets the failure image, and its
 * confirm button closes the program stack through ActivityStackControlUtil.finishProgram(0).
 */
package com.renvinix.ixvizo.activity.link;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.BaseActivityIxvizo;
import com.renvinix.znlib.common.ActivityStackControlUtil;

/**
 * 配网成功/失败的页面
 */
public class ConfigNetworkStatus extends BaseActivityIxvizo {

    private ImageView status_img;
    private TextView status_title;
    private TextView status_content;
    private Button confirm_btn;
    public static final int CONFIGURE_SUCCESS = 1;
    public static final int CONFIGURE_FAIL = 2;
    /**
     * Stays -1 until initData reads the status extra, and stays -1 if the extra is missing.
     */
    private int status = -1;

    @Override
    public void initView() {
        setContentView(R.layout.config_network_status);
        status_img = (ImageView) findViewById(R.id.status_img);
        status_content = (TextView) findViewById(R.id.status_content);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);

    }

    @Override
    public void initTitleBar() {
        setLeftButtonDefaultClick();
    }

    @Override
    public void initData() {
        status = getIntent().getIntExtra("status",-1);

        // The failure drawable is set for every status value.
        status_img.setImageResource(R.drawable.link_wrong);
    }

    @Override
    public void initEvent() {
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm closes the program stack rather than returning to the previous screen.
                ActivityStackControlUtil.finishProgram(0);
            }
        });
    }

}
