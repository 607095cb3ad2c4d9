/*
 * Callback for a newly created DTO class; by default the two-argument form drops the model and
 * calls the one-argument form.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.jpa.jpb.model.action.creation.DTOModel
import com.intellij.psi.PsiClass

interface ClassCreateListener {

    fun created(dtoClass: PsiClass) {}

    fun created(dtoClass: PsiClass, dtoModel: DTOModel?) {
        created(dtoClass)
    }
}
