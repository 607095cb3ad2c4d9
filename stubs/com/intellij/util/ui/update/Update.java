// Stand-in for the IntelliJ Platform's Update: a unit of work queued in a MergingUpdateQueue; updates with
// equal identities merge.
package com.intellij.util.ui.update;

public abstract class Update implements Runnable {
  private final Object identity;

  public Update(Object identity) {
    this.identity = identity;
  }

  public Object getIdentity() {
    return identity;
  }
}
