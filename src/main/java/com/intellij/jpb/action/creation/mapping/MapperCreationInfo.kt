/*
 * Holds the chosen entity and DTO class, passing name, root directory, package and optional parent
 * interface to NewMapperInfo.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.jpb.pojo.PojoBean
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory

class MapperCreationInfo(val entity: PojoBean, val dto: PsiClass, className: String, rootDirectory: PsiDirectory, packageName: String, parentFqn: String? = null): NewMapperInfo(className, rootDirectory, packageName, parentFqn) {
}
