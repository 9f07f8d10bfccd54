package com.renvinix.ixvizo.activity.room;

import com.ui.page.EditName;

/**
 * 修改房间名称
 */
public class EditRoomNameActivity extends EditName {
}
