/*
 * Builds the "Referenced by" tree section for a data model class. Its children come from two
 * sources: attributes of project entities whose type fqn equals the class's fqn, then direct
 * entity subclasses unless the class is an enum. The class is held through a smart pointer, and
 * expansion yields nothing once it can no longer be resolved. As in ReferenceToSection, a shared
 * set of fqns is filled before children are built and passed to each child.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.QueryUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.structure.HStringSection
import com.intellij.jpb.ui.structure.OrderSection
import com.intellij.jpb.ui.toolwindow.structure.node2.ReferenceAttributeSection.ReferenceType.REFERENCE_BY
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.ClassInheritorsSearch
import com.intellij.util.FilteredQuery

class ReferencedBySection(project: Project, dataModelPsi: PsiClass) : HStringSection(project, "Referenced by", JpbIcons.Relations.ReferenceBy), OrderSection {

    override fun getOrder(): Int = 20

    /**
     * A smart pointer lets the section outlive PSI reparsing; its element turns null if the class
     * is deleted.
     */
    private val dataModelRef: SmartPsiElementPointer<PsiClass> = SmartPointerManager.createPointer(dataModelPsi)

    override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
        val element = dataModelRef.element ?: return emptyList()
        return createAttributeSections(myProject, element, mutableSetOf())
    }

    override fun contains(file: VirtualFile): Boolean = false

    override fun canRepresent(element: Any?): Boolean = false

    companion object {

        fun createAttributeSections(project: Project, dataModelPsi: PsiClass, alreadyExistHierarchyEntities: MutableSet<String>): List<AbstractTreeNode<*>> {
            // Classes without a qualified name, such as anonymous ones, yield no children and
            // leave the set unchanged.
            val dataModelFqn = dataModelPsi.qualifiedName ?: return emptyList()
            alreadyExistHierarchyEntities += dataModelFqn

            val childrenSections = mutableListOf<AbstractTreeNode<*>>()

          // Nodes are added through the callback, so the list returned by the helper is ignored
          // here.
          getAllRelatedByAttributes(dataModelPsi, project) { attributeMember: PsiMember ->
                val node = ReferenceAttributeSection(project, attributeMember, REFERENCE_BY, alreadyExistHierarchyEntities)
                childrenSections.add(node)
            }

            if (!dataModelPsi.isEnum) {
                // Per the search arguments, only direct inheritors from project and library scope
                // are found, and anonymous classes are excluded.
                val baseQuery = ClassInheritorsSearch.search(dataModelPsi, GlobalSearchScope.allScope(project), false, true, false)
                // Duplicates by fqn are removed before the filter keeps only classes that are
                // entities; each class is passed as a member, since PsiClass is a PsiMember.
                FilteredQuery(QueryUtil.uniqueByFqn(baseQuery)) { EntityUtil.isEntity(it) }
                  .forEach {
                      val node = ReferenceAttributeSection(project, it, REFERENCE_BY, alreadyExistHierarchyEntities)
                      childrenSections.add(node)
                  }
            }

            return childrenSections
        }

        /**
         * With needAttributeMembers true each match yields the attribute's member; with false it
         * yields the owning entity class. Example: two attributes of one entity typed as the
         * target yield two members, or one class after deduplication.
         */
        private fun getAllRelatedByAttributes(dataModelPsi: PsiClass,
                                              project: Project,
                                              needAttributeMembers: Boolean = true,
                                              onAttributeAction: (member: PsiMember) -> Unit): List<PsiMember> {
            val dataModelFqn = dataModelPsi.qualifiedName ?: return emptyList()
            val entitySearch = EntitySearch.getInstance(project)
            val result = mutableListOf<PsiMember>()
            entitySearch.projectWrapEntities.forEach { entity ->
                entity.attributes.forEach { attr ->
                    if (attr is EntityAttributePsi && attr.type.fqn == dataModelFqn) {
                        // Asserts the member or class is non-null; a null throws.
                        val attributePsi: PsiMember = (if (needAttributeMembers) attr.member else attr.entity.psiClass)!!
                        // The callback runs for every match, before any deduplication below.
                        onAttributeAction(attributePsi)
                        result += attributePsi
                    }
                }
            }
            return if (needAttributeMembers) result else result.distinctBy { (it as? PsiClass)?.qualifiedName }
        }
    }
}
