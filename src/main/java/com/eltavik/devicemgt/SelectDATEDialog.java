/*
 * Activity that shows the time picker and returns the chosen "HH:mm" to its caller. onCreate
 * starts a thread that posts SHOWLEFT to the handler. That runs an AsyncTask which builds and
 * fills the DateSelectDialog in the background, then calls inits on the main thread and posts
 * SHOWDIALOG1 300 ms later to show it. The picker's callbacks set the activity result and finish,
 * and onDestroy drops any pending messages.
 */
package com.eltavik.devicemgt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import tenncher.com.camera.R;

public class SelectDATEDialog extends Activity implements SelectDate3DInterface {

    private final int SHOWLEFT = 1;
    private final int SHOWDIALOG1 = 2;

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy so it does not
     * keep the destroyed activity reachable.
     */
    public static SelectDATEDialog selectPCA3DDialog = null;

    private Context context;

    private DateSelectDialog dateSelectDialog;
    private int type;
    private boolean destroyed;
    private boolean shown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eltavik_message_dialog);
        context = this;
        selectPCA3DDialog = this;
        new Thread(new Runnable() {

            @Override
            public void run() {
                handler.sendEmptyMessage(SHOWLEFT);
            }
        }).start();

    }

    /**
     * Created while the activity is constructed on the main thread, so it uses that thread's
     * looper and handleMessage runs there; messages arriving after onDestroy are dropped by the
     * destroyed check.
     */
    private Handler handler = new Handler() {


        final public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            switch (msg.what) {

                case SHOWLEFT:

                    showCarDateSelect();
                    break;

                case SHOWDIALOG1:
                    dateSelectDialog.showDialog();
                    shown = true;
                    break;
            }
        }

    };

    public void showCarDateSelect() {
        new AsyncTask<Void, Void, String>() {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {

                dateSelectDialog = new DateSelectDialog(context, type);
                dateSelectDialog.setSelectDate3DInterface(SelectDATEDialog.this);
                dateSelectDialog.initdatas();
                // This 500 ms pause plus the 300 ms post delay put roughly 0.8 s between the start
                // of the task and the picker appearing.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                return "";
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                dateSelectDialog.inits();
                handler.sendEmptyMessageDelayed(SHOWDIALOG1, 300);
            }
        }.execute();

    }

    public void closeCarDateSelectDialog() {
        if (dateSelectDialog != null) {
            dateSelectDialog.closeDialog();
        }
        dateSelectDialog = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        // Only close a picker that was shown, since closeDialog needs the view that inits creates.
        if (shown && dateSelectDialog != null) {
            dateSelectDialog.closeDialog();
        }
        if (selectPCA3DDialog != null) {
            selectPCA3DDialog.finish();
        }
        selectPCA3DDialog = null;
    }

    @Override
    public void onFinishSelectDate3D(int type, String date) {
        Intent intent = new Intent();
        // The caller reads the picked time, such as "09:05", under the "result" key.
        intent.putExtra("result", date);
        this.setResult(RESULT_OK, intent);

        // setResult comes before finish so the result reaches the caller.
        closeCarDateSelectDialog();
    }

    @Override
    public void onCancleSelectDate3D() {
        Intent intent = new Intent();
        this.setResult(RESULT_CANCELED, intent);

        closeCarDateSelectDialog();
    }

}
