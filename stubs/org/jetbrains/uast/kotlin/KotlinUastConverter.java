// Stand-in for the Kotlin part of the IntelliJ Platform's UAST: a Kotlin class (or its light class) becomes the
// UClass of its light class, with the Kotlin class as its source; a property of a class (or its light field) the
// UField of its light field; a function of a class (or its light method) the UMethod of its light method; an
// annotation entry the UAnnotation of its light annotation; a call the UCallExpression whose receiver type is the
// declared type of the name before `.` (its arguments, text to the host, have no nodes). Other Kotlin elements have no
// node.
package org.jetbrains.uast.kotlin;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.asJava.elements.KtLightAnnotationForSourceEntry;
import org.jetbrains.kotlin.psi.KtAnnotationEntry;
import org.jetbrains.kotlin.asJava.elements.KtLightFieldImpl;
import org.jetbrains.kotlin.idea.references.KtSimpleNameReference;
import org.jetbrains.kotlin.psi.KtCallExpression;
import org.jetbrains.kotlin.psi.KtClassOrObject;
import org.jetbrains.kotlin.psi.KtNameReferenceExpression;
import org.jetbrains.kotlin.psi.KtDeclaration;
import org.jetbrains.kotlin.psi.KtNamedFunction;
import org.jetbrains.kotlin.asJava.elements.KtLightMethodImpl;
import org.jetbrains.uast.UMethod;
import org.jetbrains.kotlin.psi.KtParameter;
import org.jetbrains.kotlin.psi.KtProperty;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UastFunctionsKt;
import org.jetbrains.uast.java.JavaUastConverter;

public final class KotlinUastConverter {
  private KotlinUastConverter() {
  }

  public static @Nullable UElement convert(@Nullable PsiElement element) {
    if (element instanceof KtClassOrObject ktClass) {
      KtLightClass lightClass = LightClassUtilsKt.toLightClass(ktClass);
      return lightClass == null ? null : JavaUastConverter.declaration(UClass.class, lightClass, ktClass);
    }
    if (element instanceof KtAnnotationEntry entry) return JavaUastConverter.convert(new KtLightAnnotationForSourceEntry(entry));
    if (element instanceof KtLightClass lightClass && lightClass.getKotlinOrigin() != null) {
      return JavaUastConverter.declaration(UClass.class, lightClass, lightClass.getKotlinOrigin());
    }
    if (element instanceof KtLightFieldImpl field) return JavaUastConverter.declaration(UField.class, field, field.getKotlinOrigin());
    if (element instanceof KtNamedFunction function) {
      KtClassOrObject ktClass = PsiTreeUtil.getParentOfType(element, KtClassOrObject.class, true);
      KtLightClass lightClass = ktClass == null ? null : LightClassUtilsKt.toLightClass(ktClass);
      return lightClass == null ? null : JavaUastConverter.declaration(UMethod.class, KtLightMethodImpl.of(lightClass, function), function);
    }
    if (element instanceof KtLightMethodImpl method && method.getKotlinOrigin() != null) {
      return JavaUastConverter.declaration(UMethod.class, method, method.getKotlinOrigin());
    }
    if (element instanceof KtParameter || element instanceof KtProperty) {
      KtClassOrObject ktClass = PsiTreeUtil.getParentOfType(element, KtClassOrObject.class, true);
      KtLightClass lightClass = ktClass == null ? null : LightClassUtilsKt.toLightClass(ktClass);
      KtLightFieldImpl field = lightClass == null ? null : KtLightFieldImpl.of(lightClass, (KtDeclaration)element);
      return field == null ? null : JavaUastConverter.declaration(UField.class, field, element);
    }
    if (element instanceof KtCallExpression call) return new KotlinUCallExpression(call);
    return null;
  }

  private static final class KotlinUCallExpression implements UCallExpression {
    private final KtCallExpression call;

    KotlinUCallExpression(KtCallExpression call) {
      this.call = call;
    }

    @Override
    public @NotNull PsiElement getSourcePsi() {
      return call;
    }

    @Override
    public @Nullable PsiElement getJavaPsi() {
      return null;
    }

    @Override
    public @Nullable UElement getUastParent() {
      return UastFunctionsKt.getUastParentOfType(call, UElement.class, true);
    }

    @Override
    public int getValueArgumentCount() {
      return 0;
    }

    @Override
    public @NotNull List<UExpression> getValueArguments() {
      return List.of();
    }

    @Override
    public @Nullable PsiType getExpressionType() {
      return null;
    }

    @Override
    public @Nullable Object evaluate() {
      return null;
    }

    @Override
    public @Nullable PsiType getReceiverType() {
      PsiClass type = call.getFirstChild() instanceof KtNameReferenceExpression callee ? ((KtSimpleNameReference)callee.getReference()).receiverType() : null;
      return type == null ? null : JavaPsiFacade.getElementFactory(call.getProject()).createType(type);
    }
  }
}
