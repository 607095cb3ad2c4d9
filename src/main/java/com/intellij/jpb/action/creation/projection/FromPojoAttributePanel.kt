/*
 * Builds the side panel that edits one attribute node of an attributes tree when an entity is
 * created from a POJO class. init fills default target-class data into the node's
 * PojoAttributeNodeModel. It then gets a JPA attribute properties panel, which is cached on that
 * model. Finally it stacks the property form, a mapping-settings separator, that panel and the
 * error label. updateFormFields then shows or hides form fields and sections depending on whether
 * the node is a new id, whether its type is a known basic datatype, and whether it targets a new
 * or an existing class. Subclasses supply the captions for the form's property ids.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.service.EntityAttributeContextResolver
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean
import com.intellij.jpa.jpb.model.ui.propertyform.SimplePropertyForm
import com.intellij.jpa.jpb.model.util.AttributeUtil
import com.intellij.jpa.jpb.model.util.NamingUtil
import com.intellij.jpa.jpb.model.util.getPackage
import com.intellij.jpa.jpb.model.util.isCollectionType
import com.intellij.jpa.jpb.model.util.isEntityType
import com.intellij.jpb.action.creation.entity.AbstractAttributePanel
import com.intellij.jpb.action.creation.entity.AttributesTree
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.action.creation.entity.EntityFromPojoAttributeType
import com.intellij.jpb.action.creation.entity.EntityFromPojoCreationHelper
import com.intellij.jpb.action.creation.entity.PojoAttributeNodeModel
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel
import com.intellij.jpb.ui.entity.attr.propertiespanel.fieldfactory.CardinalityField
import com.intellij.jpb.util.CacheHolder
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiPackage
import com.intellij.ui.CheckedTreeNode
import com.intellij.ui.TitledSeparator
import java.util.Locale

abstract class FromPojoAttributePanel(
  val project: Project,
  val packageName: String,
  val className: String?,
  val tree: AttributesTree,
  val initAttrNode: (PsiClass, CheckedTreeNode, (PsiField) -> Boolean, (CheckedTreeNode) -> Boolean) -> Unit
) : AbstractAttributePanel<PojoAttributeNodeModel>() {

  /**
   * The same factory instance backs propertyForm, so the fields it creates are the ones the form
   * shows.
   */
  protected val formFieldFactory = EntityFromPojoAttributeFieldFactory()
  private val propertyForm = SimplePropertyForm<PojoAttributeNodeModel>(project, formFieldFactory)
  /**
   * Null until init runs, and stays null when the node is neither a new id nor an entity-typed
   * field, because initAttributePropertiesPanel returns null then.
   */
  private var attributePropertyPanel: JpaAttributePropertiesPanel? = null
  private val mappingSettingsSeparator = TitledSeparator(JpaModelBundle.message("mapping.settings"))

  override fun getPropertyForm(): SimplePropertyForm<PojoAttributeNodeModel> = propertyForm

  fun init(selectedNode: CheckedTreeNode) {
    // Nothing is added unless the node's parent is an enabled CheckedTreeNode and the node carries
    // a PojoAttributeNodeModel.
    if ((selectedNode.parent as? CheckedTreeNode)?.isEnabled != true) return
    val item = selectedNode.userObject as? PojoAttributeNodeModel ?: return

    // Defaults must be set first, because initAttributePropertiesPanel reads className,
    // classPackage and existingClass to build the association target type.
    initItemProperties(item, project, packageName)

    this.attributePropertyPanel = initAttributePropertiesPanel(item, project, className, packageName)

    propertyForm.setBeanDataSourceAndCaptions(item, getPropertyIdToCaptionMap())
    // The order of these add calls is the top-to-bottom order of the sections.
    add(propertyForm)
    add(mappingSettingsSeparator)
    attributePropertyPanel?.let { add(it) }
    add(errorLabel)

    updateFormFields(item)
  }

  fun updateFormFields(item: PojoAttributeNodeModel) {
    val classType = item.attributeType
    val attrType = item.psiField?.type
    // Counts as an entity type unless the node is a new id or the field type is a known basic
    // datatype; a missing type also counts. For example, a String field hides attributeType, while
    // a field of some class type shows it.
    val isEntityType = !item.isNewId &&
                       !(attrType != null && Datatypes.BasicDatatype.getInstanceStrict(attrType)?.isKnownType == true)
    propertyForm.setVisibleField("attributeType", isEntityType)
    // The existing-class picker appears only for EXISTING_CLASS; the four NEW_CLASS fields below
    // appear only when a new class will be created.
    propertyForm.setVisibleField("existingClass", isEntityType && classType == EntityFromPojoAttributeType.EXISTING_CLASS)
    propertyForm.setVisibleField("className", isEntityType && classType == EntityFromPojoAttributeType.NEW_CLASS)
    propertyForm.setVisibleField("classPackage", isEntityType && classType == EntityFromPojoAttributeType.NEW_CLASS)
    propertyForm.setVisibleField("idAttributes", isEntityType && classType == EntityFromPojoAttributeType.NEW_CLASS)
    propertyForm.setVisibleField("parent", isEntityType && classType == EntityFromPojoAttributeType.NEW_CLASS)

    // A new id still shows the properties panel, while the separator below checks only the
    // attribute type, so it stays hidden for ids.
    attributePropertyPanel?.isVisible =
      item.isNewId ||
      listOf(EntityFromPojoAttributeType.NEW_CLASS, EntityFromPojoAttributeType.EXISTING_CLASS).contains(
        item.attributeType
      )
    mappingSettingsSeparator.isVisible =
      listOf(EntityFromPojoAttributeType.NEW_CLASS, EntityFromPojoAttributeType.EXISTING_CLASS).contains(item.attributeType)
    // Keeps the item's cached panel in step with this panel, even when it is null.
    item.propertiesPanel = attributePropertyPanel
  }

  abstract fun getPropertyIdToCaptionMap(): Map<String, String?>

  companion object {
    // Fills only values that are still null, so user edits survive repeated calls. Any missing
    // piece returns early and leaves the later defaults unset.
    fun initItemProperties(item: PojoAttributeNodeModel, project: Project, packageName: String) {
      val field = item.psiField ?: return
      if (!field.isEntityType()) return

      val attrTypeClass = AttributeUtil.getReferencedClass(field) ?: return
      // A blank packageName falls back to the package of the referenced class.
      if (item.classPackage == null) {
        item.classPackage = packageName
        if (item.classPackage.isNullOrBlank()) {
          item.classPackage = attrTypeClass.getPackage()
        }
      }

      val attrTypeClassName = attrTypeClass.name ?: return
      // The suggested entity name is made unique within the target package and the item's search
      // scope; nothing is set if that package cannot be found.
      if (item.className == null) {
        val searchScope = item.getSearchScope(project)
        val creationHelper = EntityFromPojoCreationHelper.getInstance(project)
        val className = creationHelper.getPossibleEntityName(attrTypeClassName)
        val classPackage = item.classPackage ?: return
        val pp: PsiPackage = JavaPsiFacade.getInstance(project).findPackage(classPackage) ?: return
        item.className = NamingUtil.getUniqueClassNameInPackage(className, pp, searchScope)
      }

      // Links the attribute to an entity already mapped to this DTO class, if one exists.
      if (item.existingClass == null) {
        val foundClass = EntityDtoService.getInstance(project).findEntityByDtoClass(attrTypeClass)
        if (foundClass != null) {
          item.existingClass = EntityPsi.getInstance(foundClass)
        }
      }

      // The type defaults to EXISTING_CLASS only when a matching entity was found; otherwise it
      // stays null.
      if (item.attributeType == null && item.existingClass != null) {
        item.attributeType = EntityFromPojoAttributeType.EXISTING_CLASS
      }
    }

    // For length above one, only the first character is lowered ("ID" becomes "iD"); shorter
    // strings are fully lowercased with the default locale.
    private fun lowerCaseFirst(s: String) =
      if (s.length > 1) s[0].lowercaseChar() + s.substring(1) else s.lowercase(Locale.getDefault())

    // Returns the panel already cached on the item, so settings persist when the node is selected
    // again.
    fun initAttributePropertiesPanel(item: PojoAttributeNodeModel, project: Project, className: String?, packageName: String?): JpaAttributePropertiesPanel? {
      val savedPropertiesPanel = item.propertiesPanel
      if (savedPropertiesPanel != null) return savedPropertiesPanel

      val newAttribute = EntityAttributeModel().apply {
        // A new id becomes a Long id with allocation size 1 and its sequence generator on the
        // attribute.
        if (item.isNewId) {
          mappingType = EntityAttribute.MappingType.DATATYPE
          isId = true
          allocationSize = 1
          sequenceGeneratorOnAttribute = true
          name = lowerCaseFirst(JpaModelBundle.message("id"))
          type = Datatypes.BasicDatatype.Long
        }
        else {
          val psiField = item.psiField
          if (psiField == null || !psiField.isEntityType()) {
            return null
          }
          mappingType = EntityAttribute.MappingType.ASSOCIATION
          name = item.name

          // Targets the chosen existing entity, else a model of the class still to be created.
          type = item.existingClass ?: EntityModel(item.className, item.classPackage)
        }
      }

      val attributeBean = EntityAttributeBean(newAttribute)
      // The context entity is named only when both className and packageName are given.
      val entityModel = if (className != null && packageName != null) EntityModel(className, packageName) else EntityModel()
      val context = EntityAttributeContextResolver.createContext(project, entityModel)
      val holder = CacheHolder()
      val attributePropertyPanel = object : JpaAttributePropertiesPanel(project, context, attributeBean, holder, null, true, false) {
        override fun getCardinalityOptions(): Array<Cardinality> {
          // For a non-id field, collection fields get only the many cardinalities and
          // single-valued fields only the others; everything else uses the default list.
          if (item.psiField != null && !item.isNewId) {
            val types = mutableListOf<Cardinality>(*Cardinality.entries.toTypedArray())
            if (item.psiField.isCollectionType()) {
              types.removeAll { !it.isMany }
            }
            else {
              types.removeAll { it.isMany }
            }
            return types.toTypedArray()
          }
          return super.getCardinalityOptions()
        }
      }
      // initPanel must run before props is queried for the cardinality field.
      attributePropertyPanel.initPanel()

      // Drop every cardinality the panel does not offer for this attribute
      val cardinalityField = attributePropertyPanel.props.getFieldNN("cardinality") as CardinalityField
      cardinalityField.removeCardinality(*Cardinality.entries.filter { !attributePropertyPanel.cardinalityOptions.contains(it) }.toTypedArray())
      // The type field is shown only for a new id, and name and collectionType stay hidden.
      attributePropertyPanel.setVisibleField("type", item.isNewId)
      attributePropertyPanel.setVisibleField("collectionType", false)
      attributePropertyPanel.setVisibleField("name", false)

      item.propertiesPanel = attributePropertyPanel

      // Every property change stores this panel on the item again.
      attributePropertyPanel.addPropertyChangeListener {
        item.propertiesPanel = attributePropertyPanel
      }
      return attributePropertyPanel
    }
  }
}
