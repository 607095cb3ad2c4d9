package com.intellij.jpa.jpb.model.backend.ed.annotation;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiType;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UDeclaration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The annotation appender for Java declarations.
 */
public class JavaAnnotationAppender extends AnnotationAppender {

  @Override
  public @Nullable List<PsiElement> append(@NotNull UDeclaration declaration, AnnotationInfo @NotNull [] annotations, boolean shortenReferences) {
    PsiModifierListOwner owner = declaration.getJavaPsi();
    PsiModifierList modifierList = owner.getModifierList();
    if (modifierList == null) return null;
    PsiElementFactory factory = JavaPsiFacade.getElementFactory(owner.getProject());
    List<PsiElement> result = new ArrayList<>();
    for (int i = annotations.length - 1; i >= 0; i--) {
      AnnotationInfo info = annotations[i];
      PsiAnnotation created = factory.createAnnotationFromText(info.toAnnotation(Annotation.GenerationStrategy.JAVA), owner);
      PsiAnnotation existing = modifierList.findAnnotation(info.getFqn());
      PsiElement written = existing != null ? existing.replace(created)
                                            : modifierList.addAnnotation(info.getFqn()).replace(created);
      result.add(0, written);
    }
    if (shortenReferences) {
      JavaCodeStyleManager styleManager = JavaCodeStyleManager.getInstance(owner.getProject());
      result.replaceAll(styleManager::shortenClassReferences);
    }
    return result;
  }

  @Override
  public @Nullable List<PsiElement> appendWithoutMethods(@NotNull UDeclaration declaration, AnnotationInfo @NotNull [] annotations, boolean shortenReferences) {
    return append(declaration, annotations, shortenReferences);
  }

  @Override
  public void removeAnnotationParameterValue(@NotNull PsiAnnotation annotation, @NotNull PsiClass valueClass) {
    PsiAnnotationMemberValue value = annotation.findDeclaredAttributeValue("value");
    if (value == null) return;
    List<PsiAnnotationMemberValue> items = new ArrayList<>();
    if (value instanceof PsiArrayInitializerMemberValue array) items.addAll(List.of(array.getInitializers()));
    else items.add(value);
    List<String> kept = new ArrayList<>();
    boolean removed = false;
    for (PsiAnnotationMemberValue item : items) {
      if (refersTo(item, valueClass)) removed = true;
      else kept.add(item.getText());
    }
    if (!removed) return;
    if (kept.isEmpty()) {
      annotation.delete();
      return;
    }
    String text = kept.size() == 1 ? kept.get(0) : "{" + String.join(", ", kept) + "}";
    PsiAnnotation holder = JavaPsiFacade.getElementFactory(annotation.getProject()).createAnnotationFromText("@A(" + text + ")", annotation);
    annotation.setDeclaredAttributeValue("value", holder.findDeclaredAttributeValue("value"));
  }

  private static boolean refersTo(@NotNull PsiAnnotationMemberValue item, @NotNull PsiClass valueClass) {
    if (!(item instanceof PsiClassObjectAccessExpression access)) return false;
    PsiType type = access.getOperand().getType();
    if (type instanceof PsiClassType classType) {
      PsiClass resolved = classType.resolve();
      if (resolved != null) return resolved.equals(valueClass) || Objects.equals(resolved.getQualifiedName(), valueClass.getQualifiedName());
    }
    String text = type.getCanonicalText();
    return text.equals(valueClass.getQualifiedName()) || text.equals(StringUtil.notNullize(valueClass.getName()));
  }
}
