/*
 * Callback given a success flag and notice text, returning a boolean.
 */
package com.symetia.ecg.axd.lib.collect.otherTools;

public interface ServerResponseResult {
boolean responseResult(boolean result, String notice);
}
