/*
 * Builds the "Refers to" tree section for an entity, whose children are one
 * ReferenceAttributeSection per attribute whose type is an entity, plus one for the parent entity
 * class if there is one. Expanding the section calls the companion's createAttributeSections,
 * which records the entity's fqn in a mutable set handed to every child so nested sections share
 * it. Its order of 10 is below the 20 returned by ReferencedBySection.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.structure.HStringSection
import com.intellij.jpb.ui.structure.OrderSection
import com.intellij.jpb.ui.toolwindow.structure.node2.ReferenceAttributeSection.ReferenceType.REFERENCE_TO
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiMember
import kotlin.jvm.JvmStatic
import kotlin.sequences.Sequence

class ReferenceToSection(project: Project, private val entityPsi: EntityPsi) : HStringSection(project, "Refers to", JpbIcons.Relations.ReferenceTo), OrderSection {

    override fun getOrder(): Int = 10

    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        // A fresh empty set is created on each expansion, so hierarchy tracking starts from this
        // entity; project is asserted non-null here.
        return createAttributeSections(project!!, entityPsi, mutableSetOf())
    }

    override fun contains(file: VirtualFile): Boolean = false

    companion object {

        @JvmStatic
        fun createAttributeSections(project: Project, entityPsi: EntityPsi, alreadyExistHierarchyEntities: MutableSet<String>): List<AbstractTreeNode<*>> {
            val entity = entityPsi
            // The fqn is added before any child is built, and the same set instance goes to every
            // child, so each child sees this entity as already present.
            alreadyExistHierarchyEntities += entity.fqn

            val childrenSections = mutableListOf<AbstractTreeNode<*>>()

            // Sequence order is kept: reference attributes first, then the parent class last.
            val attributes = getAllReferences(entityPsi)

            childrenSections += attributes.map { ReferenceAttributeSection(project, it, REFERENCE_TO, alreadyExistHierarchyEntities) }

            return childrenSections
        }

        private fun collectAttributes(entityPsi: EntityPsi): Sequence<EntityAttributePsi> {
            // The type check keeps only attributes typed as an entity, and the cast filter then
            // drops any that are not PSI-backed, so each survivor has a member to show.
            return entityPsi.allAttributes.asSequence()
              .filter { it.type is Entity }
              .filterIsInstance<EntityAttributePsi>()
        }

        private fun getAttributesMembers(entityPsi: EntityPsi): Sequence<PsiMember> {
            return collectAttributes(entityPsi).map { it.member }
        }

        // Reference attributes of the entity, followed by the parent entity class if there is one
        private fun getAllReferences(entityPsi: EntityPsi): Sequence<PsiMember> {
            val attributes = getAttributesMembers(entityPsi)
            // Returns early from inside let when the parent class exists; without a parent, or a
            // parent lacking a PSI class, only the attributes are returned.
            entityPsi.parent?.psiClass?.let { parent -> return attributes + parent }
            return attributes
        }
    }

    override fun canRepresent(element: Any?): Boolean = false

}
