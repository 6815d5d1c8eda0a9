/*
 * Carries the outcome of parsing AI parameters as a status code, where 0 means success, together
 * with the parsed AiBaseParameter, and can be sent between processes as a Parcelable.
 * getErrorMessage turns the code into text for display.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvovel.glass3.ai.R;
import com.selvovel.glass3.library.GodApplicationHolder;

/**
 * AI数据解析编码对象
 */

public class ParseParameterResult implements Parcelable {
    /**
     * 成功
     */
    public static final int OK = 0;
    /**
     * 模型错误
     */
    public static final int MODEL_ERROR = -2;
    /**
     * 授权失败
     */
    public static final int LICENSE_FAILE = -1;

    /**
     * 状态码，当为0时，数据解析成功，否则不成功
     */
    private int code = -2;

    private AiBaseParameter parameter ;

    /**
     * This constructor leaves code at its initial -2, which equals MODEL_ERROR, so the result
     * reads as a model error until setCode is called.
     */
    public ParseParameterResult(){

    }
    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        // OK gives null, and MODEL_ERROR gives a string from the app resources through the
        // application context held by GodApplicationHolder. LICENSE_FAILE and any code outside the
        // three constants share the same final result.
        switch (code){
            case OK:
                return null;
            case LICENSE_FAILE:
                return "";
            case MODEL_ERROR:
                return GodApplicationHolder.sContext.getString(R.string.selvovel_ai_str_parse_model_exception);
        }
        return "";
    }

    public AiBaseParameter getParameter() {
        return parameter;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setParameter(AiBaseParameter parameter) {
        this.parameter = parameter;
    }

    public ParseParameterResult(int code, AiBaseParameter parameter) {
        this.code = code;
        this.parameter = parameter;
    }

    public static final Creator<ParseParameterResult> CREATOR = new Creator<ParseParameterResult>() {
        @Override
        public ParseParameterResult createFromParcel(Parcel in) {
            return new ParseParameterResult(in);
        }

        @Override
        public ParseParameterResult[] newArray(int size) {
            return new ParseParameterResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        // writeParcelable records the concrete class with the data, so readParcelable rebuilds the
        // actual AiBaseParameter subclass through its CREATOR, and a null parameter comes back as
        // null.
        dest.writeParcelable(this.parameter, flags);
    }

    protected ParseParameterResult(Parcel in) {
        this.code = in.readInt();
        this.parameter = in.readParcelable(AiBaseParameter.class.getClassLoader());
    }
}
