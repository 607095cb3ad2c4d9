// Part of the stand-in host (no platform counterpart by this name): code fragments, files of their own (not on disk)
// whose document a text field edits; their text is read as a type or class name from the context element.
package com.intellij.host.psi;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.impl.light.LightClassReference;
import com.intellij.psi.impl.source.PsiClassReferenceType;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HostCodeFragment extends PlainTextFile implements JavaCodeFragment {
  private final PsiElement context;
  private VisibilityChecker visibilityChecker;

  HostCodeFragment(Project project, String text, PsiElement context) {
    super(project, new LightVirtualFile("fragment.java", text), JavaLanguage.INSTANCE);
    this.context = context;
  }

  @Override
  public PsiElement getContext() {
    return context;
  }

  @Override
  public @Nullable VisibilityChecker getVisibilityChecker() {
    return visibilityChecker;
  }

  @Override
  public void setVisibilityChecker(@Nullable VisibilityChecker checker) {
    visibilityChecker = checker;
  }

  public static final class TypeFragment extends HostCodeFragment implements PsiTypeCodeFragment {
    private final int flags;

    public TypeFragment(Project project, String text, PsiElement context, int flags) {
      super(project, text, context);
      this.flags = flags;
    }

    @Override
    public @NotNull PsiType getType() throws TypeSyntaxException, NoTypeException {
      String text = getText().strip();
      if (text.isEmpty()) throw new NoTypeException("no type");
      // ALLOW_VOID is the only flag consulted: the platform's other fragment flags, such as
      // ALLOW_ELLIPSIS or ALLOW_DISJUNCTION, have no effect on how the text is read.
      if (text.equals("void") && (flags & JavaCodeFragmentFactory.ALLOW_VOID) == 0) throw new TypeSyntaxException("void is not allowed");
      try {
        return JavaPsiFacade.getElementFactory(getProject()).createTypeFromText(text, getContext());
      }
      catch (RuntimeException e) {
        throw new TypeSyntaxException(e.getMessage());
      }
    }
  }

  public static final class ReferenceFragment extends HostCodeFragment implements PsiJavaCodeReferenceCodeFragment {
    private final boolean classesAccepted;

    public ReferenceFragment(Project project, String text, PsiElement context, boolean classesAccepted) {
      super(project, text, context);
      this.classesAccepted = classesAccepted;
    }

    @Override
    public @Nullable PsiJavaCodeReferenceElement getReferenceElement() {
      String text = getText().strip();
      if (text.isEmpty()) return null;
      // The platform returns a reference parsed as the fragment's child; this stub builds a new
      // light reference from the whole text on each call.
      PsiClassReferenceType type = new PsiClassReferenceType(getProject(), text, PsiType.EMPTY_ARRAY, getContext(), null);
      return new LightClassReference(PsiManager.getInstance(getProject()), text, type);
    }

    @Override
    public boolean isClassesAccepted() {
      return classesAccepted;
    }
  }
}
