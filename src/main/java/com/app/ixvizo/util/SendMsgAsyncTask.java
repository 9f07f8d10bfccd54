/*
 * Sends one command packet over UDP on a background thread. The shared instance from
 * getSendMsgAsyncTaskInstance acts as a launcher: send checks connectivity, then creates a fresh
 * task holding a copy of the IP list and runs it, because an AsyncTask can execute only once. With
 * target IPs, each target gets its own encoded copy, sent twice; with none, the raw packet goes
 * out using UDPUtil's current addressing.
 */
package com.app.ixvizo.util;

import android.os.AsyncTask;

import com.app.ixvizo.application.IxvizoApplication;

import java.util.ArrayList;
import java.util.List;

public class SendMsgAsyncTask extends AsyncTask<Void, Void, String> {

	private byte transDataPacket[];
	private List<String> currentIpList;
	private SendMsgAsyncTask task;

	public void setTransDataPacket(byte[] transDataPacket) {
		this.transDataPacket = transDataPacket;
	}

	private void setTransDataPacket(byte[] transDataPacket, List<String> IPList) {
		this.transDataPacket = transDataPacket;
		currentIpList = new ArrayList<String>();
		if (IPList != null && IPList.size() > 0) {
			for (int listIndex = 0; listIndex < IPList.size(); listIndex++) {
				currentIpList.add(IPList.get(listIndex));
			}
		}
	}

	private SendMsgAsyncTask() {
		super();
	}

	private static class InterSendMsgAsyncTask {
		private static final SendMsgAsyncTask sendMsgAsyncTask = new SendMsgAsyncTask();
	}

	public static SendMsgAsyncTask getSendMsgAsyncTaskInstance() {
		return InterSendMsgAsyncTask.sendMsgAsyncTask;
	}

	@Override
	protected synchronized String doInBackground(Void... params) {
		String result = "";
		if (currentIpList.size() > 0) {
			for (int index = 0; index < currentIpList.size(); index++) {
				// The IP is set first because near-field sendData sends to the address last set
				// through setCurrentIp.
				UDPUtil.setCurrentIp(currentIpList.get(index));
				EncryptionUtil.setCRC(transDataPacket, 0);
				byte[] sendPacket = EncryptionUtil.EnCode(currentIpList.get(index), transDataPacket);
				UDPUtil.sendData(sendPacket);
				UDPUtil.sendData(sendPacket);
			}
		} else {
			UDPUtil.sendData(transDataPacket);
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		currentIpList = null;
		task = null;
	}

	public void send(byte[] transDataPacket, List<String> IPList) {
		// When there is no connection, nothing is queued and the packet is silently dropped.
		boolean flag = NetUtil.isNetConnected(IxvizoApplication.getInstance());
		if (flag) {
			task = new SendMsgAsyncTask();
			task.setTransDataPacket(transDataPacket, IPList);
			task.execute();
		}
	}

	public void stop() {
		this.cancel(true);
	}

}
