/*
 * Shows one step of an entity relation chain, either a class or an attribute, and expands into the
 * next step for the target entity. REFERENCE_TO follows an attribute to the class of its type, and
 * REFERENCE_BY follows it back to its declaring class. The set of entities already shown higher up
 * stops a cycle: a target in that set gets no children. The member is held through a smart
 * pointer, so when it becomes invalid the node simply has no children and no updated text.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.icons.AllIcons
import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.backend.ed.getJpaFqn
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaAttributeAnnotation
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.structure.HSection
import com.intellij.jpb.ui.structure.OrderSection
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import javax.swing.Icon

/**
 * Representation of reference sections nodes. Marks as usual persistence attribute, but keeps hierarchy calculated by given reference.
 */
class ReferenceAttributeSection(
    myProject: Project,
    reference: PsiMember,
    private val referenceType: ReferenceType,
    /** entities whose hierarchy is already shown by a parent node; they get no children here **/
    private val alreadyExistHierarchyEntities: MutableSet<String>) : HSection<PsiMember>(myProject, reference), OrderSection
{

    // Selects both how the target entity is found and which child builder is used.
    enum class ReferenceType {
        REFERENCE_TO,
        REFERENCE_BY
    }

    // The pointer survives PSI reparsing, unlike the raw member. Every later read goes through it
    // and handles a null element.
    val referencePointer: SmartPsiElementPointer<PsiMember> = SmartPointerManager.createPointer(reference)

    // Together with contains, this makes the node claim no element and no file, so lookups by
    // element or file never resolve to it.
    override fun canRepresent(element: Any?) = false

    override fun contains(file: VirtualFile): Boolean = false

    // Fixed at construction from the member given, so classes sort before attributes.
    private val order = if (reference is PsiClass) CLASS_ORDER else ATTR_ORDER

    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        val targetEntityClass = getTargetEntityClass() ?: return emptyList()
        // For example, in the chain A to B to A, the second A node finds A in the set and stays a
        // leaf.
        if (alreadyExistHierarchyEntities.contains(targetEntityClass.qualifiedName)) {
            return emptyList()
        }

        val entityPsi = EntityPsi.getInstance(targetEntityClass)
        // The set passed to this node is never changed here; the next level works on its own copy.
        val hierarchyEntities = alreadyExistHierarchyEntities.toMutableSet()
        return if (referenceType == ReferenceType.REFERENCE_TO) {
            ReferenceToSection.createAttributeSections(myProject, entityPsi, hierarchyEntities)
        } else {
            ReferencedBySection.createAttributeSections(myProject, entityPsi.psiClass, hierarchyEntities)
        }
    }

    // Returns null when the pointer is invalid or, for REFERENCE_TO, when the property type is not
    // a class type or does not resolve.
    private fun getTargetEntityClass(): PsiClass? {
        val element = referencePointer.element ?: return null

        if (element is PsiClass) {
            return element
        }

        if (referenceType == ReferenceType.REFERENCE_TO) {
            return (EntityUtil.getPropertyType(element) as? PsiClassType)?.resolve()
        } else {
            return element.containingClass
        }
    }

    // For an attribute owner of type User in REFERENCE_TO mode, this shows "User" followed by the
    // location ": owner". "<unknown>" is used when the type has no class name, and an empty name
    // is shown when there is no containing class.
    override fun update(presentation: PresentationData) {
        val mainMember = referencePointer.element ?: return

        val name = if (mainMember is PsiClass) {
            mainMember.name
        } else {
            if (referenceType == ReferenceType.REFERENCE_TO) {
                EntityAttributePsi.getInstance(mainMember).type.className ?: "<unknown>"
            } else {
                mainMember.containingClass?.name ?: ""
            }
        }
        presentation.presentableText = name

        if (mainMember !is PsiClass) {
            presentation.setLocationString(": ${mainMember.name}")
        }
        presentation.setIcon(getMemberIcon(mainMember))
    }

    // A class gets a gutter arrow that matches the direction. An attribute gets the embedded icon
    // first, and otherwise a to-many or to-one icon.
    private fun getMemberIcon(member: PsiMember): Icon {
        if (member is PsiClass) {
            return if (referenceType == ReferenceType.REFERENCE_TO) {
                AllIcons.Gutter.OverridingMethod
            } else {
                AllIcons.Gutter.OverridenMethod
            }
        }

        // The annotation names are resolved for the member's project and module rather than fixed.
        val fqns = arrayOf(
            getJpaFqn(member.project, member.module(), JpaAttributeAnnotation.Embedded),
            getJpaFqn(member.project, member.module(), JpaAttributeAnnotation.EmbeddedId),
        )

        return if (EntityUtil.hasOneOfAnnotations(member, fqns)) {
            JpbIcons.Relations.Embedded
        } else {
            if (isAnyToManyMember(member)) {
                JpbIcons.Relations.ToMany
            } else {
                JpbIcons.Relations.ToOne
            }
        }
    }

    // True when the attribute has ManyToMany or OneToMany, or when it has neither but its type is
    // a collection.
    private fun isAnyToManyMember(member: PsiMember): Boolean {
        val fqns = arrayOf(
            getJpaFqn(member.project, member.module(), JpaAttributeAnnotation.ManyToMany),
            getJpaFqn(member.project, member.module(), JpaAttributeAnnotation.OneToMany),
        )
        return if (EntityUtil.hasOneOfAnnotations(member, fqns)) {
            true
        } else {
            // by collection type
            (EntityUtil.getCollectionType(member) != null)
        }
    }

    override fun getOrder(): Int = order

    companion object {
        /**
         * Lower values sort first: classes at 10, attributes at 20.
         */
        const val CLASS_ORDER = 10
        const val ATTR_ORDER = 20
    }

}
