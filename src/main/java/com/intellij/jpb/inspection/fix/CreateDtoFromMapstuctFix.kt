/*
 * Quick fix that creates a DTO for a reference found in MapStruct mapper code. The entity to base
 * the DTO on is found by trying a fixed list of resolvers in turn. The dialog is then tied to the
 * mapper class that contains the reference, with mapper selection and method generation turned
 * off.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.jpb.action.creation.projection.DtoCreateDialog
import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.PsiReference

class CreateDtoFromMapstuctFix(ref: PsiJavaCodeReferenceElement) : AbstractCreateDtoFix(ref) {

    /**
     * Order matters: method parameters are tried first, then return types, then update-method
     * parameters.
     */
    val resolvers = mutableListOf<DtoEntityResolver>(
        RepositoryMethodParameterResolver(),
        RepositoryMethodReturnTypeResolver(),
        RepositoryUpdateMethodParameterResolver()
    )

    /**
     * The first resolver that accepts the reference and finds an entity wins; a resolver that
     * accepts but finds nothing lets the next one try, and null means no resolver found an entity.
     */
    override fun getEntity(ref: PsiReference): PojoBean? {
        for (resolver in resolvers) {
            if (!resolver.isAcceptable(ref)) continue
            val entity = resolver.getEntity(ref)
            if (entity != null) return entity
        }
        return null
    }

    override fun createDialog(project: Project, file: PsiFile, entity: PojoBean?, ref: PsiReference): DtoCreateDialog? {
        val dialog = super.createDialog(project, file, entity, ref) ?: return null
        val containingClass = SUastUtils.getContainingClass(ref.element)
        // Outside any class the dialog is left as the base fix built it.
        if (containingClass != null) {
            dialog.apply {
                // The mapper is fixed to the enclosing class and the field is locked, so the user
                // cannot pick another mapper.
                createMapperMethods = false
                selectMapper(containingClass)
                setMapperFieldEnabled(false)
            }
        }
        return dialog
    }
}
