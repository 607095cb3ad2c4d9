// Part of the stand-ins for the IntelliJ Platform's editor fields (EditorTextField, EditorComboBox):
// keeps a Swing text field and a platform Document showing the same text.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.impl.DocumentImpl;

import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;

final class DocumentTextSync {
  private final JTextComponent myField;
  private Document myDocument;
  private boolean mySyncing;
  private final DocumentListener myDocumentListener = new DocumentListener() {
    @Override
    public void documentChanged(com.intellij.openapi.editor.event.@NotNull DocumentEvent event) {
      showDocument();
    }
  };

  DocumentTextSync(@NotNull JTextComponent field, @NotNull Document document) {
    myField = field;
    field.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        typed();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        typed();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
      }
    });
    setDocument(document);
  }

  Document getDocument() {
    return myDocument;
  }

  void setDocument(@NotNull Document document) {
    if (myDocument instanceof DocumentImpl old) old.removeDocumentListener(myDocumentListener);
    myDocument = document;
    // Only a DocumentImpl gets the listener here, so edits made to any other Document reach the
    // field only through setText or setDocument; the platform's EditorTextField shows every
    // Document's edits.
    if (document instanceof DocumentImpl impl) impl.addDocumentListener(myDocumentListener);
    showDocument();
  }

  void addDocumentListener(@NotNull DocumentListener listener) {
    if (myDocument instanceof DocumentImpl impl) impl.addDocumentListener(listener);
  }

  void removeDocumentListener(@NotNull DocumentListener listener) {
    if (myDocument instanceof DocumentImpl impl) impl.removeDocumentListener(listener);
  }

  /** Sets the document's text; the field follows. */
  void setText(@NotNull String text) {
    if (!text.equals(myDocument.getText())) myDocument.setText(text);
    showDocument();
  }

  private void showDocument() {
    if (mySyncing || myField.getText().equals(myDocument.getText())) return;
    mySyncing = true;
    try {
      myField.setText(myDocument.getText());
    }
    finally {
      mySyncing = false;
    }
  }

  private void typed() {
    if (mySyncing) return;
    mySyncing = true;
    try {
      String text = myField.getText();
      if (!text.equals(myDocument.getText())) myDocument.setText(text);
    }
    finally {
      mySyncing = false;
    }
  }
}
