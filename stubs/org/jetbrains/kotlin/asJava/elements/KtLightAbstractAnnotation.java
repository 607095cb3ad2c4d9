// Stand-in for the Kotlin plug-in's KtLightAbstractAnnotation: the Java view (PsiAnnotation) of a Kotlin annotation
// entry. Its qualified name is the name as written, resolved through the file's imports and package; its arguments
// are read from the entry's text written as Java (`X::class` -> `X.class`, `[a]` -> `{a}`, `Index(..)` -> `@Index(..)`).
package org.jetbrains.kotlin.asJava.elements;

import com.intellij.host.psi.HostElement;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiAnnotationOwner;
import com.intellij.psi.PsiAnnotationParameterList;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaCodeReferenceElement;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.psi.KtCallElement;
import org.jetbrains.kotlin.psi.KtClassOrObject;

public abstract class KtLightAbstractAnnotation extends HostElement implements PsiAnnotation {
  private final KtCallElement kotlinOrigin;

  protected KtLightAbstractAnnotation(@NotNull KtCallElement kotlinOrigin) {
    this.kotlinOrigin = kotlinOrigin;
  }

  public @NotNull KtCallElement getKotlinOrigin() { return kotlinOrigin; }
  @Override public @NotNull Language getLanguage() { return kotlinOrigin.getLanguage(); }
  @Override public @NotNull Project getProject() { return kotlinOrigin.getProject(); }
  /** A class's annotation is in its Java view (the light class), as the class's Java annotations are. */
  @Override public PsiElement getParent() {
    return kotlinOrigin.getParent() instanceof KtClassOrObject ktClass ? LightClassUtilsKt.toLightClass(ktClass) : kotlinOrigin.getParent();
  }
  @Override public PsiFile getContainingFile() { return kotlinOrigin.getContainingFile(); }
  @Override public TextRange getTextRange() { return kotlinOrigin.getTextRange(); }
  @Override public String getText() { return kotlinOrigin.getText(); }
  @Override public PsiElement getNavigationElement() { return kotlinOrigin; }

  @Override
  public @Nullable String getQualifiedName() {
    String text = kotlinOrigin.getText().trim();
    int end = text.indexOf('(');
    // The name is taken from the entry's text, not resolved as the plug-in does: a use-site target
    // such as `@field:` is dropped, and `@Index(name = "a")` gives `Index`.
    String written = (end < 0 ? text : text.substring(0, end)).replaceFirst("^@(\\w+:)?", "").trim();
    if (written.contains(".") || !(kotlinOrigin.getContainingFile() instanceof org.jetbrains.kotlin.psi.KtFile file)) return written;
    JavaPsiFacade facade = JavaPsiFacade.getInstance(getProject());
    GlobalSearchScope scope = GlobalSearchScope.allScope(getProject());
    List<String> candidates = new ArrayList<>();
    Matcher imports = Pattern.compile("(?m)^\\s*import\\s+([\\w.]+?)(\\.\\*)?\\s*$").matcher(file.getText());
    while (imports.find()) {
      // Only plain imports and star imports are matched, so an aliased import (`import a.B as C`)
      // and Kotlin's default imports are not used, and a name found nowhere comes back as written.
      if (imports.group(2) == null && imports.group(1).endsWith("." + written)) return imports.group(1);
      if (imports.group(2) != null) candidates.add(imports.group(1) + "." + written);
    }
    if (!file.getPackageName().isEmpty()) candidates.add(file.getPackageName() + "." + written);
    for (String candidate : candidates) if (facade.findClass(candidate, scope) != null) return candidate;
    return written;
  }

  /** The annotation as Java writes it, with the qualified name; its attribute values are read from it. */
  private @NotNull PsiAnnotation javaView() {
    String text = kotlinOrigin.getText().trim();
    int open = text.indexOf('(');
    String arguments = open < 0 ? "" : text.substring(open);
    StringBuilder java = new StringBuilder();
    boolean inString = false;
    for (int i = 0; i < arguments.length(); i++) {
      char c = arguments.charAt(i);
      if (inString && c == '\\' && i + 1 < arguments.length() && arguments.charAt(i + 1) == '$') continue;
      if (inString && c == '\\') { java.append(c).append(arguments.charAt(++i)); continue; }
      if (c == '"') inString = !inString;
      if (!inString && c == '[') java.append('{');
      else if (!inString && c == ']') java.append('}');
      else if (!inString && i > 0 && Character.isUpperCase(c) && !Character.isJavaIdentifierPart(arguments.charAt(i - 1))
               && arguments.charAt(i - 1) != '.' && Pattern.compile("^\\w+\\(").matcher(arguments.substring(i)).find()) java.append('@').append(c);
      else java.append(c);
    }
    String javaText = "@" + getQualifiedName() + java.toString().replace("::class", ".class");
    return JavaPsiFacade.getElementFactory(getProject()).createAnnotationFromText(javaText, null);
  }

  @Override public @Nullable PsiJavaCodeReferenceElement getNameReferenceElement() { return null; }
  /**
   * This stub gives null, while the plug-in gives the modifier list that holds the annotation.
   */
  @Override public @Nullable PsiAnnotationOwner getOwner() { return null; }

  @Override
  public @NotNull PsiAnnotationParameterList getParameterList() {
    return javaView().getParameterList();
  }

  @Override
  public @Nullable PsiAnnotationMemberValue findAttributeValue(@Nullable String attributeName) {
    return javaView().findAttributeValue(attributeName);
  }

  @Override
  public @Nullable PsiAnnotationMemberValue findDeclaredAttributeValue(@Nullable String attributeName) {
    return javaView().findDeclaredAttributeValue(attributeName);
  }

  @Override
  public <T extends PsiAnnotationMemberValue> T setDeclaredAttributeValue(@Nullable String attributeName, @Nullable T value) {
    throw new UnsupportedOperationException("arguments of a Kotlin annotation entry are not written by the host");
  }
}
