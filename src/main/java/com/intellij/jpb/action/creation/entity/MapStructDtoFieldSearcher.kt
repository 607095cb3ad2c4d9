/*
 * Finds the members that MapStruct mapper methods link to a given DTO or entity member. The two
 * overrides fix the direction and delegate to getRelatedFields. That method gathers the mapper
 * models for the starting class, keeps those running the opposite way, and hands each one to
 * getFieldFromMappings. getFieldFromMappings reads @Mapping annotations, falling back to an
 * inverse-configured twin, and resolves dotted property paths through findFieldRecursive.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil
import com.intellij.jpa.jpb.model.util.getType
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.reference.fieldsAndRecordsNoLightCheck
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.psi.search.GlobalSearchScope

class MapStructDtoFieldSearcher(val project: Project) : DtoFieldSearcherEp {
    private val dtoService = EntityDtoService.getInstance(project)

    private fun getRelatedFields(
        fromClass: PsiClass,
        toClass: PsiClass,
        field: PsiMember,
        direction: MappingDirection
    ): List<PsiMember> {
        // Outside MapStruct projects no lookup happens, and every query answers with an empty
        // list.
        if (!MapStructUtil.isMapStructProject(project))
            return emptyList()

        // Entity-to-DTO lookups start from mappers keyed by the entity, and DTO-to-entity lookups
        // from mappers keyed by the DTO; both search the whole project scope, libraries included.
        val mappingMethods = when (direction) {
            MappingDirection.FROM_ENTITY -> {
                val scope = GlobalSearchScope.allScope(project)
                MapStructUtil.getMappersForEntity(fromClass, scope)

            }

            MappingDirection.TO_ENTITY -> {
                val scope = GlobalSearchScope.allScope(project)
                MapStructUtil.getMappersForDto(fromClass, scope)

            }
        }.toMutableList()
        if (mappingMethods.isNotEmpty()) {
            // A member without a name cannot match any target attribute, so the result is empty.
            val filedName = field.name ?: return emptyList()
            // The unfiltered list is still passed to getFieldFromMappings, so a method that
            // inherits an inverse configuration can find the twin it borrows from.
            val isTargetDirection = direction == MappingDirection.TO_ENTITY
            // only mapping methods of the opposite direction are inspected
            return mappingMethods
                .filter { it.direction == if (isTargetDirection) MappingDirection.FROM_ENTITY else MappingDirection.TO_ENTITY }
                .flatMap { getFieldFromMappings(it, mappingMethods, toClass, filedName, direction) }
        }
        return emptyList()
    }

    override fun getEntityFields(
        dtoClass: PsiClass,
        entityClass: PsiClass,
        dtoField: PsiMember
    ): List<PsiMember> = getRelatedFields(dtoClass, entityClass, dtoField, MappingDirection.TO_ENTITY)

    override fun getDtoFields(
        entityClass: PsiClass,
        dtoClass: PsiClass,
        field: PsiField
    ): List<PsiMember> = getRelatedFields(entityClass, dtoClass, field, MappingDirection.FROM_ENTITY)

    private fun getFieldFromMappings(
        model: EntityDtoModel,
        allMappings: List<EntityDtoModel>,
        psiClass: PsiClass,
        filedName: String,
        direction: MappingDirection,
    ): List<PsiMember> {
        //check the mapping in current method
        val mappings = mutableListOf<PsiAnnotation>()
        var isInverse = false
        mappings.addAll(getMappingAnnotations(model))

        if (mappings.isEmpty()) {
            //if no mapping founded, find the inverse mapping
            val method = model.method
            if (method?.hasAnnotation("org.mapstruct.InheritInverseConfiguration") == true) {
                isInverse = true
                // An inheriting method borrows the annotations of the first model running in the
                // requested direction, which is the reverse of this method's own.
                allMappings.firstOrNull { it.direction == direction }?.let { mappings.addAll(getMappingAnnotations(it)) }
            }
        }

        // Borrowed annotations describe the reverse method, so source and target swap roles: the
        // field is matched against source, and the counterpart path is read from target.
        val prop = if (isInverse) "target" else "source"
        val nameProp = if (isInverse) "source" else "target"

        return mappings
            .filter { annotation ->
                val nameValue = StudioAnnotationUtil.getStringAttributeValue(annotation, nameProp, null)
                // Nested targets count too: for filedName "address", target "address.city"
                // matches, while "addressLine" does not.
                nameValue == filedName || nameValue?.startsWith("$filedName.") == true
            }
            .mapNotNull { StudioAnnotationUtil.getStringAttributeValue(it, prop, null) }
            .mapNotNull { findFieldRecursive(it, psiClass) }
    }

    private fun getMappingAnnotations(model: EntityDtoModel): List<PsiAnnotation> {
        val mappings = mutableListOf<PsiAnnotation>()
        val method = model.method
        if (method == null) return emptyList()
        // Repeated @Mapping annotations take precedence, and the @Mappings container's value array
        // is read only when none sit directly on the method.
        val mappingAnnotations = method.annotations.filter { it.hasQualifiedName("org.mapstruct.Mapping") }
        mappings.addAll(mappingAnnotations)
        if (mappings.isEmpty()) {
            method.getAnnotation("org.mapstruct.Mappings")
                ?.let { mappings.addAll(StudioAnnotationUtil.getArrayValueAnnotations(it, "value")) }
        }
        return mappings
    }

    /**
     * Walks a dotted path one segment at a time: "owner.name" finds owner in psiClass, resolves
     * owner's declared class, then finds name there. A missing segment, or a type that is not a
     * class reference, such as a primitive or an array, yields null.
     */
    private fun findFieldRecursive(path: String, psiClass: PsiClass): PsiMember? {
        val fieldName = path.substringBefore(".")
        val field = psiClass.fieldsAndRecordsNoLightCheck.firstOrNull { it.name == fieldName }
        if (fieldName == path) {
            return field
        }
        val pc = field?.getType() as? PsiClassReferenceType
        val pc1 = pc?.resolve()

        return if (pc1 != null) {
            findFieldRecursive(path.substringAfter("."), pc1)
        } else null
    }
}
