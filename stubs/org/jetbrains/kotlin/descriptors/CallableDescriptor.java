// Stand-in for the Kotlin compiler's CallableDescriptor: a resolved function, property or parameter, by its
// declaration; its type is read from the declaration's text.
package org.jetbrains.kotlin.descriptors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.psi.KtDeclaration;
import org.jetbrains.kotlin.psi.KtFunction;
import org.jetbrains.kotlin.types.KotlinType;

public interface CallableDescriptor {
  @NotNull KtDeclaration getDeclaration();

  /** The type written after the parameter list (a function) or after the name (a property, a parameter); null when none is. */
  default @Nullable KotlinType getReturnType() {
    String text = getDeclaration().getText();
    boolean function = getDeclaration() instanceof KtFunction;
    int depth = 0;
    int colon = -1;
    for (int i = function ? Math.max(0, text.indexOf("fun ")) : 0; i < text.length() && colon < 0; i++) {
      char c = text.charAt(i);
      if (c == '(') depth++;
      else if (c == ')') depth--;
      else if (c == ':' && depth == 0 && (!function || text.substring(0, i).contains(")"))) colon = i;
      else if (depth == 0 && (c == '=' || c == '{')) break;
    }
    if (colon < 0) return null;
    String type = text.substring(colon + 1).split("[={\\n]", 2)[0].trim();
    return type.isEmpty() ? null : new KotlinType(type);
  }
}
