// Stand-in for the IntelliJ Platform's PsiPlainTextFile: a file kept as plain text.
package com.intellij.psi;

public interface PsiPlainTextFile extends PsiFile {
}
