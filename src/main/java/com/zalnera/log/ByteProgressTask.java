/*
 * Holds a byte count and hands it to the listener's onByte when run, so a progress report can be
 * passed around as a Runnable.
 */
package com.zalnera.log;

final class ByteProgressTask implements Runnable {
  private final Resources.CopyStreamListener listener;
  private final long bytes;

  ByteProgressTask(final Resources.CopyStreamListener listener, final long bytes) {
    this.listener = listener;
    this.bytes = bytes;
  }

  @Override
  public final void run() {
    listener.onByte(bytes);
  }
}
