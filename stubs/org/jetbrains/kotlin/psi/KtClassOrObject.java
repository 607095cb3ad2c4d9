// Stand-in for the Kotlin plug-in's KtClassOrObject: a class (or object) with its name, a header held as text
// (annotations, modifiers, `class Name`), the primary constructor if any and the body if any.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class KtClassOrObject extends KtDeclaration {
  private final String name;

  protected KtClassOrObject(@NotNull String name) {
    super(null);
    this.name = name;
  }

  public @Nullable String getName() {
    return name;
  }

  public @Nullable KtClassBody getBody() {
    for (PsiElement child : getChildren()) if (child instanceof KtClassBody body) return body;
    return null;
  }

  public @Nullable KtPrimaryConstructor getPrimaryConstructor() {
    for (PsiElement child : getChildren()) if (child instanceof KtPrimaryConstructor constructor) return constructor;
    return null;
  }

  public @NotNull List<KtSecondaryConstructor> getSecondaryConstructors() {
    List<KtSecondaryConstructor> constructors = new ArrayList<>();
    for (KtDeclaration declaration : getDeclarations()) if (declaration instanceof KtSecondaryConstructor c) constructors.add(c);
    return constructors;
  }

  public @NotNull List<KtDeclaration> getDeclarations() {
    KtClassBody body = getBody();
    return body == null ? List.of() : body.getDeclarations();
  }
}
