/*
 * Builds a dialog for composing a derived find method on a repository. Besides the inherited
 * fields, it offers a wrap type, a return-type class field limited to DTOs and projections, an
 * async option and an order-by table. onRepositoryClassInit creates the return-type field, and
 * initTopForm and validation later read it, so that hook must have run with a non-null repository
 * class. buildRepositoryMethod adds distinct, non-blank order-by attributes and the async choice
 * to the inherited model. doValidate builds that model and runs its checks in a fixed order,
 * stopping at the first failure. Subclasses supply the wrap-type items and may add controls above
 * the order-by table.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle.message
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle.messageWithColon
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel.AsyncType
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel.WrapType
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.jpb.action.creation.mapping.AssociatedEntityClassField
import com.intellij.jpb.action.creation.mapping.ClassCreateListener
import com.intellij.jpb.action.creation.mapping.IncludeType
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.HEntityAttributeCellEditor
import com.intellij.jpb.ui.toolwindow.palette.BaseRepositoryMethodDialog.OrderByTable
import com.intellij.jpb.ui.toolwindow.palette.RepositoryMethodDialog.WrapTypeRender
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiTypeParameter
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.panels.VerticalLayout
import com.intellij.util.ui.FormBuilder
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.components.BorderLayoutPanel
import com.intellij.util.ui.table.ComboBoxTableCellEditor
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.ListSelectionModel

abstract class RepositoryFindMethodDialog : RepositoryMethodDialog {
  val orderByTable = OrderByTable(project)
  private val asyncField = ComboBox<AsyncType>()
  private val wrapTypeLabel = JBLabel(messageWithColon("wrap.type"))
  val wrapTypeField = ComboBox<WrapType>()
  private val returnTypeLabel = JBLabel(messageWithColon("return.type"))
  /**
   * Assigned only in onRepositoryClassInit when repositoryClass is non-null; every later member
   * reads it without a check.
   */
  private lateinit var returnTypeField: AssociatedEntityClassField

  constructor(project: Project, entityFqn: String) : super(project, entityFqn)
  constructor(project: Project, repositoryClass: PsiClass) : super(project, repositoryClass)

  override fun onRepositoryClassInit() {
    super.onRepositoryClassInit()
    if (repositoryClass != null) {
      // The anonymous subclass limits offered DTO attributes to datatype and enum mappings and
      // marks creation as coming from a repository. MyClassCreateListener writes any newly created
      // class back into this field.
      returnTypeField =
        object : AssociatedEntityClassField(
          project,
          repositoryClass!!,
          MyClassCreateListener(),
          IncludeType.DTO_AND_PROJECTION,
          true
        ) {
          override val availableDtoAttributesPredicate: (EntityAttribute) -> Boolean = { att ->
            att.mappingType == EntityAttribute.MappingType.DATATYPE || att.mappingType == EntityAttribute.MappingType.ENUM
          }

          override var isCreatingFromRepository: Boolean = true
        }
      // The field starts with the domain entity as the return type.
      returnTypeField.editorTextField.text = domainEntityFqn
      val domainClass = domainPsiClassType?.resolve()
      returnTypeField.entityClass = domainClass
      // A generic repository whose domain type is a type parameter keeps that parameter as its
      // return type, so the field is locked.
      if (returnTypeField.entityClass is PsiTypeParameter) {
        returnTypeField.isEnabled = false
      }
    }
  }

  override fun createAdvancedPanel(): JPanel {
    orderByTable.selectionMode = ListSelectionModel.SINGLE_SELECTION
    val domainClass = domainPsiClassType?.resolve()
    // For a generic domain type, the attributes come from its first upper bound
    orderByTable.columnModel.getColumn(0).cellEditor =
      HEntityAttributeCellEditor(
        project,
        ((domainClass as? PsiTypeParameter)?.extendsList?.referencedTypes?.firstOrNull()?.resolve()?.qualifiedName ?: domainEntityFqn)!!
      )
    orderByTable.columnModel.getColumn(1).cellEditor = ComboBoxTableCellEditor()
    orderByTable.columnModel.getColumn(0).preferredWidth = 400
    orderByTable.autoResizeMode = JTable.AUTO_RESIZE_LAST_COLUMN

    // The inherited advanced panel sits on the left, and the order-by controls fill the centre.
    val panel = BorderLayoutPanel(5, 0)
    panel.addToLeft(super.createAdvancedPanel())
    val orderByPanel = JPanel(VerticalLayout(5))
    // Subclass hook that runs before the table is added, so extra controls appear above it.
    initOrderByPanel(orderByPanel)
    orderByPanel.add(orderByTable.createTableDecoratorPanel())
    panel.addToCenter(orderByPanel)
    return panel
  }

  override fun getPreferredFocusedComponent(): JComponent = wrapTypeField

  override fun initTopForm(formBuilder: FormBuilder) {
    super.initTopForm(formBuilder)
    wrapTypeField.renderer = WrapTypeRender()
    // Subclasses must fill wrapTypeField here, before it is placed on the form.
    initWrapType()
    formBuilder.addLabeledComponent(wrapTypeLabel, wrapTypeField)
    // Resets the text and entity class to the domain entity, repeating the values set in
    // onRepositoryClassInit.
    returnTypeField.editorTextField.text = domainEntityFqn
    val domainClass = domainPsiClassType?.resolve()
    returnTypeField.entityClass = domainClass
    val returnTypeFieldPanel = BorderLayoutPanel()
    returnTypeFieldPanel.addToCenter(returnTypeField)
    val returnTypeComment = JBLabel(
      message("entity.projection.or.dto.return.type"),
      UIUtil.ComponentStyle.SMALL,
      UIUtil.FontColor.BRIGHTER
    )
    returnTypeComment.border = JBUI.Borders.emptyLeft(5)
    returnTypeFieldPanel.addToBottom(returnTypeComment)
    returnTypeFieldPanel.border = JBUI.Borders.empty()
    formBuilder.addLabeledComponent(returnTypeLabel, returnTypeFieldPanel)
  }

  abstract fun initWrapType()

  protected open fun initOrderByPanel(orderByPanel: JPanel) {
  }

  override fun initAdvancedForm(advancedForm: FormBuilder) {
    super.initAdvancedForm(advancedForm)
    // A leading null item, rendered as "-", means no async wrapper. Selecting it makes
    // model.asyncType null.
    asyncField.addItem(null)
    AsyncType.entries.forEach { asyncField.addItem(it) }
    asyncField.renderer = SimpleListCellRenderer.create<AsyncType?> { label: JBLabel, value: AsyncType?, _ ->
      if (value != null) {
        label.text = value.toString()
      } else {
        label.text = "-"
      }
    }
    advancedForm.addLabeledComponent(messageWithColon("async"), asyncField)
  }

  override fun buildRepositoryMethod(): RepositoryMethodModel {
    val model = super.buildRepositoryMethod()
    // Rows are deduplicated by equality, and rows with a blank attribute name are dropped. For
    // example, two identical rows plus one empty row give a single attribute.
    model.orderByAttributes = orderByTable.values.distinct().filter { it.attributeName.isNotBlank() }
    model.asyncType = asyncField.getSelectedItemTyped()
    return model
  }

  override fun doValidate(): ValidationInfo? {
    val repositoryMethod = buildRepositoryMethod()
    // A non-query method needs at least one condition attribute or one order-by attribute. With
    // neither, the method would have no criteria, so it is rejected first.
    if (!isQueryMethod && repositoryMethod.attributes.isEmpty() && repositoryMethod.orderByAttributes.isEmpty()) {
      return ValidationInfo(message("validation.attributes.and.order.by.empty"), null)
    }
    // The remaining checks run in order: return type, then method name, then the inherited checks.
    // The first non-null result wins.
    var validationInfo = validateReturnType()
    if (validationInfo == null) {
      validationInfo = validateMethodName(repositoryMethod)
      if (validationInfo == null) {
        validationInfo = super.doValidate()
      }
    }
    return validationInfo
  }

  /**
   * Blank text is a required-field error. Text that resolves to no class is accepted only when it
   * equals a repository type parameter name, such as "T"; any other unresolved text is reported as
   * an incorrect type.
   */
  private fun validateReturnType(): ValidationInfo? {
    if (returnTypeField.editorTextField.text.isBlank()) {
      return ValidationInfo(JpaBuddyBundle.message("field.required", message("return.type")))
    }
    val returnClass = returnTypeField.psiClass
    if (returnClass == null) {
      val returnClassFqn = returnTypeField.editorTextField.text
      if (returnClassFqn.isNotEmpty()) {
        val typeParameter = repositoryClass?.typeParameters?.firstOrNull { it.name == returnClassFqn }
        if (typeParameter != null) {
          return null
        }
      }
      return ValidationInfo(message("validation.incorrect.repository.return.type"))
    }
    return null
  }

  /**
   * Returns the raw text, which may be a type parameter name rather than a qualified class name.
   */
  override fun getReturnType(): String {
    return returnTypeField.editorTextField.text
  }

  override fun getWrapType(): WrapType? {
    return wrapTypeField.getSelectedItemTyped()
  }

  inner class MyClassCreateListener : ClassCreateListener {
    override fun created(dtoClass: PsiClass) {
      // A created class without a qualified name clears the field, which then fails the
      // required-field check.
      returnTypeField.editorTextField.text = dtoClass.qualifiedName ?: ""
    }
  }
}
