package com.intellij.jpa.jpb.model.repository

import com.intellij.psi.CommonClassNames
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.util.InheritanceUtil

/**
 * A dotted attribute path from a class, e.g. `customer.address.city`, and the class its last attribute holds (the
 * element class for a collection).
 */
class PropertyPath private constructor(val path: String, val propertyType: PsiClass?) {
  companion object {
    /** The path read from the owner class; an attribute that is not found leaves the type unknown (null). */
    @JvmStatic
    fun fromSafely(path: String, owner: PsiClass): PropertyPath {
      var current: PsiClass? = owner
      for (name in path.split('.')) {
        val field = current?.findFieldByName(name, true) ?: return PropertyPath(path, null)
        val type = field.type as? PsiClassType
        val resolved = type?.resolve()
        current = if (resolved != null && InheritanceUtil.isInheritor(resolved, CommonClassNames.JAVA_LANG_ITERABLE)) {
          (type?.parameters?.firstOrNull() as? PsiClassType)?.resolve()
        } else resolved
      }
      return PropertyPath(path, current)
    }
  }
}
