/*
 * Entity-to-DTO mapper dialog subclass whose only addition is calling the inherited init() when
 * constructed.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.psi.PsiClass

class JpabEntityToDtoMapperDialog(context: PsiClass, mapperModel: EntityToDtoMapperDialog.MapperModel) : EntityToDtoMapperDialog(context, mapperModel) {
    init {
        init()
    }
}
