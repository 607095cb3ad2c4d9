// Stand-in for the IntelliJ Platform's PropertyUtil: PropertyUtilBase plus simple getter checks.
package com.intellij.psi.util;

import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiStatement;

import org.jetbrains.annotations.Nullable;

public final class PropertyUtil extends PropertyUtilBase {
  private PropertyUtil() {
  }

  /** A getter whose body only returns the field of the property. */
  public static boolean isSimpleGetter(@Nullable PsiMethod method) {
    if (!isSimplePropertyGetter(method)) return false;
    PsiCodeBlock body = method.getBody();
    if (body == null) return false;
    PsiStatement[] statements = body.getStatements();
    if (statements.length != 1) return false;
    String text = statements[0].getText().replaceAll("\\s", "");
    String property = getPropertyNameByGetter(method);
    return text.equals("return" + property + ";") || text.equals("returnthis." + property + ";");
  }

  public static boolean isSimpleSetter(@Nullable PsiMethod method) {
    if (!isSimplePropertySetter(method)) return false;
    PsiCodeBlock body = method.getBody();
    return body != null && body.getStatements().length == 1;
  }
}
