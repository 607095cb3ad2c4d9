package com.intellij.jpa.jpb.model.backend.ed;

import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMember;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UExpression;

/**
 * Finds the entity attribute an expression of its code belongs to, for example the mappedBy value
 * or the @Type name written in the attribute's annotations. Java code is read through the Java
 * PSI; for other languages there is no parser.
 */
public final class EntityAttributeParser {
  private static final EntityAttributeParser JAVA = new EntityAttributeParser();

  private EntityAttributeParser() {
  }

  /** The parser for the element's language, or null when there is none. */
  public static @Nullable EntityAttributeParser getInstance(@Nullable PsiElement element) {
    if (element == null) return null;
    return element.getLanguage() == JavaLanguage.INSTANCE ? JAVA : null;
  }

  /** The attribute (field or getter of an entity) whose declaration holds the expression. */
  public @Nullable EntityAttributePsi getEntityAttribute(@Nullable UExpression expression) {
    if (expression == null) return null;
    PsiElement element = expression.getJavaPsi() != null ? expression.getJavaPsi() : expression.getSourcePsi();
    return getEntityAttribute(element);
  }

  private static @Nullable EntityAttributePsi getEntityAttribute(@Nullable PsiElement element) {
    for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      if (e instanceof PsiClass) return null;
      if (e instanceof PsiMember) {
        PsiClass containingClass = ((PsiMember)e).getContainingClass();
        return containingClass != null && EntityUtil.isEntity(containingClass) ? EntityAttributePsi.getInstance((PsiMember)e) : null;
      }
    }
    return null;
  }
}
