/*
 * Collects a description, an optional keyword, up to three button labels and a hint-checkbox
 * label, then builds a DialogCustom through its Builder. Label arguments are string resource ids
 * resolved at construction, and -1 means the element is left out, so the Builder later hides it.
 * createDialog wraps each button so it first dismisses the dialog and then calls the matching
 * listener with an empty tag. The listener fields are read at click time, so the setters may run
 * before or after createDialog. The hint checkbox only reports its state and leaves the dialog
 * open.
 */
package com.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * <br>意图：公共dialog
 * <p>
 * 共三组button  左中右
 * 左按钮有设置左按钮文本，否则直接隐藏
 * </p>
 */
public class CommonDialog {

    /**
     * Set by createDialog and used by the button handlers to dismiss; null until createDialog
     * runs.
     */
    private DialogCustom dialog;
    private Context context;
    private DialogLeftListener dialogLeftListener;
    private DialogRightListener dialogRightListener;
    /**
     * 弹窗的基本描述
     */
    private String dialogDesc;
    /**
     * 需要提醒关键词内容
     */
    private String keyWord;
    /**
     * 提示弹窗主要内容的详细内容
     */
    private String details;
    /**
     * 默认需要填写自定义按钮文案
     */
    private String dialogLeftBtnText;
    /**
     * 可可以为空，表示没有
     */
    private String dialogRightBtnText;
    /**
     * 中按钮
     */
    private String dialogCenterBtnText;
    /**
     * 中按钮回调函数
     */
    private DialogCenterListener dialogCenterListener;
    /**
     * "不在出现"按钮
     */
    private String nomorehints;
    /*是否显示*/
    private DialogHintListener dialoghintListener;

    /**
     * @param desc          弹窗描述
     * @param leftBtnTxt    左按钮文本
     * @param rightBtnTxt   右按钮文本
     * @param centerBtnTxt  中按钮文本
     * @param nomorehintTxt "不在出现"按钮文本
     */
    public CommonDialog(Context context, int desc, int leftBtnTxt, int rightBtnTxt, int centerBtnTxt, int nomorehintTxt) {
        // Any id other than -1 goes to getString, so it must name an existing string resource;
        // desc has no -1 check here and is resolved unconditionally.
        this.context = context;
        if (nomorehintTxt != -1) {
            nomorehints = context.getString(nomorehintTxt);//"不再出现"按钮
        }
        dialogDesc = context.getString(desc);
        if (leftBtnTxt != -1) {
            dialogLeftBtnText = context.getString(leftBtnTxt);
        }
        if (rightBtnTxt != -1) {
            dialogRightBtnText = context.getString(rightBtnTxt);
        }
        if (centerBtnTxt != -1) {
            dialogCenterBtnText = context.getString(centerBtnTxt);
        }
    }

    /**
     * @param desc          弹窗描述
     * @param leftBtnTxt    左按钮文本
     * @param rightBtnTxt   右按钮文本
     * @param centerBtnTxt  中按钮文本
     */
    public CommonDialog(Context context, String desc, int leftBtnTxt, int rightBtnTxt, int centerBtnTxt) {
        this.context = context;
        dialogDesc = desc;
        if (leftBtnTxt != -1) {
            dialogLeftBtnText = context.getString(leftBtnTxt);
        }
        if (rightBtnTxt != -1) {
            dialogRightBtnText = context.getString(rightBtnTxt);
        }
        if (centerBtnTxt != -1) {
            dialogCenterBtnText = context.getString(centerBtnTxt);
        }
    }

    /**
     * @param desc          弹窗描述
     * @param leftBtnTxt    左按钮文本
     * @param rightBtnTxt   右按钮文本
     * @param centerBtnTxt  中按钮文本
     * @param nomorehintTxt "不在出现"按钮文本
     */
    public CommonDialog(Context context, String desc, int leftBtnTxt, int rightBtnTxt, int centerBtnTxt, int nomorehintTxt, String details) {
        this.context = context;
        dialogDesc = desc;
        this.details = details;
        if (leftBtnTxt != -1) {
            dialogLeftBtnText = context.getString(leftBtnTxt);
        }
        if (rightBtnTxt != -1) {
            dialogRightBtnText = context.getString(rightBtnTxt);
        }
        if (centerBtnTxt != -1) {
            dialogCenterBtnText = context.getString(centerBtnTxt);
        }
        if (nomorehintTxt != -1) {
            nomorehints = context.getString(nomorehintTxt);//"不再出现"按钮
        }
    }

    /**
     * Chains with center and hint set to -1, so only the left and right buttons can appear.
     */
    public CommonDialog(Context context, int desc, int leftBtnText, int rightBtnText) {
        this(context, desc, leftBtnText, rightBtnText, -1, -1);
    }

    public CommonDialog(Context context, int desc, int leftBtnText, int rightBtnText, int nomorehintTxt) {
        this(context, desc, leftBtnText, rightBtnText, -1, nomorehintTxt);
    }

    /**
     * Chains through the four-argument form, which leaves right, center and hint at -1, giving a
     * one-button dialog.
     */
    public CommonDialog(Context context, int desc, int leftBtnText) {
        this(context, desc, leftBtnText, -1);
    }

    public CommonDialog(Context context, String desc, int leftBtnText, int rightBtnTxt) {
        this.context = context;
        dialogDesc = desc;
        // Unlike most other forms, the left id has no -1 check here, so it must be a real string
        // resource id.
        dialogLeftBtnText = context.getString(leftBtnText);
        if (rightBtnTxt != -1) {
            dialogRightBtnText = context.getString(rightBtnTxt);
        }

    }

    public CommonDialog(Context context, String desc, int leftBtnText) {
        this(context, desc, leftBtnText, -1);
    }


    /**
     * @param keyWord      高亮不同颜色的文字
     * @param desc         弹窗描述
     * @param leftBtnTxt   左按钮文本
     * @param rightBtnTxt  右按钮文本
     */
    public CommonDialog(Context context, String keyWord, String desc, int leftBtnTxt, int rightBtnTxt) {
        this.context = context;
        // An empty keyword is stored as null; createDialog treats null and empty alike, so neither
        // sets a keyword on the Builder.
        if (TextUtils.isEmpty(keyWord)) {
            this.keyWord = null;
        } else {
            this.keyWord = keyWord;
        }
        dialogDesc = desc;
        dialogLeftBtnText = context.getString(leftBtnTxt);
        if (rightBtnTxt != -1) {
            dialogRightBtnText = context.getString(rightBtnTxt);
        }

    }

    /**
     * 添加关键词高亮
     *
     * @param keyWord     高亮不同颜色的文字
     * @param desc        弹窗描述
     * @param leftBtnTxt  左按钮文本
     */
    public CommonDialog(Context context, String keyWord, String desc, int leftBtnTxt) {
        this(context, keyWord, desc, leftBtnTxt, -1);
    }

    /**
     * Only non-empty labels are handed to the Builder, and an element never set there stays empty,
     * so DialogCustom hides it. For example, new CommonDialog(ctx, desc, leftId) leaves right,
     * center and hint null, so only the description and the left button show.
     */
    public DialogCustom createDialog() {
        DialogCustom.Builder builder = new DialogCustom.Builder(context);
        if (!TextUtils.isEmpty(keyWord)) {
            builder.setKeyWord(keyWord);
        }
        builder.setDesc(dialogDesc);
        if (!TextUtils.isEmpty(dialogLeftBtnText)) {
            builder.setLeftBtn(dialogLeftBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Dismisses through the stored field before notifying, so the listener runs
                    // with the dialog already dismissed; the tag passed on is always empty.
                    CommonDialog.this.dialog.dismiss();
                    if (dialogLeftListener != null) {
                        dialogLeftListener.dialogLeftBtnListener("",dialog, which);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(dialogRightBtnText)) {
            builder.setRightBtn(dialogRightBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    CommonDialog.this.dialog.dismiss();
                    if (dialogRightListener != null) {
                        dialogRightListener.dialogRightBtnListener("",dialog, which);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(dialogCenterBtnText)) {
            builder.setCenterBtn(dialogCenterBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    CommonDialog.this.dialog.dismiss();
                    if (dialogCenterListener != null) {
                        dialogCenterListener.dialogCenterBtnListener("",dialog, which);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(nomorehints)) {
            /*显示“不在弹出”按钮*/
            builder.setHintBtn(nomorehints, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (dialoghintListener != null) {
                        // DialogCustom reports a checked box as HINT_OPEN and an unchecked one as
                        // HINT_CLOSE, so showflag is true exactly when the box is checked; nothing
                        // here dismisses the dialog.
                        dialoghintListener.dialogHintBtnListener("",dialog, which == DialogCustom.HINT_OPEN);
                    }
                }
            });
        }
        // The field must be assigned before any button can be clicked, since every button handler
        // above dismisses through it.
        dialog = builder.create();
        // Neither an outside tap nor the back key cancels the dialog; within this class only the
        // left, right and center handlers dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Each setter returns this for chaining and may run after createDialog, because the handlers
     * read the listener field when clicked; a null listener means a click only dismisses.
     */
    public CommonDialog setOnLeftClickListener(DialogLeftListener dialogLeftListener) {
        this.dialogLeftListener = dialogLeftListener;
        return this;
    }

    public CommonDialog setOnRightClickListener(DialogRightListener dialogRightListener) {
        this.dialogRightListener = dialogRightListener;
        return this;
    }

    public CommonDialog setOnCenterClickListener(DialogCenterListener dialogCenterListener) {
        this.dialogCenterListener = dialogCenterListener;
        return this;
    }

    public CommonDialog setDialogHintListener(DialogHintListener hintListener) {
        this.dialoghintListener = hintListener;
        return this;
    }

    public interface DialogLeftListener {
        void dialogLeftBtnListener(String tag, DialogInterface dialog, int which);
    }

    public interface DialogRightListener {
        void dialogRightBtnListener(String tag, DialogInterface dialog, int which);

    }

    public interface DialogCenterListener {
        void dialogCenterBtnListener(String tag, DialogInterface dialog, int which);
    }

    /**
     * showflag carries the checkbox state rather than a button index.
     */
    public interface DialogHintListener {
        void dialogHintBtnListener(String tag, DialogInterface dialog, boolean showflag);
    }
}
