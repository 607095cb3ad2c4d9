package com.intellij.jpa.jpb.model;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaCodeFragment;
import com.intellij.psi.JavaCodeFragmentFactory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeCodeFragment;

import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Documents for the text fields where a class or a type is typed: Java code fragments resolved in the context of
 * an element (a class, a directory), so that the text completes and resolves like code written there.
 */
@Service(Service.Level.PROJECT)
public final class HCodeFragmentFactory {
  private final Project project;
  private final Map<Document, PsiFile> fragments = new WeakHashMap<>();

  public HCodeFragmentFactory(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull HCodeFragmentFactory getInstance(@NotNull Project project) {
    return project.getService(HCodeFragmentFactory.class);
  }

  /** A document holding a class reference (initially the text, if any) resolved from the context. */
  public @Nullable Document createReferenceCodeDocument(@NotNull PsiElement context, @Nullable String text) {
    return document(JavaCodeFragmentFactory.getInstance(project)
                      .createReferenceCodeFragment(text == null ? "" : text, context, true, true));
  }

  /** A document holding a type (initially the text, if any) resolved from the context. */
  public @Nullable Document createTypeCodeDocument(@NotNull PsiElement context, @Nullable String text) {
    return document(JavaCodeFragmentFactory.getInstance(project).createTypeCodeFragment(text == null ? "" : text, context, true));
  }

  /** An empty document holding a type resolved from the context, where only the declarations the checker lets through are seen. */
  public @Nullable Document createTypeCodeDocument(@NotNull PsiElement context, @NotNull JavaCodeFragment.VisibilityChecker checker) {
    PsiTypeCodeFragment fragment = JavaCodeFragmentFactory.getInstance(project).createTypeCodeFragment("", context, true);
    fragment.setVisibilityChecker(checker);
    return document(fragment);
  }

  /** The type a document of this factory holds now; null when its text is no type. */
  public @Nullable PsiType getMigrationType(@Nullable Document document) {
    if (document == null) return null;
    PsiFile fragment = fragments.get(document);
    PsiTypeCodeFragment typeFragment = fragment instanceof PsiTypeCodeFragment known ? known
      : JavaCodeFragmentFactory.getInstance(project).createTypeCodeFragment(
          document.getText(), fragment == null ? null : fragment.getContext(), false);
    try {
      return typeFragment.getType();
    }
    catch (PsiTypeCodeFragment.TypeSyntaxException | PsiTypeCodeFragment.NoTypeException e) {
      return null;
    }
  }

  private @Nullable Document document(@NotNull PsiFile fragment) {
    Document document = PsiDocumentManager.getInstance(project).getDocument(fragment);
    if (document != null) fragments.put(document, fragment);
    return document;
  }
}
