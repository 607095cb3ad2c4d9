/*
 * Specializes the attribute picker for PsiField values, titled with the select.id.attributes
 * bundle message and labelling each checkbox with the field's name.
 */
package com.intellij.jpb.ui.re

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiField

class SimpleSelectFieldDialog(project: Project, allColumns: Collection<PsiField>,
  selectedIdColumns: Collection<PsiField>)
  : SimpleSelectAttributeDialog<PsiField>(project, allColumns, selectedIdColumns,
    JpaModelBundle.message("select.id.attributes")) {

  override fun getAttributeName(attribute: PsiField): String {
    return attribute.getName()
  }
}
