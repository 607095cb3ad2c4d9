// Stand-in for the IntelliJ Platform's PsiRecordComponent: a component of a record's header.
package com.intellij.psi;

public interface PsiRecordComponent extends PsiMember, PsiVariable {
  PsiRecordComponent[] EMPTY_ARRAY = new PsiRecordComponent[0];

  boolean isVarArgs();
}
