/*
 * Plain public-field holder for a float cosD value and an md5 string.
 */
package com.selvovel.glass3.ai.model.face;

public class FaceResult {
    public float cosD;

    public String md5;

    public FaceResult(float cosD, String md5) {
        this.cosD = cosD;
        this.md5 = md5;
    }
}
