/*
 * Callbacks that a playback-list query reports through: a successful result with a length and a
 * second cloud file list, an exception, two no-data cases, and a final success and failure tally.
 */
package com.eltavik.remoteplayback.list.querylist;

import com.eltavik.remoteplayback.list.bean.CloudPartInfoFileEx;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.List;

public interface QueryPlayBackListTaskCallback {
    void queryLocalSucess(List<CloudPartInfoFileEx> lstLocalCloudPartFile, int len, List<CloudPartInfoFile> lstCloudPartFile);

    void queryException();

    void queryLocalNoData();
    
    void queryOnlyLocalNoData() ;

    void queryTaskOver(int sucess, int fail, int total, String lastErrorInfo);
}
