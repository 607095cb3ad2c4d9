// Stand-in for the Kotlin plug-in's KtClassOrObject: a class (or object) with its name, a header held as text
// (annotations, modifiers, `class Name`), the primary constructor if any, the supertypes if any and the body if any.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.lexer.KtModifierKeywordToken;

public abstract class KtClassOrObject extends KtDeclaration {
  private final String name;

  protected KtClassOrObject(@NotNull String name) {
    super(null);
    this.name = name;
  }

  public @Nullable String getName() {
    return name;
  }

  /** The header held as text (modifiers, keyword, name), after the annotation entries; null when there is none. */
  @Nullable PsiElement headerLeaf() {
    for (PsiElement child : getChildren()) {
      if (!(child instanceof KtAnnotationEntry) && !(child instanceof WhiteSpace)) {
        return child instanceof KtPrimaryConstructor || child instanceof KtClassBody ? null : child;
      }
    }
    return null;
  }

  /** Whether the modifier is among the header's words before `class`/`object`/`interface` (annotations aside). */
  public boolean hasModifier(@NotNull KtModifierKeywordToken modifier) {
    PsiElement header = headerLeaf();
    if (header == null) return false;
    for (String word : header.getText().replaceAll("@[\\w.]+(\\([^)]*\\))?", " ").trim().split("\\s+")) {
      if (word.equals("class") || word.equals("object") || word.equals("interface")) return false;
      if (word.equals(modifier.getValue())) return true;
    }
    return false;
  }

  /** Writes the modifier first in the header (after the annotation entries), unless it is there. */
  public void addModifier(@NotNull KtModifierKeywordToken modifier) {
    PsiElement header = headerLeaf();
    if (header instanceof KtElementImpl leaf && !hasModifier(modifier)) leaf.setLeafText(modifier.getValue() + " " + leaf.getText().stripLeading());
  }

  /** The supertypes after `:`; null when the class has none. */
  public @Nullable KtSuperTypeList getSuperTypeList() {
    for (PsiElement child : getChildren()) if (child instanceof KtSuperTypeList list) return list;
    return null;
  }

  /** Adds a supertype (and the `:` list when there is none yet, before the body) and returns the added entry. */
  public @NotNull KtSuperTypeListEntry addSuperTypeListEntry(@NotNull KtSuperTypeListEntry entry) {
    KtSuperTypeList list = getSuperTypeList();
    if (list == null) {
      KtClassBody body = getBody();
      // before the body and the space before it
      PsiElement anchor = body != null && body.getPrevSibling() instanceof WhiteSpace space ? space : body;
      list = (KtSuperTypeList)(anchor == null ? add(new KtSuperTypeList()) : addBefore(new KtSuperTypeList(), anchor));
    }
    return list.addEntry(entry);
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
