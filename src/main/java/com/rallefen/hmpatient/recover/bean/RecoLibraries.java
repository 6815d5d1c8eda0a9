/*
 * Pairs a library id with a title as two plain string fields. Because it implements Serializable,
 * instances can pass through Java serialization, for example in an Intent extra.
 */
package com.rallefen.hmpatient.recover.bean;

import java.io.Serializable;

public class RecoLibraries implements Serializable {

    private String libraryId;
    private String recoTitle;

    public String getLibraryId() {
        return libraryId;
    }

    public String getRecoTitle() {
        return recoTitle;
    }

    public void setLibraryId(String libraryId) {
        this.libraryId = libraryId;
    }

    public void setRecoTitle(String recoTitle) {
        this.recoTitle = recoTitle;
    }
}
