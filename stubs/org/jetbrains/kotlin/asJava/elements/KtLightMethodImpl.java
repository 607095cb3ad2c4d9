// Stand-in for the Kotlin plug-in's KtLightMethodImpl: the Java view (PsiMethod) of a Kotlin function or constructor
// (primary or secondary): its name, parameters and return type are those of the Java method its signature is written
// as (types through KtFile.javaTypeText; `Unit` or none: void), its annotations the Kotlin annotation entries
// (KtLightModifierList); a function without a body (of an interface, abstract) is abstract and has no body.
package org.jetbrains.kotlin.asJava.elements;

import com.intellij.host.psi.HostElement;
import com.intellij.host.psi.JavaMembers;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.util.MethodSignature;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.psi.KtDeclaration;
import org.jetbrains.kotlin.psi.KtElementImpl;
import org.jetbrains.kotlin.psi.KtFile;
import org.jetbrains.kotlin.psi.KtFunction;
import org.jetbrains.kotlin.psi.KtParameter;
import org.jetbrains.kotlin.psi.KtPrimaryConstructor;

public final class KtLightMethodImpl extends HostElement implements KtLightMethod {
  private final KtLightClass owner;
  private final KtElementImpl origin;
  private final PsiMethod javaMethod;
  private final boolean isAbstract;

  private KtLightMethodImpl(KtLightClass owner, KtElementImpl origin, PsiMethod java, boolean isAbstract) {
    this.owner = owner;
    this.origin = origin;
    this.javaMethod = java;
    this.isAbstract = isAbstract;
  }

  /** The Java view of a function, a primary constructor or a secondary constructor of the class. */
  public static @NotNull KtLightMethodImpl of(@NotNull KtLightClass owner, @NotNull KtElementImpl origin) {
    return of(owner, origin, false);
  }

  /** The constructor without parameters the JVM class gets when each parameter of the primary constructor has a default. */
  public static @NotNull KtLightMethodImpl noArgs(@NotNull KtLightClass owner, @NotNull KtPrimaryConstructor origin) {
    return of(owner, origin, true);
  }

  private static @NotNull KtLightMethodImpl of(@NotNull KtLightClass owner, @NotNull KtElementImpl origin, boolean noArgs) {
    String text = origin.getText();
    List<KtParameter> parameters = noArgs ? List.of() : origin instanceof KtPrimaryConstructor constructor ? constructor.getValueParameters()
                                   : new KtFunction(text.replaceFirst("\\bconstructor\\b", "fun constructor")).getValueParameters();
    KtFile file = origin.getContainingFile() instanceof KtFile ktFile ? ktFile : null;
    List<String> javaParameters = new ArrayList<>();
    for (KtParameter parameter : parameters) {
      Matcher matcher = Pattern.compile("(?:\\b(?:val|var|vararg)\\s+)?`?(\\w+)`?\\s*:\\s*([^=]+)").matcher(parameter.getText());
      if (matcher.find()) javaParameters.add(javaType(file, matcher.group(2)) + " " + matcher.group(1));
    }
    boolean constructor = !(origin instanceof KtFunction);
    String name = constructor ? owner.getName() : ((KtFunction)origin).getName();
    String returnType = "";
    boolean isAbstract = false;
    if (!constructor) {
      String signature = signature(text);
      int close = closing(signature);
      String rest = close < 0 ? "" : signature.substring(close + 1).trim();
      returnType = rest.startsWith(":") ? javaType(file, rest.substring(1).replaceAll("(?s)(\\bwhere\\b|=).*", "")) + " "
                   : rest.startsWith("=") ? "java.lang.Object " : "void ";
      isAbstract = !text.contains("{") && !text.substring(text.indexOf(')') + 1).contains("=");
    }
    String javaText = "public " + returnType + name + "(" + String.join(", ", javaParameters) + ")" + (isAbstract ? ";" : " {\n}");
    PsiElementFactory factory = JavaPsiFacade.getElementFactory(owner.getProject());
    PsiMethod java;
    try {
      java = factory.createMethodFromText(javaText, owner);
    }
    catch (RuntimeException e) {
      // a signature not written as Java here: the name alone
      java = factory.createMethodFromText("public " + (constructor ? "" : "java.lang.Object ") + name + "() {\n}", owner);
    }
    return new KtLightMethodImpl(owner, origin, java, isAbstract);
  }

  private static String javaType(@Nullable KtFile file, String kotlinType) {
    String type = kotlinType.trim().replaceAll(",$", "").trim();
    return file == null ? "java.lang.Object" : file.javaTypeText(type);
  }

  /** The text from `fun` to the end of the signature (before the body or `=` of an expression body). */
  private static String signature(String text) {
    int fun = text.indexOf("fun ");
    String signature = fun < 0 ? text : text.substring(fun);
    int body = signature.indexOf('{');
    return body < 0 ? signature : signature.substring(0, body);
  }

  /** The index of the `)` closing the parameters. */
  private static int closing(String signature) {
    int depth = 0;
    for (int i = 0; i < signature.length(); i++) {
      char c = signature.charAt(i);
      if (c == '(') depth++;
      else if (c == ')' && --depth == 0) return i;
    }
    return -1;
  }

  @Override public @Nullable KtDeclaration getKotlinOrigin() { return origin instanceof KtDeclaration declaration ? declaration : null; }
  @Override public @NotNull String getName() { return javaMethod.getName(); }
  /** Renames the Kotlin function. */
  @Override public PsiElement setName(@NotNull String name) {
    if (!(origin instanceof KtFunction function)) throw new IncorrectOperationException("renaming Kotlin constructors");
    function.setName(name);
    return this;
  }
  @Override public @NotNull Language getLanguage() { return origin.getLanguage(); }
  @Override public @NotNull Project getProject() { return origin.getProject(); }
  @Override public PsiElement getParent() { return owner; }
  @Override public PsiFile getContainingFile() { return origin.getContainingFile(); }
  @Override public TextRange getTextRange() { return origin.getTextRange(); }
  @Override public String getText() { return origin.getText(); }
  @Override public PsiElement getNavigationElement() { return origin; }
  @Override public boolean isValid() { return origin.isValid(); }
  /** Physical while its Kotlin function is in a physical file (not once deleted). */
  @Override public boolean isPhysical() { return origin.getContainingFile() != null && origin.isPhysical(); }
  /** Deletes the Kotlin function. */
  @Override public void delete() { origin.delete(); }
  /** Replaces the Kotlin function with the new method's Kotlin function (or the new element itself). */
  @Override public PsiElement replace(@NotNull PsiElement newElement) {
    return origin.replace(newElement instanceof KtLightMethod method && method.getKotlinOrigin() != null ? method.getKotlinOrigin() : newElement);
  }
  @Override public boolean equals(Object o) {
    return o instanceof KtLightMethodImpl other && other.origin == origin && other.getParameterList().getParametersCount() == getParameterList().getParametersCount();
  }
  @Override public int hashCode() { return origin.hashCode(); }

  @Override public @Nullable PsiType getReturnType() { return javaMethod.getReturnType(); }
  @Override public @Nullable PsiTypeElement getReturnTypeElement() { return javaMethod.getReturnTypeElement(); }
  @Override public @NotNull PsiParameterList getParameterList() { return javaMethod.getParameterList(); }
  @Override public @NotNull PsiReferenceList getThrowsList() { return javaMethod.getThrowsList(); }
  @Override public @Nullable PsiCodeBlock getBody() { return isAbstract ? null : javaMethod.getBody(); }
  @Override public boolean isConstructor() { return !(origin instanceof KtFunction); }
  @Override public boolean isVarArgs() { return javaMethod.isVarArgs(); }
  @Override public @NotNull MethodSignature getSignature(@NotNull PsiSubstitutor substitutor) { return javaMethod.getSignature(substitutor); }
  /**
   * This stub gives null, while the plug-in gives an identifier for the name.
   */
  @Override public @Nullable PsiIdentifier getNameIdentifier() { return null; }
  @Override public PsiMethod @NotNull [] findSuperMethods() { return JavaMembers.findSuperMethods(this, null); }
  @Override public PsiMethod @NotNull [] findSuperMethods(boolean checkAccess) { return JavaMembers.findSuperMethods(this, null); }
  @Override public PsiMethod @NotNull [] findSuperMethods(PsiClass parentClass) { return JavaMembers.findSuperMethods(this, parentClass); }
  @Override public @NotNull PsiModifierList getModifierList() {
    return origin instanceof KtDeclaration declaration ? new KtLightModifierList(declaration, this) : javaMethod.getModifierList();
  }
  @Override public boolean hasModifierProperty(@NotNull String name) {
    // `final`, `static` and every other modifier not handled below give false, while the plug-in
    // reports `final` for Kotlin's default-final functions and `static` for `@JvmStatic` ones.
    String header = origin.getText().replaceAll("@[\\w.:]+(\\([^)]*\\))?", " ");
    int keyword = header.indexOf(isConstructor() ? "(" : "fun ");
    List<String> words = List.of((keyword < 0 ? "" : header.substring(0, keyword)).trim().split("\\s+"));
    return switch (name) {
      case PsiModifier.PUBLIC -> !words.contains("private") && !words.contains("protected") && !words.contains("internal");
      case PsiModifier.PRIVATE, PsiModifier.PROTECTED -> words.contains(name);
      case PsiModifier.ABSTRACT -> isAbstract;
      default -> false;
    };
  }
  @Override public @Nullable PsiClass getContainingClass() { return owner; }
  @Override public @Nullable PsiDocComment getDocComment() { return null; }
  @Override public boolean isDeprecated() { return false; }
  /**
   * Type parameters are never reported, unlike the plug-in, which gives those of a generic
   * function.
   */
  @Override public @Nullable PsiTypeParameterList getTypeParameterList() { return null; }
  @Override public boolean hasTypeParameters() { return false; }
  @Override public PsiTypeParameter @NotNull [] getTypeParameters() { return PsiTypeParameter.EMPTY_ARRAY; }

  @Override
  public String toString() {
    return "KtLightMethod:" + getName();
  }
}
