/*
 * The kinds of outcome that CmdMsgCallback handles on the UI thread for one command.
 */
package com.ui.callback;

public enum STATUS {
    TIME_OUT, ERROR_BACK, FAIL_CODE, SUCCESS,EXCEPTION;
}
