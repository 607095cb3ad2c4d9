/*
 * Classifies PSI classes and members for generated code. A class counts as a domain entity if
 * EntityUtil sees a JPA entity or it carries a store-specific mapping annotation. It counts as a
 * POJO if it is a concrete non-bean class with an instance field. getDomainType, getDomainClass,
 * getIdMember and getVersionMember map entities to a DomainEntityType and find their identifier
 * and version members, while getPojoBeanClass picks the first POJO in a file.
 */
package com.intellij.jpb.util

import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.hasOneOfAnnotations
import com.intellij.jpb.pojo.DomainEntityType
import com.intellij.jpb.util.InjectionUtils.isInjectableBeanClass
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiModifier
import com.intellij.psi.PsiModifierListOwner

class PojoBeanUtils {
    companion object {

        /**
         * These are fully qualified names, because several stores reuse the simple names Document
         * and Table.
         */
        private val NON_JPA_DOMAIN_ANNOTATIONS = arrayOf(
            "org.springframework.data.mongodb.core.mapping.Document",
            "org.springframework.data.relational.core.mapping.Table",
            "org.springframework.data.redis.core.RedisHash",
            "org.springframework.data.cassandra.mapping.Table",
            "org.springframework.data.couchbase.core.mapping.Document",
            "org.neo4j.ogm.annotation.NodeEntity",
            "org.springframework.data.elasticsearch.annotations.Document"
        )

        @JvmStatic
        fun isDomainEntity(psiClass: PsiClass?): Boolean {
            if (psiClass == null) return false
            // Either test is enough. A class with none of these annotations that EntityUtil
            // rejects gives false.
            if (!EntityUtil.isEntity(psiClass) && !psiClass.hasOneOfAnnotations(*NON_JPA_DOMAIN_ANNOTATIONS)) {
                return false
            }
            return true
        }

        @JvmStatic
        fun isMongoDocument(psiClass: PsiClass?): Boolean {
            return psiClass?.hasAnnotation("org.springframework.data.mongodb.core.mapping.Document") ?: false
        }

        fun isPojo(psiClass: PsiClass?): Boolean {
            // These exclusions also apply to every superclass reached by the recursion below.
            if (psiClass == null || psiClass.isInterface || psiClass.isEnum || psiClass.isAnnotationType || psiClass.isInjectableBeanClass()) {
                return false
            }
            // One field that is neither static nor transient is enough, while a class with only
            // static fields falls through to its superclass.
            if (psiClass.fields.any { isValidPojoFieldModifiers(it) }) {
                return true
            }
            // For example, if B extends A and B declares only static fields, B is a POJO when A
            // has an instance field. The recursion ends with false at a null superclass.
            return psiClass.superClass?.let(this::isPojo) ?: false
        }

        fun isPersistentAttribute(psiField: PsiField): Boolean {
            // This is stricter than isValidPojoFieldModifiers because volatile fields and Spring
            // Data's Transient annotation are excluded too.
            return !psiField.hasModifierProperty(PsiModifier.STATIC)
                    && !psiField.hasModifierProperty(PsiModifier.TRANSIENT)
                    && !psiField.hasModifierProperty(PsiModifier.VOLATILE)
                    && !psiField.hasOneOfAnnotations("org.springframework.data.annotation.Transient")
        }

        fun getDomainType(domainClass: PsiClass): DomainEntityType? {
            // JPA is tested first, so a class that is both a JPA entity and a Mongo document maps
            // to JPA. Classes that isDomainEntity accepts through other store annotations get null
            // here.
            return when {
                EntityUtil.isEntity(domainClass) -> DomainEntityType.JPA
                isMongoDocument(domainClass) -> DomainEntityType.MONGODB
                else -> null
            }
        }

        fun getPojoBeanClass(file: PsiFile?): PsiClass? {
            // Searches the classes of the file's navigation element in order. The result is null
            // for a null file or a file that owns no classes.
            return (file?.navigationElement as? PsiClassOwner)?.let { it.classes.find(Companion::isPojo) }
        }

        fun getDomainClass(file: PsiFile?, domainType: DomainEntityType): PsiClass? {
            if (domainType == DomainEntityType.JPA) return EntityUtil.getEntityClass(file)
            // For any type other than MONGODB the predicate is false for every class, so the
            // result is null.
            return (file?.navigationElement as? PsiClassOwner)?.let {
                it.classes.find { psiClass -> domainType == DomainEntityType.MONGODB && isMongoDocument(psiClass) }
            }
        }

        fun isValidPojoFieldModifiers(psiModifier: PsiModifierListOwner): Boolean {
            return !psiModifier.hasModifierProperty(PsiModifier.STATIC)
                    && !psiModifier.hasModifierProperty(PsiModifier.TRANSIENT)
        }

        fun isIdAttr(member: PsiMember?): Boolean {
            // Both the generic Spring Data Id and MongoId mark the identifier.
            return member != null && member.hasOneOfAnnotations("org.springframework.data.annotation.Id", "org.springframework.data.mongodb.core.mapping.MongoId")
        }

        fun isVersionAttr(member: PsiMember?): Boolean {
            return member != null && member.hasOneOfAnnotations("org.springframework.data.annotation.Version")
        }

        fun getIdMember(psiClass: PsiClass): PsiMember? {
            // Elements that are not PsiMember fail the predicate.
            return EntityUtil.getEntityMemberByPredicate(psiClass) { isIdAttr(it as? PsiMember) }
        }

        fun getVersionMember(psiClass: PsiClass): PsiMember? {
            return EntityUtil.getEntityMemberByPredicate(psiClass) { isVersionAttr(it as? PsiMember) }
        }

    }
}
