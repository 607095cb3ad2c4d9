// Stand-in for the IntelliJ Platform's ModalityState: which modal dialogs a UI-thread task may run
// under. The host runs UI-thread work in order on the Swing event thread, so the state is a name.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public final class ModalityState {
  private static final ModalityState ANY = new ModalityState("ANY");
  private static final ModalityState NON_MODAL = new ModalityState("NON_MODAL");

  private final String name;

  private ModalityState(String name) {
    this.name = name;
  }

  public static @NotNull ModalityState any() {
    return ANY;
  }

  public static @NotNull ModalityState nonModal() {
    return NON_MODAL;
  }

  public static @NotNull ModalityState current() {
    return NON_MODAL;
  }

  @Override
  public String toString() {
    return name;
  }
}
