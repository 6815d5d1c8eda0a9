// Stand-in for the glasses platform SDK: told when another app holds the glasses.
package com.selvovel.glass3.platform.interfaces;

public interface ICheckGlxssResource {
    void onOccupied(String appName);
}
