/*
 * Declares an empty class with no fields or methods.
 */
package com.symetia.ecg.axd.lib.collect.bean;

public class TestBean {
}
