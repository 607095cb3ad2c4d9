// Stand-in for the IntelliJ Platform's PsiLocalVariable: a local variable of a method body.
package com.intellij.psi;

public interface PsiLocalVariable extends PsiVariable {
}
