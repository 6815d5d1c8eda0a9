// Stand-in for the glasses SDK library: which client a caller asks for.
package com.selvovel.glass3.library;

public class ParameterHolder {
    public int parameterHolderType;
}
