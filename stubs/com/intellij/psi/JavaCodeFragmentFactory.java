// Stand-in for the IntelliJ Platform's JavaCodeFragmentFactory: makes code fragments for fields where a type or a
// class name is typed.
package com.intellij.psi;

import com.intellij.host.psi.HostCodeFragment;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JavaCodeFragmentFactory {
  public static final int ALLOW_VOID = 0x01;
  public static final int ALLOW_ELLIPSIS = 0x02;
  public static final int ALLOW_DISJUNCTION = 0x04;
  public static final int ALLOW_INTERSECTION = 0x08;

  private final Project project;

  private JavaCodeFragmentFactory(Project project) {
    this.project = project;
  }

  /**
   * This stub makes a new factory on each call, unlike the platform's project service, which
   * returns one shared instance.
   */
  public static @NotNull JavaCodeFragmentFactory getInstance(@NotNull Project project) {
    return new JavaCodeFragmentFactory(project);
  }

  public @NotNull PsiTypeCodeFragment createTypeCodeFragment(@NotNull String text, @Nullable PsiElement context, boolean isPhysical) {
    return createTypeCodeFragment(text, context, isPhysical, 0);
  }

  public @NotNull PsiTypeCodeFragment createTypeCodeFragment(@NotNull String text, @Nullable PsiElement context, boolean isPhysical, int flags) {
    // isPhysical is ignored here, while the platform makes a physical or non-physical fragment as
    // asked.
    return new HostCodeFragment.TypeFragment(project, text, context, flags);
  }

  public @NotNull PsiJavaCodeReferenceCodeFragment createReferenceCodeFragment(@NotNull String text, @Nullable PsiElement context,
                                                                               boolean isPhysical, boolean isClassesAccepted) {
    return new HostCodeFragment.ReferenceFragment(project, text, context, isClassesAccepted);
  }
}
