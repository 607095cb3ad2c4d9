// Stand-in for the Kotlin plug-in's KtSimpleNameReference: the reference of a name in a type or of a callee. A type
// name resolves to its class through the file's imports (KtFile.resolveClassName); a callee to a class (a constructor
// call), a function of the enclosing classes or of the file, or, after `receiver.`, to a method of the receiver's
// declared type. A name the host cannot see (a lower-case call of the standard library, a call on a receiver of no
// known type, a type parameter) is soft: never reported as unresolved. Bound to a class, the name becomes the class's.
package org.jetbrains.kotlin.idea.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.psi.KtCallExpression;
import org.jetbrains.kotlin.psi.KtClassOrObject;
import org.jetbrains.kotlin.psi.KtFile;
import org.jetbrains.kotlin.psi.KtFunction;
import org.jetbrains.kotlin.psi.KtNameReferenceExpression;
import org.jetbrains.kotlin.psi.KtParameter;

public final class KtSimpleNameReference extends PsiReferenceBase<KtNameReferenceExpression> implements KtReference {
  public KtSimpleNameReference(@NotNull KtNameReferenceExpression element) {
    super(element, new TextRange(0, element.getTextLength()));
  }

  @Override
  public boolean isSoft() {
    String name = myElement.getText();
    if (myElement.getParent() instanceof KtCallExpression) {
      return receiverType() == null && (receiver() != null || Character.isLowerCase(name.charAt(0)));
    }
    return name.length() == 1 || !(myElement.getContainingFile() instanceof KtFile);
  }

  @Override
  public @Nullable PsiElement resolve() {
    if (!(myElement.getContainingFile() instanceof KtFile file)) return null;
    String name = myElement.getText();
    if (!(myElement.getParent() instanceof KtCallExpression)) return findClass(file, name);
    if (receiver() != null) {
      PsiClass type = receiverType();
      PsiMethod[] methods = type == null ? PsiMethod.EMPTY_ARRAY : type.findMethodsByName(name, true);
      return methods.length > 0 ? methods[0] : null;
    }
    PsiClass psiClass = findClass(file, name);
    if (psiClass != null) return psiClass;
    for (KtClassOrObject ktClass = PsiTreeUtil.getParentOfType(myElement, KtClassOrObject.class); ktClass != null;
         ktClass = PsiTreeUtil.getParentOfType(ktClass, KtClassOrObject.class)) {
      KtLightClass lightClass = LightClassUtilsKt.toLightClass(ktClass);
      PsiMethod[] methods = lightClass == null ? PsiMethod.EMPTY_ARRAY : lightClass.findMethodsByName(name, true);
      if (methods.length > 0) return methods[0];
    }
    for (PsiElement child : file.getChildren()) {
      if (child instanceof KtFunction function && name.equals(function.getName())) return function;
    }
    return null;
  }

  /** The name becomes the class's, with an import of the class when its package is not the file's. */
  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) {
    if (!(element instanceof PsiClass psiClass) || psiClass.getQualifiedName() == null) return super.bindToElement(element);
    KtFile file = (KtFile)myElement.getContainingFile();
    if (!StringUtil.getPackageName(psiClass.getQualifiedName()).equals(file.getPackageName())) file.addImport(psiClass.getQualifiedName());
    myElement.setLeafText(psiClass.getName());
    return myElement;
  }

  private static @Nullable PsiClass findClass(KtFile file, String name) {
    String qualifiedName = file.resolveClassName(name);
    return qualifiedName == null ? null : JavaPsiFacade.getInstance(file.getProject()).findClass(qualifiedName, GlobalSearchScope.allScope(file.getProject()));
  }

  /** The name before `.` in front of the callee (`repository` of `repository.findByEmail(...)`), null when there is none. */
  private @Nullable String receiver() {
    PsiElement call = myElement.getParent();
    PsiElement before = call.getPrevSibling();
    String text = before == null ? "" : before.getText();
    java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(\\w+)\\??\\.$").matcher(text);
    return matcher.find() ? matcher.group(1) : text.endsWith(".") ? "" : null;
  }

  /**
   * Host part: the class of the receiver's declared type: a parameter of the enclosing function or a property of the
   * enclosing class.
   */
  public @Nullable PsiClass receiverType() {
    String receiver = receiver();
    if (receiver == null || receiver.isEmpty()) return null;
    KtFunction function = PsiTreeUtil.getParentOfType(myElement, KtFunction.class);
    if (function != null) {
      for (KtParameter parameter : function.getValueParameters()) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("^\\s*" + receiver + "\\s*:\\s*([\\w.]+)").matcher(parameter.getText());
        if (matcher.find() && myElement.getContainingFile() instanceof KtFile file) return findClass(file, matcher.group(1));
      }
    }
    KtClassOrObject ktClass = PsiTreeUtil.getParentOfType(myElement, KtClassOrObject.class);
    KtLightClass lightClass = ktClass == null ? null : LightClassUtilsKt.toLightClass(ktClass);
    PsiField field = lightClass == null ? null : lightClass.findFieldByName(receiver, true);
    PsiType type = field == null ? null : field.getType();
    return type instanceof PsiClassType classType ? classType.resolve() : null;
  }
}
