/*
 * Shows the stored IFTTT rules as two lists, manual rules and the rest, with pull-to-refresh, an
 * add button and an edit toggle in the title bar. A pull or a 2561 data-change event sends
 * GetALLIFTTT under tag 3076, and the reply lands in cmdCallBack, onFail or onTimeout with that
 * tag. On success, reloadData copies both lists from IFTTTManger into the fields the adapters
 * share, leaves edit mode and hides empty sections, and hiddenEdit then sets list and button
 * visibility. The edit flag lives in isEditTimeStauts, and changeMode pushes it to the title
 * button, the add button and both adapters.
 */
package com.ixvizo.ifttt.frg;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.adapter.IftListAdapter;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.page.AtyiftAddOrEdit;
import com.ui.callback.RunActionSynch;
import com.ui.commonui.BaseFragmentIxvizo;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;

public class FrgIftttTab extends BaseFragmentIxvizo {
    /**
     * Both lists are filled in place by reloadData and never replaced, because each adapter is
     * built in initData over one of these same list objects.
     */
    private List<IFTTT> iftttManuals = new ArrayList<IFTTT>();
    private List<IFTTT> iftttAutos = new ArrayList<IFTTT>();
    private IftListAdapter autoAdapter, manualAdapter;
    protected ListView mListViewManuals;
    protected ListView mListViewAutos;
    protected Button rightBtn;
    protected Button addBtn;
    /**
     * True while the lists are in edit mode; the title button flips it and exitEdit resets it.
     */
    protected boolean isEditTimeStauts = false;
    private SwipeRefreshLayout pullRefreshLayout;

    @Override
    protected View initFragmentView() {
        View view = getInflater().inflate(R.layout.ifttt_tab, null);
        pullRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ift_swipe);
        pullRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color));
        mListViewManuals = (ListView) view.findViewById(R.id.ift_manual_list);
        mListViewAutos = (ListView) view.findViewById(R.id.ift_auto_list);
        addBtn = (Button) view.findViewById(R.id.ift_new);
        initView(view);
        return view;
    }

    public void initView(View view) {

    }

    public void initTitleBar() {
        setRightButtonClick(getString(R.string.edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode only toggles when at least one rule exists; with both lists empty the
                // tap does nothing.
                if (iftttManuals.size() + iftttAutos.size() > 0) {
                    isEditTimeStauts = !isEditTimeStauts;
                    changeMode();
                }
            }
        });
        LinearLayout rightlayout = (LinearLayout) getTitleBar().findViewById(R.id.right_btn);
        // rightBtn is the first child of the title bar's right button layout; hiddenEdit and
        // changeMode act on it, so it must be set before any 3076 reply is handled.
        rightBtn = (Button) rightlayout.getChildAt(0);
        // Calls this fragment's own reply handler directly, without sending a request, so the
        // lists are filled from what IFTTTManger already holds; this needs both adapters to exist,
        // since reloadData notifies them.
        cmdCallBack(3076, null);
    }

    public void initData() {
        manualAdapter = new IftListAdapter(getContext(), this, iftttManuals);
        autoAdapter = new IftListAdapter(getContext(), this, iftttAutos);
        mListViewManuals.setAdapter(manualAdapter);
        mListViewAutos.setAdapter(autoAdapter);
    }

    public void initEvent() {
        pullRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryIftttList();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor reads its rule from UIIftHelper.getCurrentIFTTT, so the current rule
                // is cleared before opening the editor to add one.
                UIIftHelper.clearCurrentIFTTT();
                forward(AtyiftAddOrEdit.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        manualAdapter.notifyDataSetChanged();
        autoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always drops edit mode, so it comes back showing the edit label and
        // the add button.
        exitEdit();
    }

    @Override
    protected void cmdCallBack(int cmd) {
    }

    @Override
    public void dataChangeHander(int eventID, Bundle b) {
        super.dataChangeHander(eventID, b);
        // The editor broadcasts 2561 after a successful 3078 save, so a saved change triggers a
        // full re-query here.
        if (eventID == 2561)
            queryIftttList();
        if (eventID == 2565){
            manualAdapter.notifyDataSetChanged();
            autoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cmdCallBack(int cmd, Bundle b) {
        if (cmd == 3076) {
            reloadData();
            // The spinner is stopped only for a 3076 reply; a 3078 or 3079 reply reloads without
            // touching it.
            pullRefreshLayout.setRefreshing(false);
            hiddenEdit();
        }
        if (cmd == 3079 || cmd == 3078) {
            reloadData();
            hiddenEdit();
        }
    }

    @Override
    public void onFail(int cmdTag, Bundle b) {
        super.onFail(cmdTag, b);
        if (cmdTag == 3076) {
            pullRefreshLayout.setRefreshing(false);
            hiddenEdit();
        }
        // A failed or timed-out 3078 only redraws the adapters from the current lists, with no
        // reload from IFTTTManger.
        if (cmdTag == 3078) {
            manualAdapter.notifyDataSetChanged();
            autoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTimeout(int cmdTag) {
        super.onTimeout(cmdTag);
        if (cmdTag == 3076) {
            pullRefreshLayout.setRefreshing(false);
            hiddenEdit();
        }
        if (cmdTag == 3078) {
            manualAdapter.notifyDataSetChanged();
            autoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tag 3076 routes the result of GetALLIFTTT back to cmdCallBack, onFail or onTimeout.
     */
    private void queryIftttList() {
        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback wifiMsgCallback) throws Exception {
                IFTTTManger.GetALLIFTTT(wifiMsgCallback);
            }
        }, 3076);
    }

    public void exitEdit() {
        isEditTimeStauts = false;
        changeMode();
    }

    /**
     * Both lists and the edit button share one visibility and are hidden only when both lists are
     * empty. For example, 2 manual rules and 0 others keep all three visible, while reloadData
     * separately hides the empty automatic section.
     */
    private void hiddenEdit() {
        if (iftttManuals.isEmpty() && iftttAutos.isEmpty()) {
            mListViewManuals.setVisibility(View.GONE);
            mListViewAutos.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);
        } else {
            mListViewManuals.setVisibility(View.VISIBLE);
            mListViewAutos.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
        }

    }

    protected void changeMode() {
        // rightBtn is null until initTitleBar runs, and the adapters are null until initData runs,
        // so each is checked before use.
        if (rightBtn != null) {
            if (isEditTimeStauts) {
                // While editing, the button shows the cancle string and adding is hidden; the flag
                // is then passed to each adapter's notifyDataSetChanged(boolean).
                rightBtn.setText(getString(R.string.cancle));
                addBtn.setVisibility(View.GONE);
            } else {
                rightBtn.setText(getString(R.string.edit));
                addBtn.setVisibility(View.VISIBLE);
            }
        }
        if (manualAdapter != null) {
            manualAdapter.notifyDataSetChanged(isEditTimeStauts);
        }
        if (autoAdapter != null) {
            autoAdapter.notifyDataSetChanged(isEditTimeStauts);
        }
    }

    private void reloadData() {
        iftttManuals.clear();
        iftttManuals.addAll(IFTTTManger.getManualIFTTT());
        iftttAutos.clear();
        iftttAutos.addAll(IFTTTManger.getUnManualIFTTT());
        // Any reload leaves edit mode before the adapters redraw.
        exitEdit();
        manualAdapter.notifyDataSetChanged();
        autoAdapter.notifyDataSetChanged();
        // Each section is hidden through the list's parent view, so its surrounding container
        // disappears with it when that list is empty.
        if (iftttAutos.isEmpty()) {
            ((ViewGroup) mListViewAutos.getParent()).setVisibility(View.GONE);
        } else {
            ((ViewGroup) mListViewAutos.getParent()).setVisibility(View.VISIBLE);
        }
        if (iftttManuals.isEmpty()) {
            ((ViewGroup) mListViewManuals.getParent()).setVisibility(View.GONE);
        } else {
            ((ViewGroup) mListViewManuals.getParent()).setVisibility(View.VISIBLE);
        }
    }
}
