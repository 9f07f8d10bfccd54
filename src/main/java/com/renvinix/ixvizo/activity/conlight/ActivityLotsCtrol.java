/*
 * Drives several lights at once from one screen. The device MACs arrive as hex strings in the
 * "macs" intent extra, the first device stands in as baseDevice so the inherited init steps read
 * its state, and every control sends its command to the whole list through TotalCrlUtil. Commands
 * go through sendSynchCmd with tags 1 to 4 (switch, brightness, colour temperature, colour), and
 * only tag 1 is handled in cmdCallBack, where it becomes on/off and redraw broadcasts. Timer and
 * delete rows are hidden and scenes are disabled.
 */
package com.renvinix.ixvizo.activity.conlight;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.talritra.ixvizo.R;
import com.ui.callback.RunActionSynch;
import com.ui.crons.BroadTag;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.activity.scene.SceneDevStatus;
import com.renvinix.ixvizo.listener.LgtSeekBarListener;
import com.renvinix.ixvizo.util.Util;
import com.renvinix.ixvizo.view.ColorTouchView;
import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.device.BaseDevice;
import sdk.manger.DeviceManger;
import sdk.util.TotalCrlUtil;

/**
 * 此类的作用:统一控制操作界面，时钟，场景无法使用
 */
public class ActivityLotsCtrol extends ActivitySetColor {

    /**
     * Target devices in the order of the MAC list; cleared and refilled on each initData.
     */
    private List<BaseDevice> sDList = new ArrayList<>();

    @Override
    public void initView() {
        // Set before super.initView runs so the inherited view setup already sees it.
        isShowNormalTimer = false;
        super.initView();
        disableScene();
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        setTitle(getString(R.string.scene_unified_control));
        mTitleBar.removeRightButton();
        // The back button returns the current switch state under SceneDevStatus.OPENSTATE with RESULT_OK, so
        // the caller can show the group's on/off state.
        setLeftButtonClick(R.drawable.back, v -> {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean(SceneDevStatus.OPENSTATE, mSwitch.getChecked());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void initData() {
        // Set before super.initData so the inherited data setup already sees it.
        isStatusRecive = false;
        sDList.clear();
        // Expects at least one MAC: each hex string is turned into bytes and looked up, and index
        // 0 becomes baseDevice before super.initData reads its state.
        List<String> macs = getIntent().getStringArrayListExtra("macs");
        for (String mac : macs) {
            byte[] m = Util.hexStrToByteArray(mac);
            sDList.add(DeviceManger.getDeviceByMac(m));
        }
        baseDevice = sDList.get(0);
        super.initData();
        // Runs after super.initData, since ActivitySetColor.initData can make the delete container
        // visible; hiding it here keeps it gone.
        hideTimer();
        hideDel();
    }

    @Override
    public void initEvent() {
        // super.initEvent is not called, so none of the parents' single-device listeners are
        // installed; each control below is wired to the group instead.
        mSwitch.setOnCheckedChangeListener(new CheckedView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckedView view, boolean checked) {
                final Bundle b1 = new Bundle();
                b1.putBoolean("checked", checked);
                // Only a user press sends, so setting the switch from code triggers nothing;
                // cmdCallBack reads the same "checked" key under tag 1.
                if (view.isPressed()) {
                    final int openclose = checked ? 1 : 0;
                    sendSynchCmd(new RunActionSynch() {

                        @Override
                        public void run(IWifiMsgCallback callback) throws Exception {
                            TotalCrlUtil.SEND_OPENCLOSE(sDList, (byte) openclose, callback);
                        }
                    }, 1, true, b1);
                }
            }
        });
        mBrightBar.setOnSeekBarChangeListener(new LgtSeekBarListener() {
            @Override
            public void triggerCmd(int progress) {
                int brightness;
                // Same mapping as ActivitySetBright: on a control box the 0–100 position is scaled
                // by aDouble, e.g. 40 × 2.55 = 102; otherwise 10 is added and capped at 255, e.g.
                // 245 gives 255.
                if (isControlBox) {
                    double scaled = progress * aDouble;
                    brightness = (int) Math.round(scaled);
                    LogUtils.print("统一调光1% 调光：progress:" + brightness + "  dou:" + scaled + "   finalProgress：" + brightness);
                } else {
                    brightness = Math.min(progress + 10, 255);
                    LogUtils.print("统一不是调光1% 调光：progress:" + brightness + "   finalProgress：" + brightness);
                }
                // Unlike the single-device bar, no VALUE_CHANGE_BRIGHT broadcast is sent here.
                sendSynchCmd(callback -> TotalCrlUtil.SEND_BRIGHT(sDList, (byte) (brightness & 0xFF), callback), 2, true);
            }
        });
        mCtBar.setOnSeekBarChangeListener(new LgtSeekBarListener() {
                                              @Override
                                              public void triggerCmd(int progress) {
                                                  sendSynchCmd(new RunActionSynch() {
                                                      @Override
                                                      public void run(IWifiMsgCallback callback) throws Exception {
                                                          // The bar position is an offset from 2700, e.g. 1300
                                                          // sends 4000.
                                                          TotalCrlUtil.SEND_CCT(sDList, (short) (progress + 2700), callback);
                                                      }
                                                  }, 3, true);
                                              }
                                          }

        );
        mColorView.setOnColorViewTouchListener(new ColorTouchView.OnColorViewTouchListener() {
            @Override
            public void onUpEvent(int color) {
                // Releases the scroll parent and sends the colour to every device; nothing is
                // broadcast, and the cancel handler below sends nothing at all.
                mMyScroller.requestDisallowInterceptTouchEvent(false);
                mColorShowView.setColor(color);
                sendSynchCmd(new RunActionSynch() {
                    @Override
                    public void run(IWifiMsgCallback callback) throws Exception {
                        TotalCrlUtil.SEND_RGB(sDList, (byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color), callback);
                    }
                }, 4, true);
            }

            @Override
            public void onMoveEvent(int color) {
                // Holds the scroll parent off while dragging so the picker keeps the touch; only
                // the preview changes.
                mMyScroller.requestDisallowInterceptTouchEvent(true);
                mColorShowView.setColor(color);
            }

            @Override
            public void onDownEvent(int color) {
                mColorShowView.setColor(color);
                mMyScroller.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onCancelEvent(int color) {
                mMyScroller.requestDisallowInterceptTouchEvent(false);
            }
        });
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        // super.cmdCallBack is not called, so tags 2 to 4 end here with no action.
        switch (tag) {
            case 1:
                // The switch result broadcasts BroadTag.OPEN_LIGHT when turned on or BroadTag.CLOSE_LIGHT when turned off, then
                // always broadcasts BroadTag.RE_DRAW with no bundle.
                if (b.getBoolean("checked")) {
                    sendDataChangeBroadcast(BroadTag.OPEN_LIGHT, b);
                } else {
                    sendDataChangeBroadcast(BroadTag.CLOSE_LIGHT, b);
                }
                sendDataChangeBroadcast(BroadTag.RE_DRAW,
                        null);
                break;

            default:
                break;
        }
    }

}
