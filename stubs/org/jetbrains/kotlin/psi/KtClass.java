// Stand-in for the Kotlin plug-in's KtClass: built from its name, its header text (annotations, modifiers and
// `class Name`, e.g. "@Entity\ndata class Customer"; the annotations leading it become annotation entries) and,
// optionally, the texts of its primary constructor's parameters; the body is added when asked for (getOrCreateBody).
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KtClass extends KtClassOrObject {
  public KtClass(@NotNull String name, @NotNull String header, @Nullable List<String> primaryConstructorParameters) {
    super(name);
    // the annotations leading the header are annotation entries of the class (the white space between stays as is)
    append(new KtElementImpl(header.substring(appendLeadingAnnotations(this, header))));
    if (primaryConstructorParameters != null) append(new KtPrimaryConstructor(primaryConstructorParameters));
  }

  /** Host part: a class read from a file (KtReader appends its parts). */
  KtClass(@NotNull String name) {
    super(name);
  }

  /** Whether the header's keyword is `interface`. */
  public boolean isInterface() {
    PsiElement header = headerLeaf();
    return header != null && header.getText().matches("(?s).*\\binterface\\b.*");
  }

  public boolean isEnum() {
    return hasModifier(org.jetbrains.kotlin.lexer.KtTokens.ENUM_KEYWORD);
  }
}
