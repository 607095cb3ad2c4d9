package com.intellij.jpb.reference

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMember

/** The class's fields (its own and inherited) and its record components, light elements included. */
fun PsiClass.getFieldsAndRecordsNoLightCheck(): List<PsiMember> = allFields.toList() + recordComponents

@JvmName("fieldsAndRecordsNoLightCheck")
fun getFieldsAndRecordsNoLightCheck(psiClass: PsiClass): List<PsiMember> = psiClass.getFieldsAndRecordsNoLightCheck()
