// Stand-in for the IntelliJ Platform's PsiElementFactory: creates Java PSI from text (parsed snippets, not yet in a file).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This stub extends no other interface and declares its FromText methods itself, whereas
 * IntelliJ's PsiElementFactory takes many of them from PsiJavaParserFacade and JVMElementFactory.
 */
public interface PsiElementFactory {
  static @NotNull PsiElementFactory getInstance(@NotNull Project project) {
    return JavaPsiFacade.getInstance(project).getElementFactory();
  }

  @NotNull PsiClass createClass(@NotNull String name) throws IncorrectOperationException;

  @NotNull PsiClass createInterface(@NotNull String name) throws IncorrectOperationException;

  @NotNull PsiClass createEnum(@NotNull String name) throws IncorrectOperationException;

  @NotNull PsiClass createAnnotationType(@NotNull String name) throws IncorrectOperationException;

  @NotNull PsiClass createRecord(@NotNull String name) throws IncorrectOperationException;

  @NotNull PsiClass createClassFromText(@NotNull String text, @Nullable PsiElement context) throws IncorrectOperationException;

  @NotNull PsiField createField(@NotNull String name, @NotNull PsiType type) throws IncorrectOperationException;

  @NotNull PsiField createFieldFromText(@NotNull String text, @Nullable PsiElement context) throws IncorrectOperationException;

  @NotNull PsiMethod createMethod(@NotNull String name, PsiType returnType) throws IncorrectOperationException;

  @NotNull PsiMethod createMethod(@NotNull String name, PsiType returnType, PsiElement context) throws IncorrectOperationException;

  @NotNull PsiMethod createMethodFromText(@NotNull String text, @Nullable PsiElement context) throws IncorrectOperationException;

  @NotNull PsiMethod createConstructor() throws IncorrectOperationException;

  @NotNull PsiMethod createConstructor(@NotNull String name) throws IncorrectOperationException;

  @NotNull PsiParameter createParameter(@NotNull String name, @NotNull PsiType type) throws IncorrectOperationException;

  @NotNull PsiParameter createParameterFromText(@NotNull String text, @Nullable PsiElement context) throws IncorrectOperationException;

  @NotNull PsiAnnotation createAnnotationFromText(@NotNull String annotationText, @Nullable PsiElement context)
    throws IncorrectOperationException;

  @NotNull PsiExpression createExpressionFromText(@NotNull String text, @Nullable PsiElement context) throws IncorrectOperationException;

  @NotNull PsiStatement createStatementFromText(@NotNull String text, @Nullable PsiElement context) throws IncorrectOperationException;

  @NotNull PsiCodeBlock createCodeBlock();

  @NotNull PsiCodeBlock createCodeBlockFromText(@NotNull CharSequence text, @Nullable PsiElement context) throws IncorrectOperationException;

  @NotNull PsiType createTypeFromText(@NotNull String text, @Nullable PsiElement context) throws IncorrectOperationException;

  @NotNull PsiTypeElement createTypeElement(@NotNull PsiType psiType);

  @NotNull PsiTypeElement createTypeElementFromText(@NotNull String text, @Nullable PsiElement context) throws IncorrectOperationException;

  @NotNull PsiClassType createType(@NotNull PsiClass aClass);

  @NotNull PsiClassType createType(@NotNull PsiClass aClass, PsiType @NotNull ... parameters);

  @NotNull PsiClassType createType(@NotNull PsiClass aClass, @NotNull PsiSubstitutor substitutor);

  @NotNull PsiClassType createTypeByFQClassName(@NotNull String qName);

  @NotNull PsiClassType createTypeByFQClassName(@NotNull String qName, @NotNull GlobalSearchScope resolveScope);

  @NotNull PsiJavaCodeReferenceElement createClassReferenceElement(@NotNull PsiClass aClass);

  @NotNull PsiJavaCodeReferenceElement createReferenceFromText(@NotNull String text, @Nullable PsiElement context) throws IncorrectOperationException;

  @NotNull PsiJavaCodeReferenceElement createReferenceElementByFQClassName(@NotNull String qName, @NotNull GlobalSearchScope resolveScope);

  @NotNull PsiReferenceExpression createReferenceExpression(@NotNull PsiClass aClass) throws IncorrectOperationException;

  @NotNull PsiImportStatement createImportStatement(@NotNull PsiClass aClass) throws IncorrectOperationException;

  @NotNull PsiImportStatement createImportStatementOnDemand(@NotNull String packageName) throws IncorrectOperationException;

  @NotNull PsiIdentifier createIdentifier(@NotNull String text) throws IncorrectOperationException;

  @NotNull PsiKeyword createKeyword(@NotNull String keyword) throws IncorrectOperationException;

  @NotNull PsiComment createCommentFromText(@NotNull String text, @Nullable PsiElement context) throws IncorrectOperationException;

  @NotNull PsiTypeParameter createTypeParameterFromText(@NotNull String text, @Nullable PsiElement context) throws IncorrectOperationException;

  @NotNull PsiElement createWhiteSpaceFromText(@NotNull String text);
}
