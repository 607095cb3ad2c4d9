// Stand-in for the IntelliJ Platform's ClassEditorField: a text field for a class's qualified name, with a
// browse action that opens the given class browser.
package com.intellij.execution.application;

import com.intellij.execution.ui.ClassBrowser;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.JavaCodeFragment;
import com.intellij.ui.EditorTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClassEditorField extends EditorTextField {
  private final JavaCodeFragment.VisibilityChecker visibilityChecker;

  private ClassEditorField(@NotNull Project project, @Nullable JavaCodeFragment.VisibilityChecker visibilityChecker) {
    super("", project, null);
    this.visibilityChecker = visibilityChecker;
  }

  public static ClassEditorField createClassField(@NotNull Project project, @NotNull Computable<? extends Module> moduleSelector,
                                                  @Nullable JavaCodeFragment.VisibilityChecker visibilityChecker,
                                                  @Nullable ClassBrowser<?> browser) {
    // This stub's field holds plain text and only keeps the visibility checker, while the IntelliJ
    // Platform's field edits a Java code fragment that completes class names under that checker.
    ClassEditorField field = new ClassEditorField(project, visibilityChecker);
    if (browser != null) browser.setTextAccessor(field.getTextAccessor());
    return field;
  }

  public @Nullable JavaCodeFragment.VisibilityChecker getVisibilityChecker() {
    return visibilityChecker;
  }

  private com.intellij.ui.TextAccessor getTextAccessor() {
    return new com.intellij.ui.TextAccessor() {
      @Override
      public void setText(String text) {
        ClassEditorField.this.setText(text);
      }

      @Override
      public String getText() {
        return ClassEditorField.this.getText();
      }
    };
  }
}
