/*
 * Binds DeviceEntity rows to RecyclerView cards and turns touches on them into device commands.
 * getItemViewType picks a layout from each device's class SKU: the gateway SKU and one camera SKU
 * get a HolderCommon card with no switch, and all others get a HolderLight card. Both holders call
 * initValues for the icon, name, online state, low-power label and selection checkbox. HolderLight
 * also wires either a Bluetooth connect checkbox or an on/off switch that goes through
 * quickSwitch. Item clicks and long clicks go to the optional OnClickListener with the position
 * stored at the last bind.
 */
package com.renvinix.ixvizo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.ui.callback.DialogTxt;
import com.ui.dialog.IxvizoRememberDialog;
import com.ui.view.CheckedView;
import com.renvinix.ixvizo.entity.DeviceEntity;
import com.renvinix.ixvizo.fragment.BaseFragmentIxvizo;
import com.renvinix.ixvizo.fragment.DeviceFragment;
import com.renvinix.ixvizo.model.SKUClass;
import com.renvinix.ixvizo.util.BleHelper;

import java.util.ArrayList;
import java.util.List;

import sdk.device.BLE.BaseBLEDevice;
import sdk.device.BLEMesh.BLEPanel_03;
import sdk.device.BaseDevice;
import sdk.device.WIFI.WifiSwitch;
import sdk.methodfactory.imethod.ILight;
import sdk.methodfactory.imethod.ILowPower;
import sdk.methodfactory.imethod.IShowOpenClose;
import sdk.util.AnimUtil;
import sdk.util.SKUUtil;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	protected BaseFragmentIxvizo aty;
	private Context context;
	private List<DeviceEntity> datas = new ArrayList<>();
	private BleHelper bleHelper;
	private IxvizoRememberDialog dialog;
	/**
	 * Position whose BLEPanel_03 icon twinkles during bind; -1 matches no row. It is set through
	 * setCurrentNotifyPosition and only takes effect when that row is bound again.
	 */
	private int notifyposition = -1;

	public DeviceAdapter(Context context, BaseFragmentIxvizo frg,
						 List<DeviceEntity> datas) {
		this.aty = frg;
		this.context = context;
		this.datas = datas;
		bleHelper = new BleHelper(context);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}


	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * View-type codes returned by getItemViewType and read by onCreateViewHolder to choose the
	 * layout and holder class.
	 */
	private final static int TYPE_LIGHT = 0, TYPE_E_GATEWAY = 1, TYPE_CAMERA = 2;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		View view;
		if (viewType == TYPE_E_GATEWAY) {
			view = LayoutInflater.from(context).inflate(R.layout.item_egateway_light, parent, false);
			viewHolder = new HolderCommon(view);
		} else if (viewType == TYPE_CAMERA) {
			view = LayoutInflater.from(context).inflate(R.layout.item_camera_light, parent, false);
			viewHolder = new HolderCommon(view);
		} else if (viewType == TYPE_LIGHT) {
			view = LayoutInflater.from(context).inflate(R.layout.item_light, parent, false);
			viewHolder = new HolderLight(view);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.item_light, parent, false);
			viewHolder = new HolderLight(view);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
		if (holder instanceof HolderLight) {
			HolderLight viewHolder = (HolderLight) holder;
			DeviceEntity entity = datas.get(i);
			viewHolder.init(entity, i);
		} else if (holder instanceof HolderCommon) {
			HolderCommon viewHolder = (HolderCommon) holder;
			DeviceEntity entity = datas.get(i);
			viewHolder.init(entity, i);
		}

	}

	@Override
	public int getItemViewType(int position) {
		// Example: a device whose class SKU equals SKUUtil.SKU_EGateWay gets TYPE_E_GATEWAY, so
		// onCreateViewHolder inflates item_egateway_light with a HolderCommon.
		int classsku = datas.get(position).getBaseDevice().getClassSKU();
		if (classsku == SKUUtil.SKU_EGateWay) {
			return TYPE_E_GATEWAY;
		} else if (classsku == SKUUtil.SKU_WIFICAMERA_C6T) {
			return TYPE_CAMERA;
		} else {
			return TYPE_LIGHT;
		}

	}


	public class HolderLight extends RecyclerView.ViewHolder {
		ImageView lgtIcon;
		TextView lgtName;
		TextView lgtDesc;
		TextView lgtLowPower;
		CheckBox lgtBlueSwitch;
		CheckedView lgtSwitch;
		CheckBox mckitem;

		/**
		 * Adapter position from the last init call; the click listeners read it, so it must be set
		 * on every bind.
		 */
		int position;

		public HolderLight(View itemView) {
			super(itemView);
			lgtSwitch = itemView.findViewById(R.id.lgt_switch);
			lgtBlueSwitch = itemView.findViewById(R.id.bluetooth_switch);
			mckitem = itemView.findViewById(R.id.ck_item);
			lgtName = itemView.findViewById(R.id.lgt_name);
			lgtDesc = itemView.findViewById(R.id.lgt_desc);
			lgtIcon = itemView.findViewById(R.id.lgt_icon);
			lgtLowPower = itemView.findViewById(R.id.lgt_lowpower);
			itemView.setOnClickListener(v -> {
				if (onClickListener != null) {
					onClickListener.onItemClick(position);
				}
			});
			// Returning true consumes the long press, so no plain click follows it, even when no
			// listener is set.
			itemView.setOnLongClickListener(v -> {
				if (onClickListener != null) {
					onClickListener.onItemLongClick(position);
				}
				return true;
			});
		}


		public void init(DeviceEntity d, int p) {
			position = p;
			DeviceAdapter.this.initValues(position, lgtIcon, mckitem, lgtName, lgtDesc, lgtLowPower);
			final BaseDevice device = d.getBaseDevice();
			boolean isBLE = device instanceof BaseBLEDevice;
			boolean isShowSwitch = device instanceof IShowOpenClose;
			boolean isconnect = device.getIsConnect();
			// BLE devices show the Bluetooth checkbox in place of the on/off switch, checked while
			// the device is connected.
			if (isBLE) {
				lgtSwitch.setVisibility(View.GONE);
				lgtBlueSwitch.setVisibility(View.VISIBLE);
				// The old listener is cleared before setChecked so that restoring state on a
				// recycled row sends no command.
				lgtBlueSwitch.setOnCheckedChangeListener(null);
				lgtBlueSwitch.setChecked(device.getIsConnect());
				lgtBlueSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
					// isPressed limits commands to user touches; programmatic checked changes are
					// ignored.
					if (buttonView.isPressed()) {
						if (isChecked) {
							// Connecting goes through bleHelper.isOpenBluetooth, whose callback
							// sends SEND_CONNECT through the fragment's sendSynchCmd with
							// CONNECT_DEVICE; unchecking sends SEND_DISCONNECT at once.
							bleHelper.isOpenBluetooth(() -> {
								DialogTxt dialogTxt = new DialogTxt();
								aty.sendSynchCmd(callback -> ((BaseBLEDevice) device).SEND_CONNECT(callback),
										DeviceFragment.CONNECT_DEVICE, true, dialogTxt);
							});
						} else {
							((BaseBLEDevice) device).SEND_DISCONNECT();
						}
					}
				});
			} else {
				// Non-BLE devices show the switch only if they implement IShowOpenClose; it is
				// checked when the state's switch value is non-zero.
				lgtSwitch.setVisibility(isShowSwitch ? View.VISIBLE : View.GONE);
				lgtSwitch.setOnCheckedChangeListener(null);
				lgtSwitch.setChecked(device.getState().getSwitch() != 0);
				lgtBlueSwitch.setVisibility(View.GONE);
				lgtSwitch.setOnCheckedChangeListener((view, checked) -> {
					if (view.isPressed()) {
						quickSwitch(checked, device);
					}
				});
			}
			// Applied after either branch: an offline device's switch cannot be touched and is
			// forced off, whatever its stored state.
			lgtSwitch.setEnabled(isconnect);
			lgtSwitch.setClickable(isconnect);
			lgtSwitch.setFocusableInTouchMode(isconnect);
			lgtSwitch.setFocusable(isconnect);
			if (!isconnect) {
				lgtSwitch.setChecked(false);
			}
		}

	}

	public class HolderCommon extends RecyclerView.ViewHolder {
		ImageView lgtIcon;
		TextView lgtName;
		TextView lgtDesc;
		TextView lgtLowPower;
		CheckBox mckitem;
		int position;

		public HolderCommon(View itemView) {
			super(itemView);
			lgtName = itemView.findViewById(R.id.lgt_name);
			lgtDesc = itemView.findViewById(R.id.lgt_desc);
			lgtIcon = itemView.findViewById(R.id.lgt_icon);
			lgtLowPower = itemView.findViewById(R.id.lgt_lowpower);
			mckitem = itemView.findViewById(R.id.ck_item);
			itemView.setOnClickListener(v -> {
				if (onClickListener != null) {
					onClickListener.onItemClick(position);
				}
			});
			itemView.setOnLongClickListener(v -> {
				if (onClickListener != null) {
					onClickListener.onItemLongClick(position);
				}
				return true;
			});

		}


		public void init(DeviceEntity d, int p) {
			position = p;
			DeviceAdapter.this.initValues(position, lgtIcon, mckitem, lgtName, lgtDesc, lgtLowPower);
		}
	}


	/**
	 * The two WiFi switch SKUs send WifiSwitch.SEND_DEVICEOPENCLOSE through sendSynchCmd with
	 * SOCKET_ATATUS, 1 to open and 0 to close. Any other ILight device gets SEND_DEVICEOPENCLOSE
	 * with 1 or 0 directly, and devices matching neither get no command.
	 */
	private void quickSwitch(boolean checked, BaseDevice item) {
		// WiFi switches confirm before turning off and send a synchronous command
		if (item.getClassSKU() == SKUUtil.SKU_WifiSwitch || item.getClassSKU() == SKUUtil.SKU_WifiRFSwitch) {
			DialogTxt dialogTxt = new DialogTxt();
			if (checked) {
				aty.sendSynchCmd(
						callback -> ((WifiSwitch) item).SEND_DEVICEOPENCLOSE((byte) 1, callback),
						DeviceFragment.SOCKET_ATATUS, true, dialogTxt);
			} else {
				dialog = new IxvizoRememberDialog(context, "switchCheckbox");
				// The dialog is kept in a field because this click callback dismisses it through
				// that field before sending the close command.
				dialog.setDialogClick(() -> {
					dialog.dismiss();
					aty.sendSynchCmd(
							callback -> ((WifiSwitch) item).SEND_DEVICEOPENCLOSE((byte) 0, callback),
							DeviceFragment.SOCKET_ATATUS, true, dialogTxt);
				});
				dialog.show();
			}
		} else if (item instanceof ILight) {
			((ILight) item).SEND_DEVICEOPENCLOSE((byte) (checked ? 1 : 0));
		}
	}

	/**
	 * 初始化共同数据
	 *
	 * @param positon        位置
	 * @param icon           图表
	 * @param ck             选择
	 * @param name           名字
	 * @param state
	 * @param lowpowerHandle
	 */
	private void initValues(int positon, ImageView icon, CheckBox ck, TextView name,
							TextView state, TextView lowpowerHandle) {
		// Fills the fields both holder kinds share, reading the device from datas at positon, so
		// the position must still be valid in datas.
		BaseDevice device = datas.get(positon).getBaseDevice();
		boolean isconnect = device.getIsConnect();
		SKUClass.displayImage(device.getClassSKU(), icon);
		if (device instanceof BLEPanel_03) {
			if (positon == notifyposition) {
				AnimUtil.setImgTwinkle(icon);
			}
		}
		// The selection checkbox appears only while the entity is in long-click state, and it
		// mirrors the entity's isIschoose flag.
		ck.setVisibility(
				datas.get(positon).isOnLongClickState() ? View.VISIBLE : View.GONE);
		ck.setChecked(datas.get(positon).isIschoose());
		name.setText(device.getAucDesc());
		// The online text and its colour follow getIsConnect: main_color when connected,
		// common_border_color otherwise.
		state.setEnabled(isconnect);
		state.setText(isconnect ? R.string.online : R.string.offline);
		state.setTextColor(context.getResources().getColor(
				isconnect ? R.color.main_color : R.color.common_border_color));
		// The low-power label shows only for ILowPower devices that report low power; it is hidden
		// in every other case so a recycled row does not keep it.
		if (device instanceof ILowPower) {
			boolean isLowPower = ((ILowPower) device).getLowPower();
			if (isLowPower) {
				lowpowerHandle.setVisibility(View.VISIBLE);
				lowpowerHandle.setText(R.string.lowpower);
			} else {
				lowpowerHandle.setVisibility(View.GONE);
			}
		} else {
			lowpowerHandle.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the same list the adapter binds, so edits made through it need a notify call before
	 * they appear.
	 */
	public List<DeviceEntity> getDatas() {
		return datas;
	}

	/**
	 * Only records the position; the row has to be bound again before its twinkle starts.
	 */
	public void setCurrentNotifyPosition(int notifyposition) {
		this.notifyposition = notifyposition;
	}

	public interface OnClickListener {

		void onItemClick(int position);

		void onItemLongClick(int position);

	}

	/**
	 * Optional; while null, taps and long presses on rows do nothing beyond consuming the long
	 * press.
	 */
	public OnClickListener onClickListener;

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
