// Stand-in for the IntelliJ Platform's licensing facility. No licence is ever held here: there is
// no licensing data, so every question answers "not licensed".
package com.intellij.ui;

import org.jetbrains.annotations.Nullable;

public final class LicensingFacade {
  private LicensingFacade() {
  }

  /** Null, as the platform answers when it has no licensing data. */
  public static @Nullable LicensingFacade getInstance() {
    return null;
  }

  /** No licence is held in this host, whatever is asked. */
  public boolean isLicensed() {
    return false;
  }
}
