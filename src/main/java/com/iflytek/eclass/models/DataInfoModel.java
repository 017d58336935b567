/*
 * Bundles a RecordPlayerView, its ShowFrom origin, a file name and a play flag, all set in the
 * constructor. The class offers only getters, but the fields are package-private and can still be
 * written from the same package.
 */
package com.iflytek.eclass.models;

import com.iflytek.eclass.common.ShowFrom;
import com.iflytek.utilities.RecordPlayerView;

public class DataInfoModel {

    RecordPlayerView view;
    ShowFrom from;
    String fileName;
    boolean playFlag;

    public  DataInfoModel(RecordPlayerView view,ShowFrom from,String fileName,boolean flag){
        this.view = view;
        this.from = from;
        this.fileName = fileName;
        this.playFlag = flag;
    }

    public RecordPlayerView getView() {
        return view;
    }

    public ShowFrom getFrom() {
        return from;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean getPlayFlag() {
        return playFlag;
    }
}
