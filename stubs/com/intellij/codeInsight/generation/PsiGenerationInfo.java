// Stand-in for the IntelliJ Platform's PsiGenerationInfo: a generated member; once inserted it holds the
// member as it is in the class.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiMember;

import org.jetbrains.annotations.NotNull;

public class PsiGenerationInfo<T extends PsiMember> implements GenerationInfo {
  private T member;

  public PsiGenerationInfo(@NotNull T member) {
    this.member = member;
  }

  @Override
  public T getPsiMember() {
    return member;
  }

  /** Called once the member was inserted, with the inserted copy. */
  public void setPsiMember(@NotNull T member) {
    this.member = member;
  }
}
