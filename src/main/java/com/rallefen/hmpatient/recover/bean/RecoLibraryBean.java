/*
 * Carries one library entry from an HTTP response, parsed by RallefenParser through the xUtils
 * HttpResponse annotation. recoLibrary holds an id, a title, a comment and fileList. Each FileList
 * element names a file by id, with its type code and length, and the files' contents are not held
 * here.
 */
package com.rallefen.hmpatient.recover.bean;

import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.request.RallefenParser;
import org.xutils.http.annotation.HttpResponse;
import java.io.Serializable;
import java.util.List;

@HttpResponse(parser = RallefenParser.class)
public class RecoLibraryBean extends ReturnBase implements Serializable {
    /**
     * Null until setRecoLibrary runs, so callers must check it before reading the entry.
     */
    private RecoLibrary recoLibrary;

    public RecoLibrary getRecoLibrary() {
        return recoLibrary;
    }

    public void setRecoLibrary(RecoLibrary recoLibrary) {
        this.recoLibrary = recoLibrary;
    }

    public static class RecoLibrary implements Serializable {
        private String libraryId;
        private String recoTitle;
        private String recoComment;
        /**
         * Typed as ArrayList, so the field's static type is Serializable; the getter returns this
         * same list, in the order the setter received.
         */
        private java.util.ArrayList<FileList> fileList;

        public String getLibraryId() {
            return libraryId;
        }

        public void setLibraryId(String libraryId) {
            this.libraryId = libraryId;
        }

        public String getRecoTitle() {
            return recoTitle;
        }

        public void setRecoTitle(String recoTitle) {
            this.recoTitle = recoTitle;
        }

        public String getRecoComment() {
            return recoComment;
        }

        public void setRecoComment(String recoComment) {
            this.recoComment = recoComment;
        }

        public java.util.ArrayList<FileList> getFileList() {
            return fileList;
        }

        public void setFileList(java.util.ArrayList<FileList> fileList) {
            this.fileList = fileList;
        }

        /** One picture (fileType 1) or video of the library entry. */
        public static class FileList implements Serializable {
            private String fileId;
            /**
             * An unset fileType reads 0.
             */
            private int fileType;
            /**
             * A long, so lengths above Integer.MAX_VALUE (2147483647) fit; casting to int keeps
             * only the low 32 bits, so (int) 3000000000L gives -1294967296.
             */
            private long fileLength;

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public int getFileType() {
                return fileType;
            }

            public void setFileType(int fileType) {
                this.fileType = fileType;
            }

            public long getFileLength() {
                return fileLength;
            }

            public void setFileLength(long fileLength) {
                this.fileLength = fileLength;
            }
        }
    }
}
