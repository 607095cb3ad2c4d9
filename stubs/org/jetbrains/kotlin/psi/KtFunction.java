// Stand-in for the Kotlin plug-in's KtFunction: a function, held as its text; its parameters are read from it.
package org.jetbrains.kotlin.psi;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class KtFunction extends KtNamedDeclaration {
  public KtFunction(@NotNull String text) {
    super(null);
    // the annotations leading the text are the function's annotation entries
    holdText(text);
  }

  /** The parameters between the parentheses after `fun`, each held as its text. */
  public @NotNull List<KtParameter> getValueParameters() {
    String text = getText();
    List<KtParameter> parameters = new ArrayList<>();
    int depth = 0;
    int start = text.indexOf('(', Math.max(0, text.indexOf("fun "))) + 1;
    for (int i = start; start > 0 && i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '(' || c == '<') depth++;
      else if ((c == ',' || c == ')') && depth == 0) {
        if (!text.substring(start, i).isBlank()) parameters.add(new KtParameter(text.substring(start, i).trim()));
        start = i + 1;
        if (c == ')') break;
      }
      else if (c == ')' || c == '>') depth--;
    }
    for (KtParameter parameter : parameters) parameter.setParent(this);
    return parameters;
  }
}
