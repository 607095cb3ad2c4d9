// Stand-in for the Kotlin plug-in's KtLightModifierList: the Java view of a Kotlin declaration's annotations - its
// annotation entries (those before it and those leading it: a class's before its header, a property's before its
// `val`/`var`), each seen as a KtLightAnnotationForSourceEntry. Kotlin annotations are not added through the Java view.
package org.jetbrains.kotlin.asJava.elements;

import com.intellij.host.psi.HostElement;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.psi.KtAnnotationEntry;
import org.jetbrains.kotlin.psi.KtClassBody;
import org.jetbrains.kotlin.psi.KtDeclaration;
import org.jetbrains.kotlin.psi.KtPrimaryConstructor;

public final class KtLightModifierList extends HostElement implements PsiModifierList {
  private final KtDeclaration origin;
  private final PsiModifierListOwner owner;

  public KtLightModifierList(@NotNull KtDeclaration origin, @NotNull PsiModifierListOwner owner) {
    this.origin = origin;
    this.owner = owner;
  }

  @Override public @NotNull Language getLanguage() { return origin.getLanguage(); }
  @Override public @NotNull Project getProject() { return origin.getProject(); }
  @Override public PsiElement getParent() { return owner; }
  @Override public PsiFile getContainingFile() { return origin.getContainingFile(); }
  @Override public String getText() { return ""; }

  @Override
  public PsiAnnotation @NotNull [] getAnnotations() {
    List<PsiAnnotation> annotations = new ArrayList<>();
    // Every entry is listed whatever its use-site target (`@get:`, `@param:`), whereas the plug-in
    // gives each Java element only the entries aimed at it.
    for (KtAnnotationEntry entry : origin.getAnnotationEntries()) annotations.add(new KtLightAnnotationForSourceEntry(entry));
    for (PsiElement child : origin.getChildren()) {
      if (child instanceof KtPrimaryConstructor || child instanceof KtClassBody) break;
      if (child instanceof KtAnnotationEntry entry) annotations.add(new KtLightAnnotationForSourceEntry(entry));
    }
    return annotations.toArray(PsiAnnotation.EMPTY_ARRAY);
  }

  @Override
  public PsiAnnotation @NotNull [] getApplicableAnnotations() {
    return getAnnotations();
  }

  @Override
  public @Nullable PsiAnnotation findAnnotation(@NotNull String qualifiedName) {
    for (PsiAnnotation annotation : getAnnotations()) if (qualifiedName.equals(annotation.getQualifiedName())) return annotation;
    return null;
  }

  @Override
  public @NotNull PsiAnnotation addAnnotation(@NotNull String qualifiedName) {
    throw new IncorrectOperationException("Kotlin annotation entries are added to the Kotlin declaration: " + qualifiedName);
  }

  @Override
  public boolean hasModifierProperty(@NotNull String name) {
    return owner.hasModifierProperty(name);
  }

  @Override
  public boolean hasExplicitModifier(@NotNull String name) {
    // Always false in this stub, even where the Kotlin text writes the modifier.
    return false;
  }

  @Override
  public void setModifierProperty(@NotNull String name, boolean value) throws IncorrectOperationException {
    throw new IncorrectOperationException("Kotlin modifiers are not written through the Java view: " + name);
  }
}
