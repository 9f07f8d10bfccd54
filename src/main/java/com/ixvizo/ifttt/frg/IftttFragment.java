/*
 * Shows the manual and automatic IFTTT lists on one screen, lets the user open, run, enable or
 * disable an entry, and offers a multi-select mode for deletion. Data comes from IFTTTManger:
 * queryIftttList sends an asynchronous fetch, and on success cmdCallBack makes reloadData rebuild
 * both entity lists in place from the manager's manual and auto lists. Both adapters share these
 * two lists with the fragment, so each change of state is followed by notifyDataSetChanged. The
 * isonLongclickState flag, the per-entity choose flags and the title bar move together between
 * normal and selection mode.
 */
package com.ixvizo.ifttt.frg;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ixvizo.ifttt.R;
import com.ixvizo.ifttt.adapter.iftttAdapter;
import com.ixvizo.ifttt.model.IftttEntity;
import com.ixvizo.ifttt.model.UIIftHelper;
import com.ixvizo.ifttt.page.IftAddOrEditActivity;
import com.ixvizo.ifttt.util.BroadCast;
import com.ixvizo.ifttt.util.PageTag;
import com.ui.callback.DialogTxt;
import com.ui.callback.RunActionSynch;
import com.ui.commonui.BaseFragmentIxvizo;
import com.renvinix.ixvizo.util.ListUtil;
import com.renvinix.znlib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import sdk.callback.IWifiMsgCallback;
import sdk.manger.BroadcastManger;
import sdk.manger.IFTTTManger;
import sdk.model.IFTTT;

public class IftttFragment extends BaseFragmentIxvizo {

    private iftttAdapter manualAdapter;
    private iftttAdapter autoAdapter;
    /**
     * Owned by the fragment and handed to the adapters in initData. They must only be cleared and
     * refilled, never replaced, or the adapters would keep drawing the old lists.
     */
    private List<IftttEntity> iftttManuals = new ArrayList<>();
    private List<IftttEntity> iftttAutos = new ArrayList<>();
    /**
     * True while selection mode is on; onItemLongClick sets it and initActivityToNoLongClickState
     * clears it.
     */
    private boolean isonLongclickState = false;
    private ScrollView mscrowview;
    private SwipeRefreshLayout pullRefreshLayout;
    protected ListView mListViewManuals;
    protected ListView mListViewAutos;
    protected Button addBtn;
    private Handler handler = new Handler();
    /**
     * The IFTTT whose enable flag was changed locally before the update command was sent;
     * revertPendingToggle flips it back if that command fails or times out.
     */
    private IFTTT pendingToggleIfttt;

    @Override
    protected View initFragmentView() {
        View v = getInflater().inflate(R.layout.ifttt_tab, null);
        pullRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.ift_swipe);
        pullRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color));
        mListViewManuals = (ListView) v.findViewById(R.id.ift_manual_list);
        mListViewAutos = (ListView) v.findViewById(R.id.ift_auto_list);
        addBtn = (Button) v.findViewById(R.id.ift_new);
        mscrowview = (ScrollView) v.findViewById(R.id.my_scroller);
        return v;
    }

    @Override
    public void initTitleBar() {
        // In selection mode the right button leaves the mode, and the left button toggles
        // select-all. The title shows how many entries are chosen, and the delete-image broadcast
        // is enabled only when at least one is. Example: 4 entries with 2 chosen give select_all
        // as the left label and a count of 2.
        if (isonLongclickState) {
            BroadcastManger.BroadCast_DeleteState(true);
            View.OnClickListener rightOnClickListener = new rightOnClickListener();
            setRightButtonClick(getString(R.string.complete), rightOnClickListener);
            String lefttext = isAllChoose() ? getString(R.string.select_notall) : getString(R.string.select_all);
            View.OnClickListener clickListener = new leftOnClickListener();
            setLeftButtonClick(lefttext, clickListener);
            String title = getString(R.string.ift_hasselect_size, getHasChoosedIfttts().size());
            setTitle(title);
            BroadcastManger.BroadCast_DeleteImageState(getHasChoosedIfttts().size() > 0);
        } else {
            BroadcastManger.BroadCast_DeleteState(false);
            setTitle(getString(R.string.ift_tab));
        }
    }

    @Override
    public void initData() {
        // The spinner shows only while the adapters are built and filled synchronously from what
        // IFTTTManger already holds; the fetch itself runs 1000 ms later through the handler.
        pullRefreshLayout.setRefreshing(true);
        handler.postDelayed(() -> queryIftttList(), 1000);
        // The adapters must exist before reloadData, which calls notifyDataSetChanged on both.
        manualAdapter = new iftttAdapter(getContext(), iftttManuals);
        autoAdapter = new iftttAdapter(getContext(), iftttAutos);
        mListViewManuals.setAdapter(manualAdapter);
        mListViewAutos.setAdapter(autoAdapter);
        reloadData();
        pullRefreshLayout.setRefreshing(false);
        hiddenEdit();
        if (mscrowview != null) {
            // Pull to refresh is enabled only while the scroll view is at its top, so dragging
            // down inside scrolled content scrolls instead of refreshing.
            mscrowview.getViewTreeObserver().addOnScrollChangedListener(() -> {
                if (pullRefreshLayout != null) {
                    pullRefreshLayout.setEnabled(mscrowview.getScrollY() == 0);
                }
            });
        }
    }

    @Override
    public void initEvent() {
        pullRefreshLayout.setOnRefreshListener(() -> queryIftttList());
        addBtn.setOnClickListener(v -> {
            UIIftHelper.clearCurrentIFTTT();
            forward(IftAddOrEditActivity.class);
        });
        // Events from the manual list go to the manual handlers, and its switch changes are
        // ignored. The auto list below ignores manual taps and forwards switch changes.
        manualAdapter.setOnItemClickListener(new iftttAdapter.OnItemClickListener() {
            @Override
            public void onitemClick(int position) {
                onItemClick(true, position);
            }

            @Override
            public void onitemLongClick(int position) {
                onItemLongClick(true, position);
            }

            @Override
            public void onmanual(int position) {
                onManualClick(position);
            }

            @Override
            public void onChecked(int position, boolean ischecked) {

            }
        });
        autoAdapter.setOnItemClickListener(new iftttAdapter.OnItemClickListener() {
            @Override
            public void onitemClick(int position) {
                onItemClick(false, position);
            }

            @Override
            public void onitemLongClick(int position) {
                onItemLongClick(false, position);
            }

            @Override
            public void onmanual(int position) {

            }

            @Override
            public void onChecked(int position, boolean ischecked) {
                onCheckedClick(ischecked, position);
            }
        });
    }

    @Override
    protected void cmdCallBack(int tag) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws both lists each time the fragment returns to the foreground.
        manualAdapter.notifyDataSetChanged();
        autoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // exitEdit only redraws the lists; selection mode and choose flags are kept.
        exitEdit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed query posted in initData so it cannot run after the fragment is
        // destroyed, then leaves selection mode and resets the title bar.
        handler.removeCallbacksAndMessages(null);
        initActivityToNoLongClickState();
    }

    @Override
    public void dataChangeHander(int tag, Bundle b) {
        super.dataChangeHander(tag, b);
        // STORE_IFTTT starts a full re-query, while UPDATE_NAME only redraws the existing rows.
        switch (tag) {
            case BroadCast.STORE_IFTTT:
                queryIftttList();
                break;
            case BroadCast.UPDATE_NAME:
                manualAdapter.notifyDataSetChanged();
                autoAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void cmdCallBack(int tag, Bundle b) {
        switch (tag) {
            // GET_ALL_IFTTT is the tag sent by queryIftttList.
            case PageTag.GET_ALL_IFTTT:
                reloadData();
                pullRefreshLayout.setRefreshing(false);
                hiddenEdit();
                break;
            // UPDATE_IFTTT is sent by onCheckedClick, and DEL_IFTTT (3079) by deletion and manual calls.
            // Both rebuild the lists and leave selection mode.
            case PageTag.UPDATE_IFTTT:
            case PageTag.DEL_IFTTT:
                reloadData();
                hiddenEdit();
                initActivityToNoLongClickState();
                break;
        }
    }

    @Override
    public void onFail(int tag, Bundle b) {
        super.onFail(tag, b);
        switch (tag) {
            case PageTag.GET_ALL_IFTTT:
                // A failed fetch only stops the spinner and updates list visibility; the lists
                // keep their previous contents.
                pullRefreshLayout.setRefreshing(false);
                hiddenEdit();
                break;
            // Restores the locally set enable flag, then redraws.
            case PageTag.UPDATE_IFTTT:
                revertPendingToggle();
                manualAdapter.notifyDataSetChanged();
                LogUtils.print("ifttt :      FrgiftttTab onFail");
                autoAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onTimeout(int tag) {
        super.onTimeout(tag);
        // Timeouts are handled the same way as failures.
        switch (tag) {
            case PageTag.GET_ALL_IFTTT:
                pullRefreshLayout.setRefreshing(false);
                hiddenEdit();
                break;
            case PageTag.UPDATE_IFTTT:
                revertPendingToggle();
                manualAdapter.notifyDataSetChanged();
                LogUtils.print("ifttt :      FrgiftttTab onTimeout");
                autoAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void queryIftttList() {
        // The result arrives under tag GET_ALL_IFTTT in cmdCallBack, onFail or onTimeout.
        sendSynchCmd(callback -> IFTTTManger.GetALLIFTTT(callback), PageTag.GET_ALL_IFTTT);
    }

    public void exitEdit() {
        changeMode();
    }

    private void hiddenEdit() {
        // The list views are hidden only when both lists are empty; reloadData hides the parent of
        // a single empty list.
        boolean isAllEmpty = ListUtil.isEmpty(iftttManuals) && ListUtil.isEmpty(iftttAutos);
        mListViewManuals.setVisibility(isAllEmpty ? View.GONE : View.VISIBLE);
        mListViewAutos.setVisibility(isAllEmpty ? View.GONE : View.VISIBLE);
    }

    protected void changeMode() {
        if (null != manualAdapter) {
            manualAdapter.notifyDataSetChanged();
        }
        if (autoAdapter != null) {
            autoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists are cleared in place because the adapters hold these same list objects. Fresh entities
     * reset every choose flag to false and take the current long-press state.
     */
    private void reloadData() {
        iftttManuals.clear();
        iftttAutos.clear();
        for (IFTTT ifttt : IFTTTManger.getManualIFTTT()) {
            IftttEntity entity = new IftttEntity(false, false, ifttt);
            entity.setOnLongClickState(isonLongclickState);
            iftttManuals.add(entity);
        }
        for (IFTTT ifttt : IFTTTManger.getAutoIFTTT()) {
            IftttEntity entity = new IftttEntity(false, false, ifttt);
            entity.setOnLongClickState(isonLongclickState);
            iftttAutos.add(entity);
        }
        for (int i = 0; i < iftttAutos.size(); i++) {
            LogUtils.print("ifttt是否选中:" + iftttAutos.get(i).getIfttt().isIft_enable());
        }
        exitEdit();
        manualAdapter.notifyDataSetChanged();
        autoAdapter.notifyDataSetChanged();
        ((ViewGroup) mListViewManuals.getParent()).setVisibility(ListUtil.isEmpty(iftttManuals) ? View.GONE : View.VISIBLE);
        ((ViewGroup) mListViewAutos.getParent()).setVisibility(ListUtil.isEmpty(iftttAutos) ? View.GONE : View.VISIBLE);
        // Every choose flag was just reset, so this title refresh shows a count of 0 and disables
        // the delete-image broadcast while selection mode stays on.
        if (isonLongclickState) {
            initTitleBar();
        }
    }

    /**
     * A confirmation text is passed with the command, and the result arrives under tag DEL_IFTTT.
     */
    public void onDeleteTfttts(final List<IFTTT> ifttts) {
        DialogTxt txt = new DialogTxt();
        txt.setConfirm(true);
        txt.setDeteles(true);
        txt.setConfirm(R.string.ift_delete_ifttt_notes);
        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                // The list is sent as given; deleted entries leave the screen only when the
                // DEL_IFTTT result triggers reloadData.
                IFTTTManger.DeleteIFTTTs(ifttts, callback);
            }
        }, PageTag.DEL_IFTTT, true, txt);
    }

    private void onItemClick(boolean isManual, int position) {
        // In selection mode a tap toggles the entry's choose flag and refreshes the count in the
        // title. Otherwise the entry becomes UIIftHelper's current IFTTT and IftAddOrEditActivity
        // opens, unlike the add button, which clears the current IFTTT first.
        if (isonLongclickState) {
            if (isManual) {
                iftttManuals.get(position).setIschoose(!iftttManuals.get(position).isIschoose());
            } else {
                iftttAutos.get(position).setIschoose(iftttAutos.get(position).isIschoose() ? false : true);
            }
            manualAdapter.notifyDataSetChanged();
            autoAdapter.notifyDataSetChanged();
            initTitleBar();
        } else {
            IFTTT ifttt = isManual ? iftttManuals.get(position).getIfttt() : iftttAutos.get(position).getIfttt();
            UIIftHelper.setCurrentIFTTT(ifttt);
            forward(IftAddOrEditActivity.class);
        }
    }

    private void onItemLongClick(boolean isManual, int position) {
        // Ignored while already in selection mode. Otherwise every entity of both lists enters
        // long-press state so its checkbox shows, the add button hides, and the pressed entry
        // starts chosen, giving a title count of 1.
        if (!isonLongclickState) {
            isonLongclickState = true;
            addBtn.setVisibility(isonLongclickState ? View.GONE : View.VISIBLE);
            for (IftttEntity iftttManual : iftttManuals) {
                iftttManual.setOnLongClickState(isonLongclickState);
            }
            for (IftttEntity iftttAuto : iftttAutos) {
                iftttAuto.setOnLongClickState(isonLongclickState);
            }
            if (isManual) {
                iftttManuals.get(position).setIschoose(true);
            } else {
                iftttAutos.get(position).setIschoose(true);
            }
            manualAdapter.notifyDataSetChanged();
            autoAdapter.notifyDataSetChanged();
            initTitleBar();
        }
    }

    private void onCheckedClick(boolean ischecked, final int position) {
        // The flag is set before the command is sent so the switch keeps its new state at once.
        // The entry is remembered so that a failure or timeout can undo it.
        iftttAutos.get(position).getIfttt().setIft_enable(ischecked);
        pendingToggleIfttt = iftttAutos.get(position).getIfttt();
        sendSynchCmd(callback -> {
            IFTTT ift = iftttAutos.get(position).getIfttt();
            IFTTTManger.DisableEnableIFTTT(ift, ift.isSwitchActionAndSceneAction(), callback);
        }, PageTag.UPDATE_IFTTT, true);
    }

    private void revertPendingToggle() {
        if (pendingToggleIfttt != null) {
            // Flipping restores the value because onCheckedClick changed the flag once; clearing
            // the field stops a later failure from flipping it again.
            pendingToggleIfttt.setIft_enable(!pendingToggleIfttt.isIft_enable());
            pendingToggleIfttt = null;
        }
    }

    private void onManualClick(final int position) {
        DialogTxt txt = new DialogTxt();
        // Runs the manual entry at this position; unlike onDeleteTfttts, no confirmation string is
        // set on the DialogTxt.
        sendSynchCmd(new RunActionSynch() {
            @Override
            public void run(IWifiMsgCallback callback) throws Exception {
                IFTTTManger.CallIFTTT(iftttManuals.get(position).getIfttt(), callback);
            }
        }, 3079, true, txt);
    }

    private boolean isAllChoose() {
        // Both lists are checked together, and the loop stops at the first unchosen entry; with no
        // entries at all the result stays true. Example: two chosen manual entries and one
        // unchosen auto entry give false.
        boolean isAllSelect = true;
        List<IftttEntity> ifttts = new ArrayList<>();
        ifttts.addAll(iftttManuals);
        ifttts.addAll(iftttAutos);
        for (IftttEntity iftttManual : ifttts) {
            if (!(isAllSelect = iftttManual.isIschoose())) {
                break;
            }
        }
        return isAllSelect;
    }

    public List<IftttEntity> getHasChoosedIfttts() {
        // Builds a new list on each call, manual entries before auto ones, holding the same entity
        // objects as the fragment's lists.
        List<IftttEntity> tempifttts = new ArrayList<>();
        tempifttts.addAll(iftttManuals);
        tempifttts.addAll(iftttAutos);
        List<IftttEntity> ifttts = new ArrayList<>();
        for (IftttEntity ifttt : tempifttts) {
            if (ifttt.isIschoose()) {
                ifttts.add(ifttt);
            }
        }
        return ifttts;
    }

    private void initActivityToNoLongClickState() {
        // Leaves selection mode by clearing both flags on every entity, showing the add button,
        // removing both title buttons, restoring the tab title and broadcasting that deletion is
        // off. It runs from the complete button, after delete or update results, and on destroy.
        isonLongclickState = false;
        addBtn.setVisibility(isonLongclickState ? View.GONE : View.VISIBLE);
        for (IftttEntity iftttManual : iftttManuals) {
            iftttManual.setIschoose(false);
            iftttManual.setOnLongClickState(false);
        }
        for (IftttEntity iftttAuto : iftttAutos) {
            iftttAuto.setIschoose(false);
            iftttAuto.setOnLongClickState(false);
        }
        manualAdapter.notifyDataSetChanged();
        autoAdapter.notifyDataSetChanged();
        setRightButtonClick(null);
        setLeftButtonClick(null);
        setTitle(getString(R.string.ift_tab));
        BroadcastManger.BroadCast_DeleteState(false);
    }

    private final class rightOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            initActivityToNoLongClickState();
        }
    }

    private final class leftOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            List<IftttEntity> ifttts = new ArrayList<>();
            ifttts.addAll(iftttManuals);
            ifttts.addAll(iftttAutos);
            // The current state is read before anything changes: if every entry was chosen all are
            // cleared, otherwise all are chosen. Example: 3 entries with 1 chosen become 3 chosen,
            // the title shows 3 and the left label turns to select_notall.
            boolean isallchoose = isAllChoose();
            for (IftttEntity ifttt : ifttts) {
                ifttt.setIschoose(!isallchoose);
            }
            manualAdapter.notifyDataSetChanged();
            autoAdapter.notifyDataSetChanged();
            String title = getString(R.string.ift_hasselect_size, getHasChoosedIfttts().size());
            setTitle(title);
            BroadcastManger.BroadCast_DeleteImageState(getHasChoosedIfttts().size() > 0);
            String lefttext = isallchoose ? getString(R.string.select_all) : getString(R.string.select_notall);
            // The same listener instance is passed back, so the button keeps toggling with updated
            // text.
            setLeftButtonClick(lefttext, this);
        }
    }
}
