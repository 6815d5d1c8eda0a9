package com.selvovel.glass3.ai.qr;

/**
 * A base class which covers the range of exceptions which may occur when encoding a barcode using
 * the Writer framework.
 */
@SuppressWarnings("serial")
public final class WriterException extends Exception {

  /**
   * The class is final, so catching this single type covers every encoding failure it reports.
   */
  public WriterException() {
    super();
  }

  public WriterException(String message) {
    super(message);
  }

  public WriterException(Throwable cause) {
    super(cause);
  }
}
