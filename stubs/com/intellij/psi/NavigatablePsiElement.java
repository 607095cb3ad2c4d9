// Stand-in for the IntelliJ Platform's NavigatablePsiElement: a PSI element the IDE can open.
package com.intellij.psi;

import com.intellij.pom.Navigatable;

public interface NavigatablePsiElement extends PsiElement, Navigatable {
}
