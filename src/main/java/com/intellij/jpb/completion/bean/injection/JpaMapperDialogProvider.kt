/*
 * Supplies the entity-to-DTO mapper dialog by returning a new JpabEntityToDtoMapperDialog for the
 * given class and model.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.psi.PsiClass

class JpaMapperDialogProvider : MapperDialogProvider {
    override fun entityToDtoMapperDialog(psiClass: PsiClass, mapperModel: EntityToDtoMapperDialog.MapperModel): EntityToDtoMapperDialog {
        return JpabEntityToDtoMapperDialog(psiClass, mapperModel)
    }
}
