/*
 * Contract for a handler that reports whether it consumed an exception event.
 */
package com.intellij.jpb.exceptions.handling;

import com.intellij.jpa.jpb.model.backend.events.ExceptionEvent;

import org.jetbrains.annotations.NotNull;

public interface ExceptionHandler {
  boolean handle(@NotNull ExceptionEvent event);
}
