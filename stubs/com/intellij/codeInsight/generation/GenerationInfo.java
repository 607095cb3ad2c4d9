// Stand-in for the IntelliJ Platform's GenerationInfo: a generated member to insert into a class.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiMember;

import org.jetbrains.annotations.Nullable;

public interface GenerationInfo {
  @Nullable PsiMember getPsiMember();
}
