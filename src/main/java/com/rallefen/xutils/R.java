package com.rallefen.xutils;

public final class R {
    private R(){}
}
