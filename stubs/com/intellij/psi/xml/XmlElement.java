// Stand-in for the IntelliJ Platform's XmlElement: a node of an XML file's PSI.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlElement extends PsiElement {
}
