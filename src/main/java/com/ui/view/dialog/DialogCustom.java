/*
 * Builds a dialog from one inflated layout that holds a description, three buttons and a hint
 * checkbox row. The nested Builder only records texts and listeners, and its int overloads resolve
 * through getString at once. create() inflates the layout, fills or hides each part depending on
 * whether its text is empty, and wires each view to the stored listener with the new dialog as
 * argument. HINT_OPEN and HINT_CLOSE are the codes the checkbox reports in the which argument.
 */
package com.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.commonui.R;

public class DialogCustom extends Dialog {
    /**
     * 构造器
     */
    public DialogCustom(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 构造器
     */
    public static class Builder {
        /**
         * Used by getString in the int setters and for inflating and theming in create(); the
         * Builder holds no dialog until create() runs.
         */
        private Context context;
        /**
         * 自定义按钮文案
         */
        private String leftBtnText;
        /**
         * 可可以为空，表示没有
         */
        private String rightBtnText;
        /**
         * 中按钮
         */
        private String centerBtnText;
        /**
         * "不在出现"按钮
         */
        private String HintText;
        /**
         * 弹窗的基本描述
         */
        private String desc;
        /**
         * 需要提醒关键词内容
         */
        private String keyWord;
        /**
         * 提示弹窗主要内容的详细内容
         */
        private String detailText;

        /**
         * OnClickListener resolves to DialogInterface.OnClickListener, a member type DialogCustom
         * inherits through Dialog; each stays null when its setter was not used.
         */
        private OnClickListener leftBtnClickListener;
        private OnClickListener rightBtnClickListener;
        private OnClickListener centerBtnClickListener;
        private OnClickListener dialogHintListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 可以是resid , String
         *
         * @param desc
         * @return
         */
        public Builder setDesc(int desc) {
            // Resolves the id immediately, so the Builder's context must be able to load it; the
            // String overload below stores the text as given.
            this.desc = context.getString(desc);
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public String getKeyWord() {
            return keyWord;
        }

        /**
         * Returns void rather than the Builder, so it cannot be chained; a null or empty keyword
         * leaves create() on the plain description path.
         */
        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        /**
         * 设置左按钮文本和点击事件
         *
         * @param leftBtnText
         * @param listener
         * @return
         */
        public Builder setLeftBtn(int leftBtnText, OnClickListener listener) {
            // Text and listener are replaced together; a later call with a null listener keeps the
            // text but drops the handler.
            this.leftBtnText = context.getString(leftBtnText);
            this.leftBtnClickListener = listener;
            return this;
        }

        public Builder setLeftBtn(String leftBtnText, OnClickListener listener) {
            this.leftBtnText = leftBtnText;
            this.leftBtnClickListener = listener;
            return this;
        }

        /**
         * 设置右按钮文本和点击事件
         *
         * @param rightBtnText
         * @param listener
         * @return
         */
        public Builder setRightBtn(int rightBtnText, OnClickListener listener) {
            this.rightBtnText = context.getString(rightBtnText);
            this.rightBtnClickListener = listener;
            return this;
        }

        public Builder setRightBtn(String rightBtnText, OnClickListener listener) {
            this.rightBtnText = rightBtnText;
            this.rightBtnClickListener = listener;
            return this;
        }

        /**
         * 设置中按钮文本和点击事件
         *
         * @param centerBtnText
         * @param listener
         * @return
         */
        public Builder setCenterBtn(int centerBtnText, OnClickListener listener) {
            this.centerBtnText = context.getString(centerBtnText);
            this.centerBtnClickListener = listener;
            return this;
        }

        /**
         * 设置中按钮文本和点击事件
         *
         * @param centerBtnText
         * @param listener
         * @return
         */
        public Builder setCenterBtn(String centerBtnText, OnClickListener listener) {
            this.centerBtnText = centerBtnText;
            this.centerBtnClickListener = listener;
            return this;
        }

        /**
         * 不再提示按钮
         *
         * @param hintText
         * @param listener
         * @return
         */
        public Builder setHintBtn(int hintText, OnClickListener listener) {
            // The hint text only decides whether the checkbox row is shown; create() does not put
            // it on any view.
            this.HintText = context.getString(hintText);
            dialogHintListener = listener;
            return this;
        }

        /**
         * "不在出现"按钮
         */
        public Builder setHintBtn(String hintText, OnClickListener listener) {
            this.HintText = hintText;
            dialogHintListener = listener;
            return this;
        }

        public void setDetailText(String detailText) {
            this.detailText = detailText;
        }

        /**
         * 创建dialog
         */
        public DialogCustom create() {
            // Every call inflates a fresh layout and returns a new DialogCustom, so one Builder
            // can create several dialogs that share the same listeners.
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final DialogCustom dialog = new DialogCustom(context,
                    R.style.app_customDialog);
            // Inflated without a parent; the MATCH_PARENT width and WRAP_CONTENT height are
            // supplied when the view is added to the dialog.
            View layout = inflater.inflate(R.layout.pop_selectlocation, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the desc(主文本，关键字，需要替换的颜色)
            if (!TextUtils.isEmpty(desc)) {
                // Stays null without a keyword, which selects the plain setText branch; an empty
                // desc hides the description view instead.
                StringFormatUtil desStringFormatUtil = null;
                if (!TextUtils.isEmpty(keyWord)) {
                    // The keyword path hands desc, keyWord and R.color.main_color to
                    // StringFormatUtil and shows whatever getResult returns.
                    desStringFormatUtil = new StringFormatUtil(context, desc, keyWord, R.color.main_color).fillColor();
                }
                if (desStringFormatUtil != null) {
                    ((TextView) layout.findViewById(R.id.dialog_desc_txt))
                            .setText(desStringFormatUtil.getResult());
                } else {
                    ((TextView) layout.findViewById(R.id.dialog_desc_txt))
                            .setText(desc);
                }
            } else {
                ((TextView) layout.findViewById(R.id.dialog_desc_txt))
                        .setVisibility(View.GONE);
            }


            // An empty label hides the button with GONE; a non-empty label with no listener shows
            // the button without attaching a click handler here.
            if (!TextUtils.isEmpty(leftBtnText)) {
                ((Button) layout.findViewById(R.id.dialog_left_btn))
                        .setText(leftBtnText);
                // set the left button
                if (null != leftBtnClickListener) {
                    ((Button) layout.findViewById(R.id.dialog_left_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Every button, here and below, reports BUTTON_POSITIVE, so a
                                    // listener tells the buttons apart only by which listener it
                                    // is.
                                    leftBtnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.dialog_left_btn).setVisibility(View.GONE);
            }


            // (右按钮)
            if (!TextUtils.isEmpty(rightBtnText)) {
                ((Button) layout.findViewById(R.id.dialog_right_btn))
                        .setText(rightBtnText);
                // Same rule as the left button: empty text hides it, and a null listener leaves it
                // without a handler.
                if (null != rightBtnClickListener) {
                    ((Button) layout.findViewById(R.id.dialog_right_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    rightBtnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.dialog_right_btn).setVisibility(View.GONE);
            }

            //(中按钮)
            if (!TextUtils.isEmpty(centerBtnText)) {
                ((Button) layout.findViewById(R.id.dialog_center_btn))
                        .setText(centerBtnText);
                if (null != centerBtnClickListener) {
                    ((Button) layout.findViewById(R.id.dialog_center_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    centerBtnClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.dialog_center_btn).setVisibility(View.GONE);
            }
            /*不再提示按钮*/
            if (!TextUtils.isEmpty(HintText)) {
                // Without a listener the row is still shown when HintText is set, but toggling
                // reports nothing.
                if (null != dialogHintListener) {
                    ((CheckBox) layout.findViewById(R.id.ck_hint)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Fires on each change in both directions: checking sends HINT_OPEN
                            // (11) and unchecking sends HINT_CLOSE (12), never a button constant.
                            dialogHintListener.onClick(dialog,
                                    isChecked ? HINT_OPEN : HINT_CLOSE);
                        }
                    });
                }
            } else {
                ((LinearLayout) layout.findViewById(R.id.ll_ck)).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * Values carried in the which argument of the hint listener; CommonDialog compares against
     * HINT_OPEN to turn them into a boolean.
     */
    static final public int HINT_OPEN = 11;
    static final public int HINT_CLOSE = 12;
}
