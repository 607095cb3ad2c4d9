// Stand-in for the Kotlin plug-in's KtLightField: the Java view (PsiField) of a Kotlin property - a `val`/`var`
// of the primary constructor or of the class body - read from its text (`val name: String?`, or without a type
// `var count = 0`, typed by its initializer), with its annotation entries (KtLightModifierList). Kotlin's basic
// types are seen as their Java boxes; other types resolve through the file's imports (KtFile.javaTypeText).
package org.jetbrains.kotlin.asJava.elements;

import com.intellij.host.psi.HostElement;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.psi.KtDeclaration;

public final class KtLightFieldImpl extends HostElement implements PsiField, KtLightElement<KtDeclaration, PsiField> {
  private static final Pattern PROPERTY = Pattern.compile("\\b(?:val|var)\\s+`?(\\w+)`?\\s*(?::\\s*((?:[\\w.]+|<[^=]*>|\\?)+))?\\s*(?:=\\s*(\\S+))?");
  private static final Map<String, String> BASIC = Map.of("String", "java.lang.String", "Long", "java.lang.Long", "Int", "java.lang.Integer",
                                                          "Boolean", "java.lang.Boolean", "Double", "java.lang.Double", "Float", "java.lang.Float",
                                                          "Short", "java.lang.Short", "Byte", "java.lang.Byte", "Char", "java.lang.Character",
                                                          "Any", "java.lang.Object");
  private final KtLightClass owner;
  private final KtDeclaration origin;
  private final String name;
  private final String typeName;

  private KtLightFieldImpl(KtLightClass owner, KtDeclaration origin, String name, String typeName) {
    this.owner = owner;
    this.origin = origin;
    this.name = name;
    this.typeName = typeName;
  }

  /** The field of a property declaration, or null if the declaration is no property (a plain parameter, a function). */
  public static @Nullable KtLightFieldImpl of(@NotNull KtLightClass owner, @NotNull KtDeclaration declaration) {
    Matcher matcher = PROPERTY.matcher(declaration.getText());
    if (!matcher.find()) return null;
    String type = matcher.group(2);
    String initializer = matcher.group(3) == null ? "" : matcher.group(3);
    if (type == null) {
      // The type is guessed from the initializer's text, whereas the plug-in infers it: `var count
      // = 0` gives Int, `1.5f` gives Double, `0xFF` gives Int and `listOf(1)` gives Any.
      type = initializer.startsWith("\"") ? "String" : initializer.matches("-?\\d+L.*") ? "Long" : initializer.matches("-?\\d+\\.\\d*.*") ? "Double"
             : initializer.matches("-?\\d+.*") ? "Int" : initializer.matches("(true|false)\\b.*") ? "Boolean"
             : initializer.matches("[A-Z][\\w.]*\\(.*") ? initializer.substring(0, initializer.indexOf('(')) : "Any";
    }
    return new KtLightFieldImpl(owner, declaration, matcher.group(1), type);
  }

  @Override public @NotNull KtDeclaration getKotlinOrigin() { return origin; }

  @Override public @NotNull String getName() { return name; }
  @Override public PsiElement setName(@NotNull String name) { throw new IncorrectOperationException("renaming Kotlin properties"); }
  @Override public @NotNull Language getLanguage() { return origin.getLanguage(); }
  @Override public @NotNull Project getProject() { return origin.getProject(); }
  @Override public PsiElement getParent() { return owner; }
  @Override public PsiFile getContainingFile() { return origin.getContainingFile(); }
  @Override public TextRange getTextRange() { return origin.getTextRange(); }
  @Override public String getText() { return origin.getText(); }
  @Override public PsiElement getNavigationElement() { return origin; }
  @Override public boolean isValid() { return origin.isValid(); }
  /** The Java view of a copy of the Kotlin property (to be added to a Kotlin class). */
  @Override public PsiElement copy() { return of(owner, (KtDeclaration)origin.copy()); }
  /** Deletes the Kotlin property. */
  @Override public void delete() { origin.delete(); }
  @Override public boolean equals(Object o) { return o instanceof KtLightFieldImpl other && other.origin == origin; }
  @Override public int hashCode() { return origin.hashCode(); }

  @Override
  public @NotNull PsiType getType() {
    String fqn = BASIC.getOrDefault(typeName, typeName);
    GlobalSearchScope scope = GlobalSearchScope.allScope(getProject());
    if (origin.getContainingFile() instanceof org.jetbrains.kotlin.psi.KtFile file) {
      return JavaPsiFacade.getElementFactory(getProject()).createTypeFromText(file.javaTypeText(fqn), owner);
    }
    return JavaPsiFacade.getElementFactory(getProject()).createTypeByFQClassName(fqn, scope);
  }

  @Override public @Nullable PsiTypeElement getTypeElement() { return null; }
  /**
   * The initializer and the constant value are null even for a `const val`, which the plug-in
   * reads.
   */
  @Override public @Nullable PsiExpression getInitializer() { return null; }
  @Override public boolean hasInitializer() { return false; }
  @Override public void setInitializer(@Nullable PsiExpression initializer) { throw new IncorrectOperationException("Kotlin property"); }
  @Override public @Nullable Object computeConstantValue() { return null; }
  @Override public @Nullable PsiIdentifier getNameIdentifier() { return null; }
  @Override public @Nullable PsiClass getContainingClass() { return owner; }
  @Override public @Nullable PsiModifierList getModifierList() { return new KtLightModifierList(origin, this); }
  /**
   * Only `private` is reported, whereas the plug-in also gives `final` for a `val` and `static`
   * for members of an object.
   */
  @Override public boolean hasModifierProperty(@NotNull String name) { return PsiModifier.PRIVATE.equals(name); }
  @Override public @Nullable PsiDocComment getDocComment() { return null; }
  @Override public boolean isDeprecated() { return false; }

  @Override
  public String toString() {
    return "KtLightField:" + name;
  }
}
