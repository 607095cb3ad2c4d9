// Stand-in for the IntelliJ Platform's ThreadingAssertions: the host has no read lock, so read
// access is always held and the checks pass.
package com.intellij.util.concurrency;

public final class ThreadingAssertions {
  private ThreadingAssertions() {
  }

  public static void assertReadAccess() {
  }

  public static void softAssertReadAccess() {
  }
}
