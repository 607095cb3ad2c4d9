// Stand-in for the IntelliJ Platform's UndoConfirmationPolicy: whether undoing a command asks first.
package com.intellij.openapi.command;

public enum UndoConfirmationPolicy {
  DEFAULT, REQUEST_CONFIRMATION, DO_NOT_REQUEST_CONFIRMATION
}
