/*
 * Lets a fix check whether it handles a reference and resolve the entity behind it.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.jpb.pojo.PojoBean
import com.intellij.psi.PsiReference

interface DtoEntityResolver {
  fun isAcceptable(ref: PsiReference): Boolean
  fun getEntity(ref: PsiReference): PojoBean?
}
