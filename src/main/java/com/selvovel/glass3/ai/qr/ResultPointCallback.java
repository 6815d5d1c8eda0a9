package com.selvovel.glass3.ai.qr;

/**
 * Callback which is invoked when a possible result point (significant
 * point in the barcode image such as a corner) is found.
 */
public interface ResultPointCallback {
  /**
   * Receives each candidate point; ResultPoint coordinates are final and cannot change afterwards.
   */
  void foundPossibleResultPoint(ResultPoint point);
}
