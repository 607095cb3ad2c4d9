// Stand-in for the IntelliJ Platform's PsiIdentifier: a name in Java code.
package com.intellij.psi;

public interface PsiIdentifier extends PsiJavaToken {
}
