// Stand-in for the Kotlin plug-in's KtPrimaryConstructor: `(`, the parameters (each held as its text), `)`.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class KtPrimaryConstructor extends KtElementImpl {
  public KtPrimaryConstructor(@NotNull List<String> parameters) {
    super("(");
    for (int i = 0; i < parameters.size(); i++) {
      if (i > 0) append(new KtElementImpl(", "));
      append(new KtParameter(parameters.get(i)));
    }
    append(new KtElementImpl(")"));
  }

  /** Host part: drops the commas left with no parameter on one side (after a parameter was deleted). */
  void dropLooseCommas() {
    boolean parameterBefore = false;
    PsiElement comma = null;
    for (PsiElement child : List.copyOf(children())) {
      if (child instanceof KtParameter) {
        parameterBefore = true;
        comma = null;
      }
      else if (child.getText().contains(",")) {
        if (!parameterBefore || comma != null) ((KtElementImpl)child).setLeafText(child.getText().replace(",", ""));
        else comma = child;
      }
    }
    if (comma != null) ((KtElementImpl)comma).setLeafText(comma.getText().replace(",", ""));
  }

  public @NotNull List<KtParameter> getValueParameters() {
    List<KtParameter> parameters = new ArrayList<>();
    for (PsiElement child : getChildren()) if (child instanceof KtParameter parameter) parameters.add(parameter);
    return parameters;
  }
}
