/*
 * Base screen for editing one short text value, taken from the intent extras "data", "title" and
 * "hintcontent". Subclasses supply the right title-bar button's text and the handler it runs,
 * while the left button only closes the page. validate checks the trimmed text and shows a red
 * single-button dialog on the first rule that fails; otherVal is the overridable character rule.
 */
package com.ui.page;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ui.commonui.BaseControlActivity;
import com.ui.commonui.R;
import com.ui.dialog.helper.SingleButtonRed;
import com.renvinix.znlib.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import beacon.ixvizo.com.bluetoothsdk.utils.ByteUtil;

public abstract class BaseSingleEdit extends BaseControlActivity {

    public static final int SINGLE_EDIT_REQ = 0x63;
    protected EditText shareNameEdt;

    private String oriStr;
    private String title;
    private String hintContent;

    @Override
    public void initView() {
        setContentView(R.layout.activity_share_device);
        shareNameEdt = (EditText) findViewById(R.id.share_device_name);
    }

    @Override
    public void initData() {
        super.initData();
        oriStr = getIntent().getStringExtra("data");
        title = getIntent().getStringExtra("title");
        hintContent = getIntent().getStringExtra("hintcontent");
        // With no data extra the field starts empty; otherwise the cursor is placed after the
        // given text.
        if (!TextUtils.isEmpty(oriStr)) {
            shareNameEdt.setText(oriStr);
            shareNameEdt.setSelection(oriStr.length());
        }
        if(!TextUtils.isEmpty(hintContent)){
            shareNameEdt.setHint(hintContent);
        }
    }

    @Override
    public void initTitleBar() {
        if (!TextUtils.isEmpty(title)) setTitle(title);
        setLeftButtonClick(getString(R.string.cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightButtonClick(getRightBtnTxt(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler();
            }
        });
    }

    /**
     * Checks the trimmed text in order and stops at the first failure: empty, then longer than 14
     * bytes by ByteUtil.StringTobyte, then otherVal. It returns true only if all three pass.
     */
    protected boolean validate() {
        boolean result = true;
        String name = shareNameEdt.getText().toString().trim();
        if (StringUtil.isNullString(name)) {
            new SingleButtonRed(this, R.string.rename_dialog_nameempty).show();
            result = false;
        } else if (ByteUtil.StringTobyte(name).length > 14) {
            new SingleButtonRed(this, R.string.rename_dialog_nametolong).show();
            result = false;
        } else if (otherVal(name)) {
            new SingleButtonRed(this, R.string.rename_dialog_specialchar).show();
            result = false;
        }
        return result;
    }

    /**
     * Returns true to reject. The default allows only ASCII letters, digits and characters from
     * U+4E00 to U+9FA5, at least one of them, so "ab_1" is rejected because of the underscore.
     */
    protected boolean otherVal(String name) {
        String regEx = "^[a-zA-Z0-9\u4e00-\u9fa5]+$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(name);
        return !m.matches();
    }

    protected abstract String getRightBtnTxt();

    protected abstract void handler();

}
