/*
 * Calls sendCrashReportsToServer on the LogManager singleton; run does not read the stored
 * manager.
 */
package com.zalnera.log;

final class SendReportsTask implements Runnable {
  final LogManager manager;

  SendReportsTask(final LogManager logManager) {
    manager = logManager;
  }

  @Override
  public final void run() {
    LogManager.getInstance().sendCrashReportsToServer();
  }
}
