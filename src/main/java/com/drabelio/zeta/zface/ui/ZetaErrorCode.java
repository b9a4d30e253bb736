/*
 * Links each exit reason to a fixed integer code, which callers read through getErrorCode.
 */
package com.drabelio.zeta.zface.ui;

public enum ZetaErrorCode {
  EXIT_BY_INTERRUPT(22000),
  EXIT_BY_CLICK_BACK(21000),
  EXIT_BY_TIMEOUT(23000),
  EXIT_BY_LIMIT(32004),
  EXIT_BY_PERMISSION_FAIL(24000);
  private int errorCode;
  ZetaErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }
  public int getErrorCode() {
    return errorCode;
  }
}
