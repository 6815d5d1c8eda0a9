/*
 * Holds a parsed response that carries a list of chat media entries, on top of the common fields
 * inherited from ReturnBase. The @HttpResponse annotation has xUtils hand the raw response to
 * RallefenParser, which fills this object. Each entry holds a file id, an integer file type, an
 * mscUniqueId and an integer video time.
 */
package com.rallefen.hmpatient.picturevideoviewer.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * Responses for this type are parsed by RallefenParser rather than the default xUtils parser.
 */
@HttpResponse(parser = RallefenParser.class)
public class ChatMediaBean extends ReturnBase {
    /**
     * No initializer, so this stays null until the setter or the parser assigns a list; callers
     * should check for null before iterating.
     */
    private ArrayList<ChatMedia> chatMediaList;

    public ArrayList<ChatMedia> getChatMediaList() {
        return chatMediaList;
    }

    public void setChatMediaList(ArrayList<ChatMedia> chatMediaList) {
        this.chatMediaList = chatMediaList;
    }

    /**
     * Static, so it can be created without an enclosing ChatMediaBean instance.
     */
    public static class ChatMedia {
        private String fileId;
        private int fileType;
        private String mscUniqueId;
        /**
         * A plain int, so it reads 0 until a value is set.
         */
        private int videoTime;

        public String getFileId() {
            return fileId;
        }

        public int getFileType() {
            return fileType;
        }

        public String getMscUniqueId() {
            return mscUniqueId;
        }

        public int getVideoTime() {
            return videoTime;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public void setMscUniqueId(String mscUniqueId) {
            this.mscUniqueId = mscUniqueId;
        }

        public void setVideoTime(int videoTime) {
            this.videoTime = videoTime;
        }
    }
}
