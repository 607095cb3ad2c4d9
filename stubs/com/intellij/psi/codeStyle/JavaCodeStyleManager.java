// Stand-in for the IntelliJ Platform's JavaCodeStyleManager: shortens qualified class names (adding imports) and
// suggests variable names from types and property names.
package com.intellij.psi.codeStyle;

import com.intellij.host.psi.JavaEdits;
import com.intellij.host.psi.JavaElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.PsiJavaFileImpl;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaCodeStyleManager {
  public static final int DO_NOT_ADD_IMPORTS = 0x1000;
  public static final int INCOMPLETE_CODE = 0x2000;

  private final Project project;

  protected JavaCodeStyleManager(Project project) {
    this.project = project;
  }

  /**
   * Each call makes a new manager in this stub, while the IntelliJ Platform returns the one
   * project service.
   */
  public static @NotNull JavaCodeStyleManager getInstance(@NotNull Project project) {
    return new JavaCodeStyleManager(project);
  }

  public @NotNull PsiElement shortenClassReferences(@NotNull PsiElement element) throws IncorrectOperationException {
    if (element instanceof PsiJavaFileImpl file) {
      for (PsiClass psiClass : file.getClasses()) shortenClassReferences(psiClass);
      return element;
    }
    return element instanceof JavaElement javaElement && javaElement.isValid() ? JavaEdits.shortenReferences(javaElement) : element;
  }

  /**
   * The flags are ignored in this stub, so DO_NOT_ADD_IMPORTS and INCOMPLETE_CODE change nothing,
   * while the platform honours them.
   */
  public @NotNull PsiElement shortenClassReferences(@NotNull PsiElement element, int flags) throws IncorrectOperationException {
    return shortenClassReferences(element);
  }

  /**
   * The offsets are ignored here and the whole element is shortened, while the platform only
   * touches references inside the range.
   */
  public void shortenClassReferences(@NotNull PsiElement element, int startOffset, int endOffset) throws IncorrectOperationException {
    shortenClassReferences(element);
  }

  /**
   * Does nothing in this stub, while the platform removes unused imports and orders the rest.
   */
  public void optimizeImports(@NotNull PsiFile file) throws IncorrectOperationException {
  }

  public boolean addImport(@NotNull PsiJavaFile file, @NotNull PsiClass refClass) {
    return file.importClass(refClass);
  }

  public @NotNull PsiElement qualifyClassReferences(@NotNull PsiElement element) {
    return element;
  }

  public @NotNull SuggestedNameInfo suggestVariableName(@NotNull VariableKind kind, @Nullable String propertyName, @Nullable PsiExpression expr,
                                                        @Nullable PsiType type) {
    return suggestVariableName(kind, propertyName, expr, type, true);
  }

  public @NotNull SuggestedNameInfo suggestVariableName(@NotNull VariableKind kind, @Nullable String propertyName, @Nullable PsiExpression expr,
                                                        @Nullable PsiType type, boolean correctKeywords) {
    Set<String> names = new LinkedHashSet<>();
    if (propertyName != null && !propertyName.isEmpty()) names.add(propertyNameToVariableName(propertyName, kind));
    if (type != null) {
      for (String name : namesForType(type)) names.add(propertyNameToVariableName(name, kind));
    }
    if (names.isEmpty()) names.add(kind == VariableKind.STATIC_FINAL_FIELD ? "VALUE" : "o");
    List<String> result = new ArrayList<>();
    PsiNameHelper helper = PsiNameHelper.getInstance(project);
    for (String name : names) result.add(helper.isIdentifier(name) || !correctKeywords ? name : name + "1");
    return new SuggestedNameInfo(result.toArray(String[]::new));
  }

  private static List<String> namesForType(PsiType type) {
    List<String> names = new ArrayList<>();
    PsiType base = type.getDeepComponentType();
    String text = base instanceof PsiClassType classType ? classType.getClassName() : base.getPresentableText();
    if (base instanceof PsiPrimitiveType) {
      names.add(text.substring(0, 1));
      return names;
    }
    String plural = type instanceof PsiArrayType ? "s" : "";
    List<String> words = new ArrayList<>();
    int start = 0;
    for (int i = 1; i <= text.length(); i++) {
      if (i == text.length() || Character.isUpperCase(text.charAt(i)) && !Character.isUpperCase(text.charAt(i - 1))) {
        words.add(text.substring(start, i));
        start = i;
      }
    }
    for (int i = 0; i < words.size(); i++) {
      String name = String.join("", words.subList(i, words.size()));
      names.add(Character.toLowerCase(name.charAt(0)) + name.substring(1) + plural);
    }
    return names;
  }

  public @NotNull String variableNameToPropertyName(@NotNull String name, @NotNull VariableKind variableKind) {
    if (variableKind == VariableKind.STATIC_FINAL_FIELD) {
      StringBuilder builder = new StringBuilder();
      boolean upper = false;
      for (char c : name.toCharArray()) {
        if (c == '_') upper = true;
        else {
          builder.append(upper ? c : Character.toLowerCase(c));
          upper = false;
        }
      }
      return builder.toString();
    }
    return name;
  }

  public @NotNull String propertyNameToVariableName(@NotNull String propertyName, @NotNull VariableKind variableKind) {
    if (variableKind == VariableKind.STATIC_FINAL_FIELD) {
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < propertyName.length(); i++) {
        char c = propertyName.charAt(i);
        if (i > 0 && Character.isUpperCase(c)) builder.append('_');
        builder.append(Character.toUpperCase(c));
      }
      return builder.toString();
    }
    return propertyName;
  }

  /**
   * Returns baseName unchanged here, while the platform appends a number when the name clashes
   * with one already visible at place.
   */
  public @NotNull String suggestUniqueVariableName(@NotNull String baseName, PsiElement place, boolean lookForward) {
    return baseName;
  }

  public @Nullable String getPrefixByVariableKind(@NotNull VariableKind variableKind) {
    return "";
  }
}
