/*
 * Response body that RallefenParser fills into ReturnBase plus a list of FileItem entries. No copy
 * or default list is made, so getFiles returns exactly the list the parser or setFiles stored.
 */
package com.rallefen.hmpatient.chat.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Files stored by an upload, each with the id the server gave it and its name.
 */
@HttpResponse(parser = RallefenParser.class)
public class UploadVideoBean extends ReturnBase {
    private List<FileItem> files;

    public List<FileItem> getFiles() {
        return files;
    }

    public void setFiles(List<FileItem> files) {
        this.files = files;
    }

    /**
     * Static nested, so the parser can create entries without an enclosing UploadVideoBean
     * instance.
     */
    public static class FileItem {
        private String fileId;
        private String fileName;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
