// Stand-in for the IntelliJ Platform's TextFieldWithAutoCompletion: a text field that completes from a
// list of variants.
package com.intellij.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextFieldWithAutoCompletion<T> extends EditorTextField {
  private final List<T> variants = new ArrayList<>();

  /**
   * showCompletionHint is ignored and no completion popup appears in this stub, while the platform
   * field offers the variants while typing.
   */
  public TextFieldWithAutoCompletion(@Nullable Project project, @NotNull Collection<T> variants, boolean showCompletionHint,
                                     @Nullable String text) {
    super(text == null ? "" : text, project, null);
    this.variants.addAll(variants);
  }

  public static @NotNull TextFieldWithAutoCompletion<String> create(@Nullable Project project, @NotNull Collection<String> items,
                                                                    boolean showCompletionHint, @Nullable String text) {
    return new TextFieldWithAutoCompletion<>(project, items, showCompletionHint, text);
  }

  public void setVariants(@NotNull Collection<T> variants) {
    this.variants.clear();
    this.variants.addAll(variants);
  }

  /** The variants that start with the given prefix. */
  public @NotNull List<T> getVariants(@NotNull String prefix) {
    return variants.stream().filter(v -> String.valueOf(v).startsWith(prefix)).toList();
  }

  public @NotNull CaretModel getCaretModel() {
    return getEditor().getCaretModel();
  }

  /** The field is released with the given disposable. */
  public void setDisposedWith(@NotNull Disposable disposable) {
    // Only the variants are cleared here, while the platform releases the field's editor with the
    // disposable.
    Disposer.register(disposable, () -> setVariants(new ArrayList<>()));
  }
}
