// Stand-in for the IntelliJ Platform's BalloonBuilder: builds a Balloon.
package com.intellij.openapi.ui.popup;

import org.jetbrains.annotations.NotNull;

public interface BalloonBuilder {
  @NotNull BalloonBuilder setHideOnClickOutside(boolean hide);

  @NotNull BalloonBuilder setHideOnKeyOutside(boolean hide);

  @NotNull Balloon createBalloon();
}
