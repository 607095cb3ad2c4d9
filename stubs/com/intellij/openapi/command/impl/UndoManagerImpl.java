// Stand-in for the IntelliJ Platform's UndoManagerImpl: the host's UndoManager, with no history to keep.
package com.intellij.openapi.command.impl;

import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.editor.Document;

import org.jetbrains.annotations.NotNull;

public class UndoManagerImpl extends UndoManager {
  /** Forgets the undo steps that refer to the document: there are none. */
  public void clearDocumentReferences(@NotNull Document document) {
  }
}
