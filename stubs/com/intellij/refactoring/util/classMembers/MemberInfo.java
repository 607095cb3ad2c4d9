// Stand-in for the IntelliJ Platform's MemberInfo: a class member chosen for a refactoring that moves members.
package com.intellij.refactoring.util.classMembers;

import com.intellij.psi.PsiMember;

import org.jetbrains.annotations.NotNull;

public class MemberInfo {
  private final PsiMember member;

  public MemberInfo(@NotNull PsiMember member) {
    this.member = member;
  }

  public @NotNull PsiMember getMember() {
    return member;
  }
}
