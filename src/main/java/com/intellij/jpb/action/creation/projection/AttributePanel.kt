/*
 * Builds the detail panel for one node of the attributes tree dialog. It fills in default class
 * name, package and existing-class values on the node's model, binds that model to a property
 * form, and may add a table of validation constraints. It then shows or hides form fields by
 * attribute type and sub-class kind. Subclasses supply the field captions. In init the steps run
 * in a fixed order: defaults, form binding, validation table, error label, field visibility.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.creation.SubDtoType.EXIST_CLASS
import com.intellij.jpa.jpb.model.action.creation.SubDtoType.NEW_CLASS
import com.intellij.jpa.jpb.model.action.creation.SubDtoType.NEW_NESTED_CLASS
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.ui.propertyform.SimplePropertyForm
import com.intellij.jpa.jpb.model.ui.ptable.PTableGroupImpl
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpa.jpb.model.ui.ptable.PTableModel
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.SearchHelper
import com.intellij.jpb.action.creation.entity.AbstractAttributePanel
import com.intellij.jpb.action.creation.entity.AttributesTree
import com.intellij.jpb.action.creation.mapping.IncludeType
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.JpaPropertyEditors
import com.intellij.jpb.ui.toolwindow.inspector.prop.JpaPropertyRenderers
import com.intellij.jpb.ui.toolwindow.inspector.prop.NumberValidator
import com.intellij.jpb.ui.toolwindow.inspector.prop.SdPropertyTable
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem.IntegerTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem.LongTableItem
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiFile
import com.intellij.ui.CheckedTreeNode
import com.intellij.util.Processor

abstract class AttributePanel(
  dialog: AttributesTreeDialog,
  private val formFieldFactory: AbstractAttributeFieldFactory
) : AbstractAttributePanel<AttributeNodeModel>() {

  /**
   * Set in the init block, which runs after the property initializers below; those initializers
   * read the constructor parameter of the same name, so they never touch this field before it is
   * set.
   */
  lateinit var dialog: AttributesTreeDialog
  val project = dialog.project
  val tree: AttributesTree = dialog.attributesTree
  val javaPsiFacade: JavaPsiFacade = JavaPsiFacade.getInstance(dialog.project)
  /**
   * The JVM name on the getter keeps it from clashing with the explicit getPropertyForm()
   * override, which would otherwise have the same JVM signature.
   */
  @get:JvmName("propertyFormField") protected val propertyForm = SimplePropertyForm<AttributeNodeModel>(project, formFieldFactory)

  override fun getPropertyForm(): SimplePropertyForm<AttributeNodeModel> {
    return propertyForm
  }

  init {
    this.dialog = dialog
  }

  /**
   * The panel is filled only when the parent is an enabled CheckedTreeNode and the node holds an
   * AttributeNodeModel; otherwise it stays empty.
   */
  protected fun init(selectedNode: CheckedTreeNode) {
    val parent = selectedNode.parent
    if (parent is CheckedTreeNode && parent.isEnabled) {
      val item = selectedNode.userObject
      if (item !is AttributeNodeModel) return
      // The factory gets its back reference to this panel before the form builds its fields.
      formFieldFactory.attributePanel = this
      // Defaults must be on the item before it is bound, so the form shows them.
      initItemProperties(item)
      getPropertyForm().setBeanDataSourceAndCaptions(item, getPropertyIdToCaptionMap())
      add(getPropertyForm())
      initBeanValidationPanel(item)
      add(errorLabel)
      updateFormFields(item)
    }
  }

  protected open fun initBeanValidationPanel(item: AttributeNodeModel) {
    // The table is skipped in projection mode, when the item has no constraints, or when no
    // Hibernate or Jakarta validator is supported.
    if (formFieldFactory.includeType != IncludeType.PROJECTION &&
        item.constraints.isNotEmpty() && JpaUtils.isHibernateOrJakartaValidatorSupport(project)) {
      val validationGroup = PTableGroupImpl(JpaBuddyBundle.message("AttribitePanel.validation"))
      item.constraints.forEach { constraint -> validationGroup.addChild(constraint) }
      var propertiesTable = SdPropertyTable(PTableModel(project))
      propertiesTable.model.items = listOf(validationGroup)
      propertiesTable.background = dialog.contentPanel.background
      propertiesTable.rendererProvider = JpaPropertyRenderers.getInstance(true, project)
      propertiesTable.editorProvider = JpaPropertyEditors.getInstance(project)
      // Every item, nested ones included, is visited; integer and long items get a validator that
      // parses the entered text as Int or Long.
      propertiesTable.model.items.traverse { pItem ->
        if (pItem is InspectorModelItem<*, *>) {
          if (pItem is IntegerTableItem) {
            pItem.addValidator(NumberValidator { value: String -> value.toInt() })
          }
          else if (pItem is LongTableItem) {
            pItem.addValidator(NumberValidator { value: String -> value.toLong() })
          }
        }
        true
      }
      add(propertiesTable)
    }
  }

  /**
   * Depth-first and pre-order: each item is processed before its children, and the processor's
   * return value does not stop the walk.
   */
  private fun List<PTableItem<*>>.traverse(processor: Processor<PTableItem<*>>) {
    forEach {
      processor.process(it)
      it.children.traverse(processor)
    }
  }

  private fun initItemProperties(item: AttributeNodeModel) {
    // Values are filled only while still null, so a later call keeps what the user has set.
    if (item.classPackage == null) {
      val attrType = item.entityAttribute.type
      item.classPackage = dialog.packageName
      if (item.classPackage.isNullOrBlank()) {
        // A blank dialog package falls back to the entity's own package, which may also be null.
        item.classPackage = (attrType as? Entity)?.packageName
      }
    }
    val globalSearchScope = item.getSearchScope(project)
    // For a non-entity attribute type, className and existingClassFqn stay untouched.
    val attrTypeClassName = (item.entityAttribute.type as? Entity)?.className ?: return
    if (item.className == null) {
      // For type class Owner and postfix Dto this gives OwnerDto; if that short name exists in the
      // package within the search scope, OwnerDto1, OwnerDto2 and so on are tried until one is
      // free.
      val className = attrTypeClassName + dialog.postfix
      item.className = className
      // Without a package there is no uniqueness check, and the unsuffixed name stays.
      val classPackageFqn = item.classPackage ?: return
      val psiPackage = javaPsiFacade.findPackage(classPackageFqn)
      if (psiPackage != null) {
        var idxClassName = 1
        var finalClassName = className
        var foundClasses = psiPackage.findClassByShortName(className, globalSearchScope)
        while (foundClasses.isNotEmpty()) {
          finalClassName = className + idxClassName++
          foundClasses = psiPackage.findClassByShortName(finalClassName, globalSearchScope)
        }
        if (finalClassName != className) {
          item.className = finalClassName
        }
      }
    }
    if (item.existingClassFqn == null) {
      val className = dialog.convertToSpecificClassName(attrTypeClassName)
      val searchHelper = SearchHelper.getInstance(dialog.project)
      // first file found for any of the known source extensions
      val foundClass = SourceLanguage.allExtensions().firstNotNullOfOrNull { ext ->
        searchHelper.findFile(
          "$className.$ext",
          PsiFile::class.java,
          globalSearchScope
        )
      }
      // A found source file gives the qualified name of its first class, or an empty string if it
      // has none; otherwise the attribute type's own fqn is used.
      if (foundClass is PsiClassOwner) {
        val pc = foundClass.classes.firstOrNull()
        val qualifiedName = pc?.qualifiedName ?: ""
        item.existingClassFqn = qualifiedName
      }
      else {
        item.existingClassFqn = item.entityAttribute.type?.fqn
      }
    }
  }

  protected abstract fun getPropertyIdToCaptionMap(): Map<String, String>

  /**
   * Only entity types show subClassType. EXIST_CLASS shows existingClassFqn. NEW_CLASS and
   * NEW_NESTED_CLASS show className and parent. Only NEW_CLASS shows classPackage. mapperInfo also
   * needs that field to be enabled.
   */
  open fun updateFormFields(item: AttributeNodeModel) {
    val attrType = item.entityAttribute.type
    val isEntityType = attrType is Entity
    getPropertyForm().setVisibleField("subClassType", isEntityType)
    val classType = item.subClassType
    getPropertyForm().setVisibleField("existingClassFqn", isEntityType && classType == EXIST_CLASS)
    getPropertyForm().setVisibleField("className", isEntityType && (classType == NEW_NESTED_CLASS || classType == NEW_CLASS))
    getPropertyForm().setVisibleField("classPackage", isEntityType && classType == NEW_CLASS)
    getPropertyForm().setVisibleField("mapperInfo", isEntityType && getPropertyForm().isEnabledField("mapperInfo") && (classType == NEW_CLASS || classType == EXIST_CLASS || classType == NEW_NESTED_CLASS))
    getPropertyForm().setVisibleField("parent", isEntityType && (classType == NEW_NESTED_CLASS || classType == NEW_CLASS))
  }
}
