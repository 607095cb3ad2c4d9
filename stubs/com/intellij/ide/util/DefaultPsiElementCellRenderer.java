// Stand-in for the IntelliJ Platform's DefaultPsiElementCellRenderer: shows a PSI element in a list by its
// name, with its container (a class's package) after it, and its icon.
package com.intellij.ide.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class DefaultPsiElementCellRenderer extends DefaultListCellRenderer {
  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
    super.getListCellRendererComponent(list, value, index, selected, focused);
    if (value instanceof PsiElement element) {
      String name = element instanceof PsiNamedElement named ? named.getName() : element.getText();
      String container = null;
      if (element instanceof PsiClass psiClass && psiClass.getQualifiedName() != null && psiClass.getQualifiedName().contains(".")) {
        container = psiClass.getQualifiedName().substring(0, psiClass.getQualifiedName().lastIndexOf('.'));
      }
      setText(container == null ? name : name + " (" + container + ")");
      if (element.isValid()) setIcon(element.getIcon(0));
    }
    return this;
  }
}
