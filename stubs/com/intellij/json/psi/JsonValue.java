// Stand-in for the IntelliJ Platform's JsonValue: a JSON value (object, array, string, number, true, false, null).
package com.intellij.json.psi;

import com.intellij.psi.PsiElement;

public interface JsonValue extends PsiElement {
}
