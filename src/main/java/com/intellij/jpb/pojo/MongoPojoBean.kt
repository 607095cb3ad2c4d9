/*
 * PsiClassPojoBean subtype for MongoDB classes, adding no members of its own.
 */
package com.intellij.jpb.pojo

import com.intellij.psi.PsiClass

class MongoPojoBean(psiClass: PsiClass) : PsiClassPojoBean(psiClass)
