/*
 * Collects a problem report on one screen, uploads it with an archive of the selected images and
 * log files, and then closes. onCreate binds the views and starts downloading the problem
 * classifications and positions, then prefills the first of each and a five-minute time window.
 * Classification, position and time are chosen in picker popups, and images come from ImagePicker
 * through onActivityResult. Tip labels update as the user types. Submitting checks every rule,
 * shows a progress dialog, and runs ZipTask, which calls getFileZip off the main thread and then
 * hands the archive path to commit. The selected ids, times and mImagePaths are activity fields
 * shared by these steps.
 */
package com.ixvizo.questionfeedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvizo.questionfeedback.adapter.ImageAdapter;
import com.ixvizo.questionfeedback.common.Constants;
import com.ixvizo.questionfeedback.entity.ClassifyEntity;
import com.ixvizo.questionfeedback.entity.JobEntity;
import com.ixvizo.questionfeedback.entity.SmallClassifyEntity;
import com.ixvizo.questionfeedback.net.HttpAPI;
import com.ixvizo.questionfeedback.utils.AppUtils;
import com.ixvizo.questionfeedback.utils.FileUtils;
import com.ixvizo.questionfeedback.utils.HarmonyUtils;
import com.ixvizo.questionfeedback.utils.InputTextLengthWatcher;
import com.ixvizo.questionfeedback.utils.JSONUtil;
import com.ixvizo.questionfeedback.utils.ListUtils;
import com.ixvizo.questionfeedback.utils.QuestionLogPrint;
import com.ixvizo.questionfeedback.utils.TextviewLengthWatcher;
import com.ixvizo.questionfeedback.utils.TimeUtils;
import com.ixvizo.questionfeedback.utils.ToastUtil;
import com.ixvizo.questionfeedback.utils.ValidatorUtils;
import com.ixvizo.questionfeedback.utils.ZipUtils;
import com.ixvizo.questionfeedback.view.CustomPopWindow;
import com.ixvizo.questionfeedback.view.EditTextWithScrollView;
import com.ixvizo.questionfeedback.view.TitleView;
import com.ixvizo.questionfeedback.view.imagepicker.utils.ImagePicker;
import com.ixvizo.questionfeedback.view.pickerview.DateTimePickerView;
import com.ixvizo.questionfeedback.view.pickerview.PickerView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Chosen values are held in fields, and each picker popup writes them on confirm. The submit
 * handler reads them all at once, so nothing is sent until the user presses the confirm button.
 */
public class QuestionFeedbackActivity extends FragmentActivity {
    private static final String TAG = "Question";
    /**
     * Intent extra key under which the caller passes the user id. commit converts that value with
     * Integer.valueOf.
     */
    public static String OPPLEID = "ixvizoId";
    private TitleView title;
    private TextView mtvquestiontimestart,mtvquestiontimeend;
    private LinearLayout mlldeviceinfo;
    private CheckBox mckdeviceinfo;
    private RelativeLayout mrlclassifyone, mrlclassifytwo,mrlquestiontimestart,mrlquestiontimeend,mrljob;
    private TextView mtvclassifyone,mtvclassifytwo,mtvjob,mtvquestiondetailnum,mtvtipclassify,mtvtipdetail,mtvtipsku,mtvtipmac,mtvtiptime,mtvtipjob,mtvtipname,mtvtipphoneemail,mtvtitle1,mtvtitle2,mtvtitle3,mtvtitle4,mtvtitle5;
    private RecyclerView mrcvpicselect;
    private EditTextWithScrollView metquestiondetail;
    private EditText metsku,metmac,metname,metphoneoremail;
    private Button mbtnconfirm;
    /**
     * Replaced wholesale by the download callback, which runs on whatever thread HttpAPI uses.
     * Click handlers read the field when they run, so they see the downloaded list once it has
     * been assigned.
     */
    private List<ClassifyEntity> questionClassifies = new ArrayList<>();
    private List<JobEntity> jobs = new ArrayList<>();
    private ImageAdapter imageAdapter;
    /**
     * Current image selection. onActivityResult reassigns this field to the list the picker
     * returns, and getFileZip copies every path in it into the archive folder.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    /**
     * Each id of -1 means nothing is selected. Submission requires both classification ids and
     * jobId to differ from -1.
     */
    private int classifyOneId = -1;
    private int classifyTwoId = -1;
    private int jobId = -1;
    /**
     * Index into questionClassifies of the chosen first-level classification. The second-level
     * picker is offered only once this is no longer -1.
     */
    private int positionclassify=-1;
    /**
     * Both stay null until the download succeeds or the user confirms a time. The submit handler
     * converts them inside a try.
     */
    private  Calendar datestart = null;
    private Calendar dateend = null;
    private String ixvizoId = "";
    /**
     * Time of the most recent confirm click, including ignored ones, used by the one-second
     * double-click guard.
     */
    private long lastClickTime;
    private static final String KEY_HEADER_LANG = "lang";
    /**
     * Only one dialog is kept. showProgressDlg dismisses any showing instance before replacing it.
     */
    private ProgressDialog progressDialog;
    private static final int REQUEST_SELECT_IMAGES_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questionfeedback);
        // initview must come first because both later steps use the bound views. initdata must
        // precede initevent, which registers a listener on the imageAdapter that initdata creates.
        initview();
        initdata();
        initevent();
    }

    private void initview() {
        title = (TitleView) findViewById(R.id.title);
        mtvquestiontimestart = (TextView) findViewById(R.id.tv_questiontimestart);
        mtvquestiontimeend = (TextView) findViewById(R.id.tv_questiontimeend);
        mlldeviceinfo = (LinearLayout) findViewById(R.id.ll_deviceinfo);
        mckdeviceinfo = (CheckBox) findViewById(R.id.ck_deviceinfo);
        mrlclassifyone = (RelativeLayout) findViewById(R.id.rl_classifyone);
        mrlclassifytwo = (RelativeLayout) findViewById(R.id.rl_classifytwo);
        mrlquestiontimestart = (RelativeLayout) findViewById(R.id.rl_questiontimestart);
        mrlquestiontimeend = (RelativeLayout) findViewById(R.id.rl_questiontimeend);
        mrljob = (RelativeLayout) findViewById(R.id.rl_job);
        mtvclassifyone = (TextView) findViewById(R.id.tv_classifyone);
        mtvclassifytwo = (TextView) findViewById(R.id.tv_classifytwo);
        mtvjob = (TextView) findViewById(R.id.tv_job);
        mrcvpicselect = (RecyclerView) findViewById(R.id.rcv_picselect);
        mtvquestiondetailnum = (TextView) findViewById(R.id.tv_questiondetail_num);
        metquestiondetail = (EditTextWithScrollView) findViewById(R.id.et_questiondetail);
        mbtnconfirm = (Button) findViewById(R.id.btn_confirm);
        metsku = (EditText) findViewById(R.id.et_sku);
        metmac = (EditText)findViewById(R.id.et_mac);
        metname = (EditText) findViewById(R.id.et_name);
        metphoneoremail = (EditText)findViewById(R.id.et_phoneoremail);
        mtvtipclassify = (TextView)findViewById(R.id.tv_tipclassify);
        mtvtipdetail = (TextView)findViewById(R.id.tv_tipdetail);
        mtvtipsku = (TextView)findViewById(R.id.tv_tipsku);
        mtvtipmac = (TextView)findViewById(R.id.tv_tipmac);
        mtvtiptime = (TextView)findViewById(R.id.tv_tiptime);
        mtvtipjob = (TextView)findViewById(R.id.tv_tipjob);
        mtvtipname = (TextView) findViewById(R.id.tv_tipname);
        mtvtipphoneemail = (TextView) findViewById(R.id.tv_tipphoneemail);
        mtvtitle1= (TextView) findViewById(R.id.tv_title1);
        mtvtitle2= (TextView) findViewById(R.id.tv_title2);
        mtvtitle3= (TextView) findViewById(R.id.tv_title3);
        mtvtitle4= (TextView) findViewById(R.id.tv_title4);
        mtvtitle5= (TextView) findViewById(R.id.tv_title5);

    }


    /**
     * Reads the user id, starts the asynchronous base-data download, numbers the five section
     * headings and attaches the image grid. The downloaded data arrives later, after initevent has
     * registered its listeners.
     */
    private void initdata() {
        title.setLeftButton("", R.drawable.back, null);
        Intent intent = getIntent();
        ixvizoId = intent.getStringExtra(OPPLEID);
        // Returns immediately. The lists and default selections are filled in by the request
        // callback.
        downloadQuestionbasedata();
        mtvtitle1.setText("1、"+getResources().getString(R.string.problem_classify));
        mtvtitle2.setText("2、"+getResources().getString(R.string.problem_decription));
        mtvtitle3.setText("3、"+getResources().getString(R.string.device_info));
        mtvtitle4.setText("4、"+getResources().getString(R.string.problem_occur_time));
        mtvtitle5.setText("5、"+getResources().getString(R.string.user_info));

        // Three images per row. The adapter is built on the same mImagePaths list object that the
        // field holds at this point.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mrcvpicselect.setLayoutManager(manager);
        imageAdapter = new ImageAdapter(this, mImagePaths);
        mrcvpicselect.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();

    }

    /**
     * Wires live tip visibility for each input, plus the pickers, the image grid and the submit
     * handler. The submit handler repeats the same checks so that untouched fields are also
     * flagged.
     */
    private void initevent() {
        // One callback shared by all five EditText watchers, which tells them apart by view id.
        InputTextLengthWatcher.InputContentLengthCallback inputLengthCallback = new InputTextLengthWatcher.InputContentLengthCallback() {
            @Override
            public void onInputContentLengthChanged(EditText edt_input, String content, int length) {
                int etid = edt_input.getId();
                if (etid == R.id.et_questiondetail) {
                    // The counter shows the current length against Constants.NUM500, the limit
                    // also given to this field's watcher.
                    mtvquestiondetailnum.setText(length+"/"+ Constants.NUM500);
                    mtvtipdetail.setVisibility(length==0?View.VISIBLE:View.INVISIBLE);
                } else if (etid == R.id.et_sku) {
                    // The SKU and MAC tips appear only while the device-info box is checked. With
                    // the box unchecked these fields carry no requirement.
                    mtvtipsku.setVisibility(mckdeviceinfo.isChecked() && length<Constants.NUM8?View.VISIBLE:View.INVISIBLE);
                } else if (etid == R.id.et_mac) {
                    mtvtipmac.setVisibility(mckdeviceinfo.isChecked()&&length==0?View.VISIBLE:View.INVISIBLE);
                } else if (etid == R.id.et_name) {
                    mtvtipname.setVisibility(length==0?View.VISIBLE:View.INVISIBLE);
                } else if (etid == R.id.et_phoneoremail) {
                    // The tip is hidden only when the content passes the email or the phone check.
                    // An empty field therefore shows the tip.
                    mtvtipphoneemail.setVisibility(ValidatorUtils.isEmail(content)||ValidatorUtils.isPhone(content)?View.INVISIBLE:View.VISIBLE);
                }
            }
        };
        // Shared by the TextView watchers. Only the second-level classification, end time and
        // position labels drive a tip. Their text is set by the popups and the download callback,
        // not by typing.
        TextviewLengthWatcher.TextviewContentLengthCallback textviewLengthCallback = new TextviewLengthWatcher.TextviewContentLengthCallback() {
            @Override
            public void onTextviewContentLengthChanged(TextView mtv, String content, int length) {
                int tvid = mtv.getId();
                // The first-level classification and start-time branches do nothing. Their
                // missing-value tips come from the second-level and end-time labels instead.
                if (tvid == R.id.tv_classifyone) {
                } else if (tvid == R.id.tv_classifytwo) {
                    mtvtipclassify.setVisibility(length==0?View.VISIBLE:View.INVISIBLE);
                } else if (tvid == R.id.tv_questiontimestart) {

                } else if (tvid == R.id.tv_questiontimeend) {
                    mtvtiptime.setVisibility(length==0?View.VISIBLE:View.INVISIBLE);
                }else if (tvid == R.id.tv_job) {
                    mtvtipjob.setVisibility(length==0?View.VISIBLE:View.INVISIBLE);
                }
            }
        };
        mtvclassifyone.addTextChangedListener(new TextviewLengthWatcher(mtvclassifyone, Constants.NUMMAX, textviewLengthCallback));
        mtvclassifytwo.addTextChangedListener(new TextviewLengthWatcher(mtvclassifytwo, Constants.NUMMAX, textviewLengthCallback));
        mtvquestiontimestart.addTextChangedListener(new TextviewLengthWatcher(mtvquestiontimestart, Constants.NUMMAX, textviewLengthCallback));
        mtvquestiontimeend.addTextChangedListener(new TextviewLengthWatcher(mtvquestiontimeend, Constants.NUMMAX, textviewLengthCallback));
        mtvjob.addTextChangedListener(new TextviewLengthWatcher(mtvjob, Constants.NUMMAX, textviewLengthCallback));
        metquestiondetail.addTextChangedListener(new InputTextLengthWatcher(metquestiondetail, Constants.NUM500, inputLengthCallback));
        metsku.addTextChangedListener(new InputTextLengthWatcher(metsku, Constants.NUM8, inputLengthCallback));
        metmac.addTextChangedListener(new InputTextLengthWatcher(metmac, Constants.NUMMAX, inputLengthCallback));
        metname.addTextChangedListener(new InputTextLengthWatcher(metname, Constants.NUMMAX, inputLengthCallback));
        metphoneoremail.addTextChangedListener(new InputTextLengthWatcher(metphoneoremail, Constants.NUMMAX, inputLengthCallback));
        mrlclassifyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initpopClassifyOne(questionClassifies);

            }
        });

        mrlclassifytwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any first-level classification exists, the second-level row ignores
                // clicks, because there is no parent whose subs could be listed.
                if (positionclassify!=-1){
                    initpopClassifyTwo(questionClassifies.get(positionclassify).getSubs());
                }
            }
        });

        // Unchecking only hides the panel. Typed SKU and MAC text stays and is still passed to
        // commit, but no rule checks it.
        mckdeviceinfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mlldeviceinfo.setVisibility(isChecked?View.VISIBLE:View.GONE);
            }
        });

        mrljob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initpopJob(jobs);
            }
        });

        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String str, int position) {
                // Empty-string entries met during the walk are removed before the list is handed
                // to the picker as the current selection.
                for (int i = 0; i < mImagePaths.size(); i++) {
                    String s = mImagePaths.get(i);
                    if ("".equals(s)) {
                        mImagePaths.remove(s);
                    }
                }
                QuestionLogPrint.d("历史选择" + mImagePaths.toString());
                // The picker is capped at 3 items and receives mImagePaths as the prior selection.
                // Its result comes back through onActivityResult with REQUEST_SELECT_IMAGES_CODE.
                ImagePicker.getInstance()
                        .setTitle(getResources().getString(R.string.album))
                        .showCamera(true)  //显示拍照按钮
                        .showImage(true)   //显示图片
                        .showVideo(true)   //显示视频
                        .filterGif(false)
                        .setMaxCount(3)    //最大选择图片数量
                        .setSingleType(false)
                        .setImagePaths(mImagePaths)
                        .start(QuestionFeedbackActivity.this, REQUEST_SELECT_IMAGES_CODE);
            }

            @Override
            public void onItemDeleteClick(View v, String str, int position) {
                // Removes the tapped entry from the adapter's list by position and redraws the
                // grid.
                List<String> mdatas = imageAdapter.getDatas();
                mdatas.remove(position);
                imageAdapter.setDatas(mdatas);
                imageAdapter.notifyDataSetChanged();
            }
        });

        mrlquestiontimestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initpopTime(true);
            }
        });

        mrlquestiontimeend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initpopTime(false);
            }
        });

        mbtnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = "";
                long curTime = System.currentTimeMillis();
                // Every click resets lastClickTime, even an ignored one, so rapid tapping keeps
                // extending the lockout. For example, clicks at 10000, 10600 and 11200 ms are all
                // ignored because each gap is 600 ms, and a click at 12300 ms is accepted.
                if (curTime - lastClickTime < 1000) {
                    lastClickTime = curTime;
                    QuestionLogPrint.d("点击过快，不响应");
                } else {
                    lastClickTime = curTime;
                    // The values are snapshotted into finals for the zip callback. What gets sent
                    // is what was on screen at click time, even if fields change while the archive
                    // is built.
                    final int classifyOne = classifyOneId;
                    final int classifyTwo = classifyTwoId;
                    final String questiondetail = metquestiondetail.getText().toString();
                    imageAdapter.getDatas();
                    final String sku = metsku.getText().toString();
                    final String mac = metmac.getText().toString();
                    String timestart = "";
                    String timeend = "";
                    // If either conversion throws, both strings may stay empty. The time rule
                    // below then blocks submission.
                    try {
                        timestart = TimeUtils.calendarToString2(datestart);
                        timeend = TimeUtils.calendarToString2(dateend);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final String finalTimeStart = timestart;
                    final String finalTimeEnd = timeend;
                    final int job = jobId;
                    final String name = metname.getText().toString();
                    final String phoneoremail = metphoneoremail.getText().toString();
                    // Every tip is set before any rule is chosen, so all failing fields are
                    // flagged at once. Only the first failure is named in the toast.
                    mtvtipclassify.setVisibility(classifyOne!=-1 && classifyTwoId!=-1?View.INVISIBLE:View.VISIBLE);
                    mtvtipdetail.setVisibility("".equals(questiondetail)?View.VISIBLE:View.INVISIBLE);
                    mtvtipsku.setVisibility(mckdeviceinfo.isChecked() && (sku.equals("")||sku.length()<Constants.NUM8)?View.VISIBLE:View.INVISIBLE);
                    mtvtipmac.setVisibility(mckdeviceinfo.isChecked()&&mac.equals("")?View.VISIBLE:View.INVISIBLE);
                    mtvtiptime.setVisibility(timestart.equals("")|| timeend.equals("")?View.VISIBLE:View.INVISIBLE);
                    mtvtipjob.setVisibility(jobId==-1?View.VISIBLE:View.INVISIBLE);
                    mtvtipname.setVisibility("".equals(name)?View.VISIBLE:View.INVISIBLE);
                    mtvtipphoneemail.setVisibility(ValidatorUtils.isEmail(phoneoremail)||ValidatorUtils.isPhone(phoneoremail)?View.INVISIBLE:View.VISIBLE);

                    // Rules are checked in screen order: classification, detail, SKU, MAC, time,
                    // position, name, contact. For example, with an empty name and a bad contact,
                    // both tips show but the toast names only the name.
                    if (!(classifyOne!=-1 && classifyTwoId!=-1)) {
                        string = getResources().getString(R.string.select_problem_classify);
                    } else if (questiondetail.equals("")) {
                        string = getResources().getString(R.string.input_detail_description);
                    }else if (mckdeviceinfo.isChecked() && (sku.equals("")||sku.length()<Constants.NUM8)) {
                        string = getResources().getString(R.string.input_sku_description);
                    }else if (mckdeviceinfo.isChecked()&&mac.equals("")) {
                        string = getResources().getString(R.string.input_mac_description);
                    } else if (timestart.equals("")||timeend.equals("")) {
                        string = getResources().getString(R.string.input_right_time);
                    } else if (jobId==-1) {
                        string = getResources().getString(R.string.please_select_position);
                    } else if (name.equals("")) {
                        string = getResources().getString(R.string.please_input_name);
                    } else if (!(ValidatorUtils.isEmail(phoneoremail)||ValidatorUtils.isPhone(phoneoremail))) {
                        string = getResources().getString(R.string.input_right_phone_mail);
                    } else {

                        // The dialog stays up through zipping and the upload. commit's callbacks
                        // dismiss it.
                        showProgressDlg();
                        // getFileZip runs on a background thread. onZipEnd then runs on the main
                        // thread and starts the upload with the archive path, which is empty if
                        // zipping failed.
                        ZipTask ziptask = new ZipTask(QuestionFeedbackActivity.this, new ZipTask.ZipCallBack() {
                            @Override
                            public void onZipEnd(String path) {
                                commit(classifyOne, classifyTwo,questiondetail,mac,sku,finalTimeStart,finalTimeEnd,job,name,phoneoremail,path);
                            }
                        });
                        ziptask.execute();
                        // Returns early so that the toast below is shown only when a rule failed.
                        return;
                    }
                    ToastUtil.show(QuestionFeedbackActivity.this, string);
                }
            }
        });

    }

    /**
     * GET request whose lang parameter comes from getLanguageValue. The response is read as
     * data.qu for classifications and data.job for positions.
     */
    private void downloadQuestionbasedata(){
        Map<String, Object> params = new HashMap<>(1);
        params.put(KEY_HEADER_LANG, getLanguageValue());
        HttpAPI.getInstance().get(Constants.getDataUrl(this), params, new HttpAPI.RequestCallback() {
            @Override
            public void onSuccess(int code, final String data) {
                // The data field is itself parsed as JSON before qu and job are extracted from it.
                String dataJson = JSONUtil.getString(JSONUtil.parse(data), "data");
                String qu = JSONUtil.getString(JSONUtil.parse(dataJson), "qu");
                String job = JSONUtil.getString(JSONUtil.parse(dataJson), "job");
                questionClassifies = JSONUtil.parseToList(qu,ClassifyEntity.class);
                jobs = JSONUtil.parseToList(job,JobEntity.class);
                // The view updates and defaults are applied on the main thread, because the
                // request callback's thread is not the UI thread in general.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ListUtils.isNotEmpty(questionClassifies)){
                            // Preselects the first classification and the first sub of that
                            // classification, so a user who changes nothing still submits valid
                            // ids.
                            positionclassify = 0;
                            ClassifyEntity classifyEntity = questionClassifies.get(0);
                            SmallClassifyEntity smallClassifyEntity = classifyEntity.getSubs().get(0);
                            classifyOneId = classifyEntity.getId();
                            classifyTwoId = smallClassifyEntity.getId();
                            mtvclassifyone.setText(classifyEntity.getName());
                            mtvclassifytwo.setText(smallClassifyEntity.getName());
                            mrlclassifytwo.setVisibility(View.VISIBLE);
                        }
                        if (ListUtils.isNotEmpty(jobs)){
                            JobEntity jobEntity = jobs.get(0);
                            jobId = jobEntity.getId();
                            mtvjob.setText(jobEntity.getName());
                        }
                        // The default time window runs from five minutes ago to now. The labels
                        // use calendarToString, while submission formats with calendarToString2.
                        datestart = TimeUtils.getCurrentTimeLessFiveMin();
                        dateend = TimeUtils.getCurrentTime();
                        try {
                            mtvquestiontimestart.setText(getResources().getText(R.string.begin_time)+" : "+TimeUtils.calendarToString(datestart));
                            mtvquestiontimeend.setText(getResources().getText(R.string.end_time)+" : "+ TimeUtils.calendarToString(dateend));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, final Exception exception) {
                // A failure is only logged. The ids stay -1 and the pickers stay empty, so
                // submission stops at the classification rule.
                QuestionLogPrint.d("fail:" + exception.getMessage()+code);

            }
        });
    }

    /**
     * Shows a full-screen, dimmed picker under the first-level row. Confirm reads the picker's
     * selected position, which indexes the questionClassifies field.
     */
    private void initpopClassifyOne(List<ClassifyEntity> data) {
        CustomPopWindow mpopquestion = null;
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_question, null);
        PickerView mpickview =(PickerView) contentView.findViewById(R.id.pickview);
        TextView mtvcancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView mtvconfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        mpickview.setItems(data, null);
        mpopquestion = new CustomPopWindow.PopupWindowBuilder(QuestionFeedbackActivity.this)
                .setView(contentView)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .enableBackgroundDark(true)
                .setTouchable(true)
                .setOutsideTouchable(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAsDropDown(mrlclassifyone, 0, 0);
        CustomPopWindow finalMpopquestion = mpopquestion;
        mtvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalMpopquestion.dissmiss();
            }
        });
        mtvconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no classifications loaded, confirm only closes the popup.
                if (ListUtils.isNotEmpty(questionClassifies)){
                    int position = mpickview.getSelectedItemPosition();
                    String classifyonename = questionClassifies.get(position).getName();
                    classifyOneId =  questionClassifies.get(position).getId();
                    // Choosing a different parent clears the second-level id and label, so a sub
                    // from the old parent cannot be submitted. For example, going from index 0 to
                    // 2 sets classifyTwoId to -1, and the emptied label shows the classification
                    // tip. Re-choosing the same parent keeps the current sub.
                    if (position!=positionclassify){
                        positionclassify = position;
                        classifyTwoId = -1;
                        mtvclassifytwo.setText("");
                    }
                    mtvclassifyone.setText(classifyonename);
                    mrlclassifytwo.setVisibility(View.VISIBLE);
                }
                finalMpopquestion.dissmiss();
            }
        });

    }

    /**
     * Lists the subs of the classification at positionclassify. The click handler opens this popup
     * only after positionclassify has been set.
     */
    private void initpopClassifyTwo(List<SmallClassifyEntity> data) {
        CustomPopWindow mpopquestion = null;
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_question, null);
        PickerView mpickview =(PickerView) contentView.findViewById(R.id.pickview);
        TextView mtvcancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView mtvconfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        mpickview.setItems(data, null);
        mpopquestion = new CustomPopWindow.PopupWindowBuilder(QuestionFeedbackActivity.this)
                .setView(contentView)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .enableBackgroundDark(true)
                .setTouchable(true)
                .setOutsideTouchable(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAsDropDown(mrlclassifytwo, 0, 0);
        CustomPopWindow finalMpopquestion = mpopquestion;
        mtvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalMpopquestion.dissmiss();
            }
        });
        mtvconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker position indexes the subs of the current parent, the same list this
                // popup was filled from.
                if (ListUtils.isNotEmpty(questionClassifies) && ListUtils.isNotEmpty(questionClassifies.get(positionclassify).getSubs())){
                    int position = mpickview.getSelectedItemPosition();
                    String classifytwoname = questionClassifies.get(positionclassify).getSubs().get(position).getName();
                    classifyTwoId =  questionClassifies.get(positionclassify).getSubs().get(position).getId();
                    mtvclassifytwo.setText(classifytwoname);
                }
                finalMpopquestion.dissmiss();
            }
        });

    }

    /**
     * The same popup layout as the classification pickers, filled with positions. Confirm stores
     * the id and name of the chosen position.
     */
    private void initpopJob(List<JobEntity> data) {
        CustomPopWindow mpopquestion = null;
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_question, null);
        PickerView mpickview =(PickerView) contentView.findViewById(R.id.pickview);
        TextView mtvcancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView mtvconfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        mpickview.setItems(data, null);
        mpopquestion = new CustomPopWindow.PopupWindowBuilder(QuestionFeedbackActivity.this)
                .setView(contentView)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .enableBackgroundDark(true)
                .setTouchable(true)
                .setOutsideTouchable(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAsDropDown(mrljob, 0, 0);
        CustomPopWindow finalMpopquestion = mpopquestion;
        mtvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalMpopquestion.dissmiss();
            }
        });
        mtvconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ListUtils.isNotEmpty(jobs)){
                    int position = mpickview.getSelectedItemPosition();
                    String jobname = jobs.get(position).getName();
                    jobId = jobs.get(position).getId();
                    mtvjob.setText(jobname);
                }
                finalMpopquestion.dissmiss();
            }
        });
    }

    /**
     * One popup serves both ends of the time window. isStart decides whether a confirmed date is
     * written to datestart or dateend, and it is always anchored below the end-time row.
     */
    private void initpopTime(final boolean isStart) {
        CustomPopWindow mpoptime = null;
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_questiontime, null);
        TextView mtvcancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView mtvconfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        final DateTimePickerView mdatePickerView = (DateTimePickerView) contentView.findViewById(R.id.datePickerView);
        // The range ends at the current moment, so no time in the future can be chosen.
        mdatePickerView.setStartDate(new GregorianCalendar(2017, 06, 27,21,30));
        mdatePickerView.setEndDate(Calendar.getInstance());
        // The picker opens at the current time, not at the value already stored for this end.
        mdatePickerView.setSelectedDate(Calendar.getInstance());
        mpoptime = new CustomPopWindow.PopupWindowBuilder(QuestionFeedbackActivity.this)
                .setView(contentView)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .enableBackgroundDark(true)
                .setTouchable(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAsDropDown(mrlquestiontimeend, 0, 0);
        CustomPopWindow finalMpoptime = mpoptime;
        mtvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalMpoptime.dissmiss();
            }
        });
        mtvconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If formatting throws, neither the label nor the stored Calendar changes, and the
                // popup still closes.
                Calendar date = mdatePickerView.getSelectedDate(); //获取选择日期
                try {
                    String time = TimeUtils.calendarToString(date);
                    if (isStart){
                        mtvquestiontimestart.setText(getResources().getText(R.string.begin_time)+" : "+time);
                        datestart = date;
                    }else{
                        mtvquestiontimeend.setText(getResources().getText(R.string.end_time)+" : "+time);
                        dateend = date;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finalMpoptime.dissmiss();
            }
        });
    }


/**
 * Handles only a successful return from the image picker. The returned "selectItems" list becomes
 * mImagePaths, and empty entries met during the walk are removed.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {
        //获取选择器返回的数据
        mImagePaths = data.getStringArrayListExtra("selectItems");
        for (int i = 0; i < mImagePaths.size(); i++) {
            String s = mImagePaths.get(i);
            if ("".equals(s)) {
                mImagePaths.remove(s);
            }
        }
        QuestionLogPrint.d("刷新页面" + mImagePaths.toString());

            // The adapter is pointed at the new list because the mImagePaths field now refers to a
            // different object from the one the adapter was built with.
            imageAdapter.setDatas(mImagePaths);
            imageAdapter.notifyDataSetChanged();
    }
}

    /**
     * Runs on ZipTask's background thread. It empties and recreates the picture folder, copies the
     * selected images into it, then zips FileUtils.path into FileUtils.pathBase. Returns the
     * archive path, or an empty string if zipping throws.
     */
    public String getFileZip() {
        // Clearing the folder first means the archive never carries pictures left over from an
        // earlier attempt.
        FileUtils.deleteSDFile(new File(FileUtils.pathPic));
        FileUtils.creatFileDir(FileUtils.pathPic);
        if (ListUtils.isNotEmpty(mImagePaths)){
            for (String mImagePath : mImagePaths) {
                File file1 = new File(mImagePath);
                try {
                    // Each copy keeps the file's own name. A failed copy is printed and skipped,
                    // and the remaining images are still copied and archived.
                    FileUtils.copyFile(mImagePath, FileUtils.pathPic + file1.getName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        String s = "";
        try {
            Calendar calendar = TimeUtils.getCurrentTime();
            String currenttime = TimeUtils.calendarToStringYYYYMMDD(calendar);
            String zipname = currenttime + Constants.LOGIMAGEFILENAME;
            // The archive name is the current date text from calendarToStringYYYYMMDD followed by
            // Constants.LOGIMAGEFILENAME, so archives made on the same day share a name.
            ZipUtils.ZipFolder(FileUtils.path, FileUtils.pathBase + zipname);
            s = FileUtils.pathBase + zipname;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Only "zh" is sent as itself. Every other language, the listed ones included, falls through
     * to "en": for example, "de" gives "en". An empty language also keeps "en".
     */
    private String getLanguageValue() {
        String lang = "en";
        String language = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(language)) {
            switch (language.trim()) {
                case "zh":
                    lang = "zh";
                    break;
                case "fr":
                case "de":
                case "pl":
                case "it":
                case "es":
                case "nl":
                default:
                    lang = "en";
                    break;
            }
        }
        return lang;
    }

    /**
     * Replaces any dialog that is showing, and shows the new one only while the activity is
     * neither destroyed nor finishing.
     */
    private void showProgressDlg() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.saving));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOwnerActivity(this);
        // The owner was set on the line above, so this is this activity. The check guards against
        // showing a dialog on a closing window.
        Activity mActivity = progressDialog.getOwnerActivity();
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            progressDialog.show();
        }
    }


    /**
     * Safe to call when no dialog was created or it is already hidden.
     */
    private void dismissProgressDlg() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Sends the form plus the log/image archive. ixvizoId must hold a decimal integer, or
     * Integer.valueOf throws before the request is made.
     */
    public void commit(int classifyOne, int classifyTwo, final String questionDetail, final String mac, final String sku, String timeStart, String timeEnd, int job, final String name, final String phoneOrEmail, String filePath) {
        // The form values are sent under the server's field names. Device brand, model, app
        // version, OS description, platform and the archive are added alongside them.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", Integer.valueOf(ixvizoId));

        params.put("qu_cls", classifyOne);
        params.put("qu_sub_cls", classifyTwo);
        params.put("qu_desc", questionDetail);
        params.put("qu_mac", mac);
        params.put("qu_sku", sku);
        params.put("sdate", timeStart);
        params.put("edate", timeEnd);
        params.put("job", job);
        params.put("name", name);
        params.put("contact", phoneOrEmail);
        params.put("brand", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("version", AppUtils.getAppVersion(QuestionFeedbackActivity.this));
        // The OS text is the Harmony constant plus its version on Harmony devices, and otherwise
        // the Android constant plus the release string.
        params.put("system", HarmonyUtils.isHarmonyOs() ? Constants.HARMONY + " " + HarmonyUtils.getHarmonyVersion() : Constants.ANDROID + " " + Build.VERSION.RELEASE);
        // The archive is attached as a File. When zipping failed, this is built from an empty
        // path.
        params.put("logs", new File(filePath));
        params.put("platform",AppUtils.getAppType(QuestionFeedbackActivity.this));
        HttpAPI.getInstance().post(Constants.getUpdatequestioUrl(this), null, params, new HttpAPI.RequestCallback() {
            @Override
            public void onSuccess(int code, String data) {// 成功
                // desc is only logged. Success is decided by which HttpAPI callback runs, not by
                // the response body.
                String desc = JSONUtil.getString(data, "desc");
                QuestionLogPrint.d("desc:" + desc);
                    runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a successful upload, the copied pictures are removed and the
                        // folder tree is recreated. The dialog is then dismissed and the screen
                        // closes.
                        FileUtils.deleteSDFile(new File(FileUtils.pathPic));
                        FileUtils.creatFileDir(FileUtils.pathBase);
                        FileUtils.creatFileDir(FileUtils.path);
                        FileUtils.creatFileDir(FileUtils.pathLog);
                        FileUtils.creatFileDir(FileUtils.pathPic);
                        dismissProgressDlg();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int code, final Exception exception) {
                QuestionLogPrint.d("fail:" + exception.getMessage() + code);
                // On failure the screen stays open with every entry intact, so the user can submit
                // again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDlg();
                        String tipServerWrong = getString(R.string.tip_http_normal_sys_wrong_feedback);
                        ToastUtil.show(QuestionFeedbackActivity.this, tipServerWrong);
                    }
                });
            }
        });
    }
    /**
     * Static nested class holding the activity through a WeakReference. If the activity has been
     * collected, zipping is skipped and the callback receives an empty path.
     */
    public static class ZipTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<QuestionFeedbackActivity> weakReference;
        private ZipCallBack zipCallBack;

        public ZipTask(QuestionFeedbackActivity questionfeedbackactivity, ZipCallBack zipCallBack) {
            weakReference=new WeakReference<>(questionfeedbackactivity);
            this.zipCallBack = zipCallBack;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String s = "";
            // The reference is read twice. If it clears between the check and the use, get returns
            // null.
            if (weakReference.get() != null) {
                Log.d(TAG, "压缩文件开始");
                s = weakReference.get().getFileZip();
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG, "压缩文件结束");
            // Runs on the main thread. The callback fires at most once, because it is cleared and
            // the reference dropped immediately afterwards.
            if (zipCallBack != null) {
                zipCallBack.onZipEnd(s);
            }
            zipCallBack = null;
            weakReference.clear();
        }
        /**
         * Receives the archive path, or an empty string when zipping failed or was skipped.
         */
        public interface ZipCallBack {
            void onZipEnd(String path);
        }
    }
}
