/*
 * Shows a bottom consent dialog whose tip text embeds two tappable policy links, next to separate
 * privacy and user-agreement views and confirm and cancel controls. createDialog builds a
 * non-cancelable instance, and the caller attaches an OnclickListener and shows it. Then onCreate
 * inflates the layout, builds the tip through setProtocol and wires the clicks. Every link route,
 * in the tip or on its own view, ends in forwardProtocol, which opens ProtocolActivity with a
 * title and an address.
 */
package com.renvinix.ixvizo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.ProtocolActivity;

public class ProtocolDialog extends Dialog {

    /**
     * Filled in onCreate before setProtocol runs; setProtocol does nothing if the layout lacks
     * this view.
     */
    private TextView mTvTip;

    /**
     * Optional: each click checks it for null, so the dialog still works without a listener.
     */
    private OnclickListener clickListener;

    /**
     * Returns this so it can be chained after createDialog.
     */
    public ProtocolDialog onClickListener(OnclickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public interface OnclickListener {
        void onConfirm();

        void onCancel();
    }

    public ProtocolDialog(Context context) {
        super(context);
    }

    public ProtocolDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocol);
        Button mBtConfirm = (Button) findViewById(R.id.bt_get);
        mTvTip = (TextView) findViewById(R.id.tv_protocol_tip);
        setProtocol();
        mBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm dismisses before notifying, so the listener runs while the dialog is
                // already closing.
                dismiss();
                if (clickListener != null){
                    clickListener.onConfirm();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only notifies, and the dialog stays open unless the listener dismisses
                // it, because createDialog disables back and outside-touch closing.
                if (clickListener != null){
                    clickListener.onCancel();
                }
            }
        });
        findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardProtocol(getContext().getString(R.string.privacy_title), "https://appresource.vendor.example/smartlight/vat/zh-cn/");
            }
        });
        findViewById(R.id.tv_user_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardProtocol(getContext().getString(R.string.user_protocol_title), "https://iot-download.vendor.example/smarthome/clause");
            }
        });
    }

    private void setProtocol() {
        if (mTvTip != null) {
            SpannableStringBuilder mBuilder = new SpannableStringBuilder(getContext().getString(R.string.protocol_part_one));
            SpannableString spannable = new SpannableString(getContext().getString(R.string.privacy));
            // The clickable range skips the first and last characters, while the colour covers the
            // whole string: a 6-character string is clickable only from index 1 to 5. The string
            // needs at least two characters, or the range would end before it starts.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    forwardProtocol(getContext().getString(R.string.privacy_title), "https://appresource.vendor.example/smartlight/vat/zh-cn/");
                }
            }, 1, spannable.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1fa1f5")), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBuilder.append(spannable);
            // The tip is assembled in order as part one, privacy link, joiner, user-agreement
            // link, part two.
            mBuilder.append(getContext().getString(R.string.and));

            SpannableString spannableSecond = new SpannableString(getContext().getString(R.string.user_protocol));
            spannableSecond.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    forwardProtocol(getContext().getString(R.string.user_protocol_title), "https://iot-download.vendor.example/smarthome/clause");
                }
            }, 1, spannableSecond.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableSecond.setSpan(new ForegroundColorSpan(Color.parseColor("#1fa1f5")), 0, spannableSecond.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBuilder.append(spannableSecond);
            mBuilder.append(getContext().getString(R.string.protocol_part_two));
            // Without LinkMovementMethod, the ClickableSpans would not receive taps.
            mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
            mTvTip.setText(mBuilder);
            // A fully transparent ARGB colour, so a tapped link shows no highlight background.
            mTvTip.setHighlightColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Starts the activity from the dialog's context, passing both values as extras under the keys
     * title and url.
     */
    private void forwardProtocol(String title, String url) {
        Intent intent = new Intent(getContext(), ProtocolActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }

    public static ProtocolDialog createDialog(Context context) {
        // The window is bottom-aligned, full width and as tall as its content.
        ProtocolDialog dialog = new ProtocolDialog(context, R.style.CustomProgressDialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With both flags off, back presses and outside touches cannot close the dialog, so only
        // the confirm button or the listener can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }
}
