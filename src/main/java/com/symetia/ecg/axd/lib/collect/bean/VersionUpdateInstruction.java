package com.symetia.ecg.axd.lib.collect.bean;

/**
 * 版本更新说明
 */
public class VersionUpdateInstruction {
}
