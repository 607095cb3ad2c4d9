/*
 * Builds and validates a checkbox tree of a class's fields for a creation dialog. initAttrNode
 * turns each field into a CheckedTreeNode and, for checked fields, prepares the node model's
 * properties up front. validateTreeNode walks the tree depth-first through validateChildNodes,
 * reporting the first failure through errorDetailsFiled and stopping there. The classModelFqns and
 * selectedNodeNames sets are shared across one whole walk, so a duplicate found anywhere in the
 * tree is caught. getCurrentSimplePanel searches the Swing component hierarchy for the first
 * FromPojoAttributePanel.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.util.hasCheckedChildNode
import com.intellij.jpa.jpb.model.util.isEntityType
import com.intellij.jpb.action.creation.entity.EntityFromPojoAttributeType
import com.intellij.jpb.action.creation.entity.PojoAttributeNodeModel
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiField
import com.intellij.ui.CheckedTreeNode
import java.awt.Component
import java.awt.Container

abstract class PojoAttributesTreeDialog(
    project: Project,
    directory: PsiDirectory,
    @NlsContexts.DialogTitle title: String
) : AbstractAttributesTreeDialog<EntityCreator.EntityCreateResult, PsiClass, PsiField, PojoAttributeNodeModel, FromPojoAttributePanel>(project, directory, title) {

    init { isCtrlEnterCommitShortcut = true }

    abstract val pojoFqn: String?

    override fun initAttrNode(
        myClass: PsiClass, treeNode: CheckedTreeNode,
        nodeChecked: (PsiField) -> Boolean,
        nodeEnabled: (CheckedTreeNode) -> Boolean
    ) {
        // allFields includes inherited fields, so fields declared in superclasses also get nodes.
        myClass.allFields.map {
            val attrNodeModel = PojoAttributeNodeModel(it)
            if (nodeChecked(it)) {
                FromPojoAttributePanel.initItemProperties(attrNodeModel, project, this.packageName)
                FromPojoAttributePanel.initAttributePropertiesPanel(
                    attrNodeModel,
                    project,
                    this.className,
                    this.packageName
                )
            }
            CheckedTreeNode(attrNodeModel).apply {
                isChecked = nodeChecked(it)
                // nodeEnabled is given the node after isChecked is set, so it can take the check
                // state into account.
                isEnabled = nodeEnabled(this)
            }
        }
            // disabled nodes go first
            .sortedBy { it.isEnabled }
            .forEach {
                // sortedBy on a Boolean puts false before true and is stable, so field order is
                // kept inside each group. The nodes are appended after any children treeNode
                // already has.
                treeNode.add(it)
            }
    }

    /**
     * A class-name clash is reported with the entity-exists message.
     */
    override fun getClassNameErrorMessage(): String {
        return JpaModelBundle.message("Validation.entityExists")
    }

    /**
     * Depth-first search in component order: each Container is searched fully before its next
     * sibling, and the first match wins. An empty array or a hierarchy with no match returns null.
     */
    override fun getCurrentSimplePanel(components: Array<out Component>): FromPojoAttributePanel? {
        components.forEach {
            if (it is FromPojoAttributePanel) {
                return it
            }
            if (it is Container) {
                val panel = getCurrentSimplePanel(it.components)
                if (panel != null) return panel
            }
        }
        return null
    }

    override fun validateTreeNode(
        attrNode: CheckedTreeNode,
        classModelFqns: MutableSet<String>,
        selectedNodeNames: MutableSet<String>
    ): Boolean {
        val userObject = attrNode.userObject
        if (userObject is PojoAttributeNodeModel) {
            // A node with no psiField counts as a non-entity node.
            val isEntityNode = userObject.psiField?.isEntityType() ?: false
            // An unchecked entity node is still validated when any child is checked. Otherwise
            // unchecked nodes pass at once and their subtrees are not visited.
            if (attrNode.isChecked || (isEntityNode && attrNode.hasCheckedChildNode())) {
                val propertiesPanel = userObject.propertiesPanel
                if (propertiesPanel != null) {
                    val errors = propertiesPanel.doValidateForm()
                    if (!errors.isNullOrEmpty()) {
                        // Only the first form error's message is shown, tied to the
                        // "propertiesPanel" field.
                        errorDetailsFiled(attrNode, errors[0].message, "propertiesPanel")
                        return false
                    }
                }
                val parent = attrNode.parent
                if (parent is CheckedTreeNode) {
                    // Under a disabled parent the node passes here. The name check, the class
                    // checks and the child validation are all skipped.
                    if (!parent.isEnabled) {
                        return true
                    }
                }
                // Runs before the class checks; selectedNodeNames carries names across the whole
                // walk.
                if (!validateNodeName(attrNode, selectedNodeNames)) {
                    return false
                }

                val entityAttrType = userObject.attributeType
                // A missing attribute type is an error only for entity nodes. Non-entity nodes
                // with no type go on to child validation.
                if (entityAttrType == null) {
                    if (isEntityNode) {
                        return errorDetailsFiled(attrNode, null, "attributeType")
                    }
                }
                val subClassName = userObject.className
                val subClassPackage = userObject.classPackage
                // The existing-class check applies only to entity nodes, but the NEW_CLASS branch
                // does not test isEntityNode.
                if (isEntityNode && entityAttrType == EntityFromPojoAttributeType.EXISTING_CLASS) {
                    if (userObject.existingClass == null) {
                        return errorDetailsFiled(
                            attrNode,
                            JpaBuddyBundle.message("field.required", JpaModelBundle.message("class")),
                            "existingClassFqn"
                        )
                    }
                } else if (entityAttrType == EntityFromPojoAttributeType.NEW_CLASS) {
                    if (subClassName.isNullOrBlank()) {
                        return errorDetailsFiled(
                            attrNode,
                            JpaBuddyBundle.message("field.required", JpaModelBundle.message("class.name")),
                            "className"
                        )
                    }
                    if (!isValidClassName(subClassName)) {
                        return errorDetailsFiled(
                            attrNode,
                            JpaModelBundle.message("invalid.class.name"),
                            "className"
                        )
                    }
                    if (subClassPackage == null || !isValidPackageName(subClassPackage)) {
                        return errorDetailsFiled(
                            attrNode, JpaModelBundle.message("invalid.package.name"),
                            "classPackage"
                        )
                    }
                    // For example, package "a.b" and name "C" give "a.b.C".
                    val fqName = "${subClassPackage}.${subClassName}"
                    // First checked against classes already claimed earlier in this walk, then
                    // against existing classes in the node's search scope.
                    if (classModelFqns.contains(fqName)) {
                        return errorDetailsFiled(
                            attrNode,
                            JpaModelBundle.message("dto.class.already.exists"),
                            "className"
                        )
                    }
                    if (JavaPsiFacade.getInstance(project)
                            .findClass(fqName, userObject.getSearchScope(project)) != null
                    ) {
                        return errorDetailsFiled(
                            attrNode,
                            JpaModelBundle.message("dto.class.already.exists"),
                            "className"
                        )
                    }
                    classModelFqns.add(fqName)
                }

            } else {
                return true
            }
            // Children are validated only after this node passes all its own checks.
            return validateChildNodes(attrNode, classModelFqns, selectedNodeNames)
        } else if (userObject is DtoTreeModel) {
            // DtoTreeModel nodes have no checks of their own; only their children are validated.
            return validateChildNodes(attrNode, classModelFqns, selectedNodeNames)
        }
        return true
    }

    private fun validateChildNodes(
        attrNode: CheckedTreeNode,
        classModelFqns: MutableSet<String>,
        selectedNodeNames: MutableSet<String>
    ): Boolean {
        val childEnumeration = attrNode.children()
        // none stops at the first invalid child, so later siblings are not validated. Children
        // that are not CheckedTreeNodes are ignored.
        return childEnumeration.asSequence().none {
            it is CheckedTreeNode && !validateTreeNode(
                it,
                classModelFqns,
                selectedNodeNames
            )
        }
    }
}
