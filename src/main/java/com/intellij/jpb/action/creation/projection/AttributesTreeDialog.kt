/*
 * An abstract dialog base for choosing the attributes of a class from a checkable tree and
 * checking each node's sub-class settings before the dialog closes. pojoBeanField holds the chosen
 * source class; selectPojoClass and selectPojoBean fill it and then call the subclass's
 * updateClassName. initAttrNode builds one tree level from the bean's attributes. validateTreeNode
 * walks the checked nodes recursively and reports the first problem through errorDetailsFiled.
 * doOKAction runs validateTreeNodes before it saves and closes.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.ui.util.hasCheckedChildNode
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.jpb.pojo.PojoBeanField
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.NlsContexts
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.util.ClassUtil
import com.intellij.ui.CheckedTreeNode
import java.awt.Component
import java.awt.Container
import javax.swing.JComponent

abstract class AttributesTreeDialog(
    project: Project,
    directory: PsiDirectory,
    @NlsContexts.DialogTitle title: String
) : AbstractAttributesTreeDialog<PsiClass, PojoBean, EntityAttribute, AttributeNodeModel, AttributePanel>(
    project, directory, title
) {

    /**
     * Editor for the source class; it receives the initial focus, and validateEntityField attaches
     * its errors to it.
     */
    protected val pojoBeanField: PojoBeanField = PojoBeanField(directory)
    /**
     * initAttrNode uses this filter, so an attribute for which it returns false gets no tree node;
     * by default every attribute is shown.
     */
    var showAttributesPredicate: (EntityAttribute) -> Boolean = { true }

    override fun getProject(): Project = project

    /**
     * Depth-first search through nested Swing containers: each component is tested before its
     * children are searched, and the first AttributePanel found is returned, or null if there is
     * none.
     */
    override fun getCurrentSimplePanel(components: Array<out Component>): AttributePanel? {
        for (component in components) {
            if (component is AttributePanel) {
                return component
            } else if (component is Container) {
                getCurrentSimplePanel(component.components)?.let { return it }
            }
        }
        return null
    }

    override fun getPreferredFocusedComponent(): JComponent {
        return pojoBeanField.editorTextField
    }

    override fun validateTreeNode(
        attrNode: CheckedTreeNode, classModelFqns: MutableSet<String>, selectedNodeNames: MutableSet<String>
    ): Boolean {
        // Nodes whose user object is not an AttributeNodeModel pass without checks; the walk
        // returns false at the first node that fails, passing errorDetailsFiled's result through.
        val attrModel = attrNode.userObject as? AttributeNodeModel ?: return true

        val entityAttr = attrModel.entityAttribute
        val isEntityNode = entityAttr.getType() is Entity
        // An unchecked node is skipped unless it has an entity type and a checked descendant,
        // because that node still needs sub-class settings for its children.
        if (!attrNode.isChecked && !(isEntityNode && attrNode.hasCheckedChildNode())) {
            return true
        }
        val parentNode = attrNode.getParent() as? CheckedTreeNode
        // Checks and recursion run only when the parent is missing or enabled, so the whole
        // subtree under a disabled parent passes unvalidated.
        if (!(parentNode != null && !parentNode.isEnabled)) {
            val subClassType = attrModel.subClassType
            // An entity-typed node must have a sub-class kind; unlike the later calls, no message
            // is passed here.
            if (subClassType == null && isEntityNode) {
                return errorDetailsFiled(attrNode, null, "subClassType")
            }

            if (!validateNodeName(attrNode, selectedNodeNames)) {
                return false
            }

            if (subClassType == SubDtoType.EXIST_CLASS && isEntityNode) {
                val dtoFqn = attrModel.existingClassFqn
                if (dtoFqn == null || dtoFqn.isBlank()) {
                    return errorDetailsFiled(
                        attrNode, JpaBuddyBundle.message("field.required", JpaModelBundle.message("class")), "existingClassFqn"
                    )
                }
                // For example, "com.example.UserDto" splits into package "com.example" and class
                // "UserDto", and both parts must be valid names.
                val packageName = ClassUtil.extractPackageName(dtoFqn)?.trim()?.toString()
                val className = ClassUtil.extractClassName(dtoFqn).trim().toString()
                if (!isValidPackageName(packageName) || !isValidClassName(className)) {
                    return errorDetailsFiled(
                        attrNode, JpaModelBundle.message("invalid.class.name"), "existingClassFqn"
                    )
                }
            }
            val dtoClassName = attrModel.className
            val dtoPackage = attrModel.classPackage
            // Both new-class kinds need a valid class name; of the two, only NEW_CLASS also needs
            // a valid package, and a null package fails that check.
            if (subClassType == SubDtoType.NEW_CLASS || subClassType == SubDtoType.NEW_NESTED_CLASS) {
                if (dtoClassName == null || dtoClassName.isBlank()) {
                    return errorDetailsFiled(
                        attrNode, JpaBuddyBundle.message("field.required", JpaModelBundle.message("class.name")), "className"
                    )
                } else if (!isValidClassName(dtoClassName)) {
                    return errorDetailsFiled(
                        attrNode, JpaModelBundle.message("invalid.class.name"), "className"
                    )
                }
                if (subClassType == SubDtoType.NEW_CLASS && (dtoPackage == null || !isValidPackageName(dtoPackage))) {
                    return errorDetailsFiled(
                        attrNode, JpaModelBundle.message("invalid.package.name"), "classPackage"
                    )
                }
            }
            // Only entity nodes with a top-level class are looked up in the project: an
            // EXIST_CLASS name must resolve, and a NEW_CLASS name must not already exist. For
            // NEW_CLASS, "com.example" and "AddressDto" give "com.example.AddressDto".
            // NEW_NESTED_CLASS skips this lookup.
            if (isEntityNode && (subClassType == SubDtoType.EXIST_CLASS || subClassType == SubDtoType.NEW_CLASS)) {
                val dtoFqn =
                    if (subClassType == SubDtoType.EXIST_CLASS) attrModel.existingClassFqn else "$dtoPackage.$dtoClassName"
                val dtoClass = dtoFqn?.let {
                    JavaPsiFacade.getInstance(project).findClass(
                        it, attrModel.getSearchScope(project)
                    )
                }
                if (subClassType == SubDtoType.EXIST_CLASS) {
                    if (dtoClass == null) {
                        return errorDetailsFiled(
                            attrNode, JpaModelBundle.message("dto.class.not.exists"), "existingClassFqn"
                        )
                    }
                } else if (dtoClass != null) {
                    return errorDetailsFiled(
                        attrNode, JpaModelBundle.message("dto.class.already.exists"), "className"
                    )
                }
            }
            // Children share the same sets, so selectedNodeNames covers the whole tree, and the
            // first child that fails ends the walk.
            for (childIdx in 0 until attrNode.childCount) {
                val childNode = attrNode.getChildAt(childIdx) as? CheckedTreeNode
                if (childNode != null) {
                    val isValidChildNode = validateTreeNode(childNode, classModelFqns, selectedNodeNames)
                    if (!isValidChildNode) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Returns null when the field's class resolves and PojoBeanUtils accepts it as a POJO.
     * Otherwise it returns a ValidationInfo on the editor, with a "required" message when the text
     * is empty.
     */
    protected fun validateEntityField(): ValidationInfo? {
        val fieldText = pojoBeanField.text
        if (fieldText.isEmpty()) {
            return ValidationInfo(
                JpaBuddyBundle.message(
                    "field.required", JpaModelBundle.message("entity.class")
                ), pojoBeanField.editorTextField
            )
        }
        val pojoPsiClass = pojoBeanField.pojoPsiClass
        return if (pojoPsiClass != null && PojoBeanUtils.isPojo(pojoPsiClass)) {
            null
        } else {
            ValidationInfo(
                JpaModelBundle.message("invalid.domain.entity.class", fieldText),
                pojoBeanField.editorTextField
            )
        }
    }

    override fun initAttrNode(
        myClass: PojoBean,
        treeNode: CheckedTreeNode,
        nodeChecked: (EntityAttribute) -> Boolean,
        nodeEnabled: (CheckedTreeNode) -> Boolean
    ) {
        // nodeEnabled receives each node after its checked state is set. sortedBy is stable, so
        // disabled nodes (false) come first and enabled ones follow, and each group keeps the
        // attribute order.
        myClass.allAttributes.filter { showAttributesPredicate(it) }.map {
            CheckedTreeNode(AttributeNodeModel(it)).apply {
                this.isChecked = nodeChecked(it)
                this.isEnabled = nodeEnabled(this)
            }
        }.sortedBy { it.isEnabled }.forEach { treeNode.add(it) }
    }

    protected abstract fun updateClassName(pojoClass: PojoBean?)

    /**
     * Does nothing when the OK action is disabled or tree validation fails; property values are
     * saved before super closes the dialog.
     */
    override fun doOKAction() {
        if (okAction.isEnabled) {
            if (validateTreeNodes()) {
                savePropertyValues()
                super.doOKAction()
            }
        }
    }

    /**
     * Saves nothing at this level.
     */
    override fun savePropertyValues() {}

    override fun setCustomErrorText(message: String) {
        errorLabel.isVisible = true
        errorLabel.text = message
    }

    /**
     * True only when every plain attribute child of the root is checked. Embedded attributes,
     * associations (non-null cardinality) and element collections of entity types count as
     * passing, as do children that are not CheckedTreeNode; other user objects count by their own
     * checked state. Because all stops at the first false, checkAction runs only on the plain
     * attributes up to and including the first unchecked one.
     */
    protected fun checkBaseFields(rootNode: CheckedTreeNode, checkAction: ((CheckedTreeNode) -> Unit)? = null): Boolean {
        return (0 until rootNode.childCount).all { index ->
            val attrNode = rootNode.getChildAt(index) as? CheckedTreeNode ?: return@all true
            val selectAttr = attrNode.userObject

            when (selectAttr) {
                is AttributeNodeModel -> {
                    val entityAttr = selectAttr.entityAttribute
                    if (!entityAttr.isEmbedded && entityAttr.cardinality == null && !(entityAttr.isElementCollection && entityAttr.type is EntityPsi)) {
                        checkAction?.invoke(attrNode) // Run the optional action on the node
                        attrNode.isChecked           // Return the node's checked state
                    } else {
                        true
                    }
                }

                else -> attrNode.isChecked
            }
        }
    }

    /**
     * Clears checks below the root recursively but leaves the root as it is; a disabled node and
     * its whole subtree keep their states.
     */
    protected fun uncheckChildNodes(rootNode: CheckedTreeNode) {
        for (rootIdx in 0 until rootNode.childCount) {
            val attrNode = rootNode.getChildAt(rootIdx) as? CheckedTreeNode
            if (attrNode != null && attrNode.isEnabled) {
                attrNode.isChecked = false
                uncheckChildNodes(attrNode)
            }
        }

    }

    open fun selectPojoClass(pojoClass: PsiClass, isEnabled: Boolean = true) {
        // Wraps the PsiClass through PojoBeanFactory and delegates to selectPojoBean.
        return selectPojoBean(PojoBeanFactory.getBean(pojoClass), isEnabled)
    }

    open fun selectPojoBean(pojoBean: PojoBean, isEnabled: Boolean = true) {
        // Fills the field from the bean's FQN and sets whether it can be edited, then lets the
        // subclass update the class name for the new bean.
        this.pojoBeanField.setPojoBean(pojoBean.fqn)
        this.pojoBeanField.isEnabled = isEnabled
        updateClassName(pojoBean)
    }
}
