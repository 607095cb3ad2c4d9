/*
 * Shows a dialog in which the user picks attributes and methods of a JPA entity to move into a
 * mapped superclass, and returns the choices as a MappedSuperclassModel. setupComponents builds
 * two checkbox tables. The attribute table lists the entity's attributes. The method table lists
 * its non-accessor, non-constructor methods, each paired with the fields and methods of the entity
 * hierarchy that it uses. Ticks in the method table go through checkRelations, which records on
 * every row used by a ticked method that this method depends on it. doOKAction reads those records
 * to warn when a used row is left unticked. When the entity's parent is already a mapped
 * superclass, two radio buttons switch between a new class and that parent, showing or hiding the
 * related rows. createResult packs the final selections and remembers the package.
 */
package com.intellij.jpb.action.creation.mappedSuperClass

import com.intellij.icons.AllIcons
import com.intellij.java.refactoring.JavaRefactoringBundle
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.model.MethodPsi
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.ui.dialog.ClassAndPackageCreationDialog
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.actionSystem.ActionToolbarPosition
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.InheritanceUtil
import com.intellij.psi.util.PropertyUtilBase
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.UIBundle
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.JBTextField
import com.intellij.ui.components.panels.HorizontalBox
import com.intellij.ui.table.JBTable
import com.intellij.util.ui.JBDimension
import net.miginfocom.layout.CC
import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.event.ItemEvent
import java.util.function.Predicate
import javax.swing.Box
import javax.swing.ButtonGroup
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.event.TableModelEvent

class ExtractMappedSuperClassDialog(
  project: Project,
  directory: PsiDirectory,
  val entity: EntityPsi,
  private val selectedAttrName: String?
) : ClassAndPackageCreationDialog<MappedSuperclassModel>(project, directory, JpaModelBundle.message("extract.mapped.super.class")) {
  private lateinit var entityNameField: SimpleColoredComponent
  private lateinit var existMappedSuperClassName: SimpleColoredComponent
  private lateinit var extractAttributesTable: ExtractAttributesTable
  private lateinit var extractMethodsTable: ExtractMethodsTable
  /**
   * Starts hidden. It appears and becomes enabled only while the id attribute with a sequence
   * generator (attrIdWithSequence) is ticked. createResult counts it only when it is both enabled
   * and selected.
   */
  private val extractGenerator = JBCheckBox(JpaModelBundle.message("mapped.super.class.extract.generator", entity.className))
  private lateinit var generatorNameField: JBTextField
  /**
   * Holds the last package used for extraction: createResult writes it and findPackageName reads
   * it back.
   */
  private val projectConfig = JpaBuddyIdeaProjectConfig.getInstance(project)
  private val newClassBtn = JBRadioButton(JpaModelBundle.message("create.new.mapped.superclass"))
  /**
   * Both buttons share one ButtonGroup, so selecting one sends the other a DESELECTED item event.
   */
  private val existClassBtn = JBRadioButton(JpaModelBundle.message("existing.parent.class"))

  init {
    // Kotlin runs property initializers and init blocks in declaration order, so every field
    // declared above already exists when init() runs. The lateinit fields are assigned later, in
    // setupComponents.
    init()
  }

  override fun setupComponents() {
    // False when the entity has no parent. In that case the radio buttons never appear and the
    // dialog always creates a new class.
    val hasParentMappedSuperclass = entity.parent?.isMappedSuperclass == true

    entityNameField = SimpleColoredComponent().also {
      it.append(" ${entity.className}")
      it.append(" ${entity.packageName}", SimpleTextAttributes.GRAY_ATTRIBUTES)
      it.myBorder = classNameField.border
      it.border = classNameField.border
    }

    // Drops methods with no PSI element, simple getters and setters, and constructors. Only the
    // remaining methods become rows of the method table.
    val methods = entity.allMethodsPsi.filter {
      val psiElement = it.psiElement ?: return@filter false
      !PropertyUtilBase.isSimplePropertyAccessor(psiElement) && !psiElement.isConstructor
    }
    val templateHelper = TemplateHelper.getInstance(entity.psiClass)
    // Maps each method to the PSI elements it uses, keeping only elements declared in the entity
    // or one of its superclasses. templateHelper!! throws if no helper exists. psiElement!! cannot
    // fail here because the filter above kept only methods with an element.
    val methodUsedElementsMap = methods.associateWith { method ->
      templateHelper!!.getUsedMethodsAndFields(method.psiElement!!)
        .filter {
          // keep only elements declared in the entity itself or in one of its superclasses
          val superClasses = InheritanceUtil.getSuperClasses(entity.psiClass).mapNotNull { psiClass -> psiClass.qualifiedName }
          (superClasses + entity.fqn).contains(SUastUtils.getContainingClass(it)?.qualifiedName)
        }
        .flatMap {
          // Replaces a call to a simple accessor with whatever that accessor uses, one level deep.
          // For example, a call to getName() that reads field name becomes the field name, so the
          // dependency lands on the attribute row. These expanded elements are not filtered again
          // by declaring class.
          if (it is PsiMethod && PropertyUtilBase.isSimplePropertyAccessor(it)) {
            templateHelper.getUsedMethodsAndFields(it)
          }
          else {
            listOf(it)
          }
        }
    }
    extractMethodsTable = ExtractMethodsTable(methodUsedElementsMap)
    val methodsWrapPanel = JPanel(BorderLayout()).also {
      it.minimumSize = Dimension(600, 200)
      val methodTable = extractMethodsTable.table
      val methodModel = extractMethodsTable.model
      val methodDecorator = ToolbarDecorator.createDecorator(methodTable).apply {
        setToolbarPosition(ActionToolbarPosition.TOP)
        // Despite their names, these select/unselect actions accept any ExtractInfo model, so the
        // method table reuses them.
        addExtraAction(SelectAllAttributesActionBtn(methodModel, methodTable))
        addExtraAction(UnselectAllAttributesActionBtn(methodModel, methodTable))
      }
      it.add(methodDecorator.createPanel())
    }
    val attributes = entity.attributes
    extractAttributesTable = ExtractAttributesTable(attributes, selectedAttrName)
    val attributeTable = extractAttributesTable.table
    val attributeModel = extractAttributesTable.model
    val wrapPanel = JPanel(BorderLayout()).also {
      it.minimumSize = Dimension(400, 200)
      val attributeDecorator = ToolbarDecorator.createDecorator(attributeTable).apply {
        setToolbarPosition(ActionToolbarPosition.TOP)
        // Only the attribute table gets the reset action, because only attribute rows carry
        // editable column, nullable and unique values.
        addExtraAction(RollbackChangesAttributesActionBtn(attributeModel, attributes, attributeTable))
        addExtraAction(SelectAllAttributesActionBtn(attributeModel, attributeTable))
        addExtraAction(UnselectAllAttributesActionBtn(attributeModel, attributeTable))
      }
      it.add(attributeDecorator.createPanel())
    }
    // The first id attribute that has a non-empty generator name and a strategy other than
    // IDENTITY, or null. Only this attribute's checkbox controls the generator options. When it is
    // null, the generator name field starts empty.
    val attrIdWithSequence = attributes.firstOrNull {
      it.isId && !it.generatorName.isNullOrEmpty() && it.generatedStrategy != EntityAttribute.GeneratedStrategy.IDENTITY
    }
    // Only the method table feeds checkRelations. Ticking attributes never changes relatedMethods.
    extractMethodsTable.model.addTableModelListener {
      checkRelations(it)
    }
    generatorNameField = JBTextField(attrIdWithSequence?.generatorName)
    val group = ButtonGroup()
    group.add(newClassBtn)
    group.add(existClassBtn)
    val radioButtonBox = HorizontalBox().apply {
      add(newClassBtn)
      add(Box.createRigidArea(JBDimension(8, 0)))
      add(existClassBtn)
    }

    // Selected by default, even while the radio row is hidden. For that reason createResult also
    // checks whether classNameField is visible before using the existing parent.
    existClassBtn.isSelected = true

    addComponent(JpaModelBundle.messageWithColon("extract.mapped.super.class.from"), entityNameField)
    addComponent(JpaModelBundle.messageWithColon("extract.mapped.super.class.to"), radioButtonBox, RADIO_GROUP)
    // The radio row is added but hidden. It is shown only in the existing-parent case below.
    setVisible(RADIO_GROUP, false)
    this.isAddSeparator = false
    // The rows added before this call are placed before whatever the base class adds.
    // isAddSeparator is cleared first so that the flag is in effect during the call.
    super.setupComponents()
    addComponent(JpaModelBundle.messageWithColon("mapped.super.class.name"), classNameField, NEW_CLASS_NAME)
    if (hasParentMappedSuperclass) {
      // Switches to existing-parent mode only when there is something to extract. It hides the
      // new-class rows, shows the parent's name, and passes the parent class to the method table.
      if (attributes.isNotEmpty() || methods.isNotEmpty()) {
        setVisible(RADIO_GROUP, true)
        setVisible("DESTINATION_FOLDER", false)
        setVisible("TARGET_PACKAGE", false)
        setVisible(NEW_CLASS_NAME, false)
        val parent = entity.parent
        extractMethodsTable.updateMethodList(parent?.psiClass)
        existMappedSuperClassName = SimpleColoredComponent().also {
          it.append(" ${parent?.className}")
          it.append(" ${parent?.packageName}", SimpleTextAttributes.GRAY_ATTRIBUTES)
          it.myBorder = classNameField.border
          it.border = classNameField.border
        }
        addComponent(JpaModelBundle.messageWithColon("mapped.super.class.name"), existMappedSuperClassName, EXIST_CLASS_NAME)
      }
    }
    // One constraint spanning both columns at full width is used for the label and for the table
    // panel, so each table gets a whole row.
    val cc = CC().spanX(2).growX().pushX().width("100%")
    addComponent(JpaModelBundle.message("attributes.mapped.super.class"), wrapPanel, null, cc, cc)
    addComponent(JpaModelBundle.message("methods.mapped.super.class"), methodsWrapPanel, null, cc, cc)
    val generator = addComponent("", extractGenerator)
    val generatorName = addComponent(JpaModelBundle.messageWithColon("mapped.super.class.generator.name"), generatorNameField)
    // addComponent returns a label/component pair. Both generator rows start hidden.
    listOf(generator, generatorName).forEach {
      it.first.isVisible = false
      it.second.isVisible = false
    }
    // Reacts only to edits in column 0 (the checkbox) of the selected row, and only when that
    // row's column-1 attribute is attrIdWithSequence. Unticking the id hides and disables the
    // generator checkbox. A stale tick on it is then ignored by createResult.
    attributeModel.addTableModelListener {
      val selectedColumn = attributeTable.selectedColumn
      if (selectedColumn != 0) return@addTableModelListener
      val selectedRow = attributeTable.selectedRow
      val attribute = attributeModel.getValueAt(selectedRow, 1) as? EntityAttribute ?: return@addTableModelListener
      if (attribute != attrIdWithSequence) return@addTableModelListener
      val visible = attributeModel.getValueAt(selectedRow, selectedColumn) as? Boolean ?: return@addTableModelListener
      generator.first.isVisible = visible
      generator.second.isVisible = visible
      extractGenerator.isEnabled = visible
    }
    // The generator name row follows the checkbox: it is shown when the box is checked and hidden
    // when it is unchecked.
    extractGenerator.addItemListener {
      val visible = it.stateChange == ItemEvent.SELECTED
      generatorName.first.isVisible = visible
      generatorName.second.isVisible = visible
    }
    // One listener covers both radio buttons, because choosing the existing parent sends
    // newClassBtn a DESELECTED event. A null argument leaves the method list unrestricted, while
    // the parent class restricts it for the existing target.
    newClassBtn.addItemListener {
      val visible = it.stateChange == ItemEvent.SELECTED
      setVisible("DESTINATION_FOLDER", visible)
      setVisible("TARGET_PACKAGE", visible)
      setVisible(NEW_CLASS_NAME, visible)
      setVisible(EXIST_CLASS_NAME, !visible)
      extractMethodsTable.updateMethodList(if (visible) null else entity.parent?.psiClass)
    }
    addLanguageSelectIfNeeded()
  }

  // Tracks which extracted methods depend on other methods and attributes of the entity
  private fun checkRelations(e: TableModelEvent) {
    // Columns 0 and 1 of the source model must hold the tick and the row object. For the attribute
    // model, column 1 is an EntityAttribute, so the method exits at the first row.
    val tableModel = e.source as? JpbAbstractTableModel<*> ?: return
    if (tableModel.data.isEmpty()) return
    // Swing sets lastRow to Integer.MAX_VALUE for whole-table events, so it is clamped. For
    // example, with 5 rows it becomes 4.
    val maxRow = minOf(e.lastRow, tableModel.rowCount - 1)
    for (rowNum in e.firstRow..maxRow) {
      val isSelected = tableModel.getValueAt(rowNum, 0) as? Boolean ?: return
      val method = tableModel.getValueAt(rowNum, 1) as? MethodPsi ?: return
      val info = extractMethodsTable.model.data.firstOrNull { it.method == method } ?: return
      // If the ticked method fullName reads field firstName, fullName is added to the
      // relatedMethods of the firstName attribute row. Unticking fullName removes it again. A used
      // method's row is updated in the same way.
      for (psiElement in info.relatedElements) {
        if (psiElement is PsiMethod) {
          val info = extractMethodsTable.model.data.firstOrNull { it.method.psiElement == psiElement } ?: continue
          if (isSelected) {
            info.relatedMethods.add(method)
          }
          else {
            info.relatedMethods.remove(method)
          }
        }
        if (psiElement is PsiField) {
          val info = extractAttributesTable.model.data.firstOrNull { it.entityAttribute.name == psiElement.name }
          if (info != null) {
            if (isSelected) {
              info.relatedMethods.add(method)
            }
            else {
              info.relatedMethods.remove(method)
            }
            // Refreshes the attribute table so that the dependency change on that row is shown.
            extractAttributesTable.model.forceUpdate()
          }
        }
      }
    }
  }

  override fun doValidateAll(): List<ValidationInfo> {
    // In existing-parent mode the class name is hidden and not entered, so the base validation is
    // skipped.
    return if (classNameField.isVisible) super.doValidateAll()
    else listOf()
  }

  override fun doOKAction() {
    // A hit is any unticked method or attribute row that a ticked method still uses. With no hit
    // in either table, the dialog closes without a prompt.
    val methodHit = extractMethodsTable.model.data.any {
      it.relatedMethods.isNotEmpty() && !it.isSelected
    }
    if (!methodHit) {
      val attrHit = extractAttributesTable.model.data.any {
        it.relatedMethods.isNotEmpty() && !it.isSelected
      }
      if (!attrHit) {
        super.doOKAction()
        return
      }
    }
    val res = Messages.showOkCancelDialog(
      JpaModelBundle.message("extracting.warning.msg"),
      JpaModelBundle.message("extracting.warning"),
      JpaModelBundle.message("continue"),
      JpaModelBundle.message("cancel"),
      AllIcons.General.Warning
    )
    // Cancel keeps the dialog open with the selections unchanged. Continue closes it despite the
    // broken dependencies.
    if (res == Messages.CANCEL) return
    super.doOKAction()
  }

  /**
   * Focuses the class name when the user must type one; otherwise it focuses the existing-parent
   * radio button.
   */
  override fun getPreferredFocusedComponent(): JComponent? = if (classNameField.isVisible) classNameField else existClassBtn

  override fun createResult(): MappedSuperclassModel {
    // Saved before the model is built, so the next extraction starts in the same package.
    projectConfig.packageNameForExtractSuperclass = packageName
    // True only when the existing parent is chosen and the new-name row is hidden. A stale radio
    // state while the new-class rows are shown still produces a new class.
    val isExistMappedSuperclass = existClassBtn.isSelected && !classNameField.isVisible
    return MappedSuperclassModel(
      packageName,
      if (isExistMappedSuperclass) entity.parentFqn!! else classNameField.text,
      extractAttributesTable.model.data.filter { it.isSelected },
      extractMethodsTable.model.data.filter { it.isSelected },
      entity,
      generatorNameField.text,
      extractGenerator.isEnabled && extractGenerator.isSelected,
      isExistMappedSuperclass
    )
  }

  /**
   * Left empty, so this dialog adds nothing to the top panel.
   */
  override fun setupTopPanel() {

  }

  /**
   * Key for the package field's recent-entries history.
   */
  override fun getPackageRecentKey(): String {
    return RECENT_KEY
  }

  override fun getClassNameErrorMessage(): String {
    return JavaRefactoringBundle.message("different.name.expected")
  }

  /**
   * The package remembered by createResult takes priority over the base class's suggestion.
   */
  override fun findPackageName(): String {
    return projectConfig.packageNameForExtractSuperclass ?: super.findPackageName()
  }

  companion object {
    const val RECENT_KEY = "ExtractMappedSuperClassDialog.RecentKey"

    /**
     * Row keys passed to addComponent and setVisible so that groups of rows can be shown or hidden
     * together.
     */
    private const val NEW_CLASS_NAME = "NEW_CLASS_NAME"
    private const val EXIST_CLASS_NAME = "EXIST_CLASS_NAME"
    private const val RADIO_GROUP = "RADIO_GROUP"
  }

  /**
   * Restores each attribute row's column name, nullable and unique values from the entity's
   * attribute. Values that are null in the row stay null. Ticks and relatedMethods are left
   * unchanged.
   */
  private inner class RollbackChangesAttributesActionBtn(
    val model: JpbAbstractTableModel<ExtractAttributeInfo>,
    val attributes: List<EntityAttribute>,
    val table: JBTable
  ) : AnAction(UIBundle.message("configurable.reset.action.description"), null, AllIcons.General.Reset) {

    override fun actionPerformed(e: AnActionEvent) {
      model.data.forEach { info ->
        val attributeFromTable = info.entityAttribute
        attributes.firstOrNull { it == attributeFromTable }?.also { attribute ->
          if (info.columnName != null) {
            info.columnName = attribute.column
          }
          if (info.nullable != null) {
            // The row stores nullability, while the attribute stores the opposite flag, mandatory.
            info.nullable = !attribute.isMandatory
          }
          if (info.unique != null) {
            info.unique = attribute.isUnique
          }
        }
      }
      repaintTable(table)
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
      return ActionUpdateThread.EDT
    }
  }

  /**
   * Rows are changed in place without model events, so the table is redrawn explicitly.
   */
  private fun repaintTable(table: JBTable) {
    table.repaint()
    table.updateUI()
  }

  private inner class SelectAllAttributesActionBtn(
    val model: JpbAbstractTableModel<out ExtractInfo>,
    val table: JBTable
  ) : AnAction(JpaModelBundle.message("ViewPropertiesPanel.selectAll"), null, AllIcons.Actions.Selectall) {

    override fun actionPerformed(e: AnActionEvent) {
      model.data.forEach { info ->
        info.isSelected = true
      }
      // Setting isSelected directly fires no model event, so a whole-table event is sent by hand
      // to update dependencies. An empty table gives rows 0 to -1, and checkRelations returns
      // early.
      checkRelations(TableModelEvent(model, 0, model.rowCount - 1))
      repaintTable(table)
    }

    override fun update(e: AnActionEvent) {
      val presentation: Presentation = e.presentation
      // Enabled only while at least one row is unticked.
      presentation.isEnabled = model.data.any { !it.isSelected }
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
      return ActionUpdateThread.EDT
    }
  }

  private inner class UnselectAllAttributesActionBtn(
    val model: JpbAbstractTableModel<out ExtractInfo>,
    val table: JBTable
  ) : AnAction(JpaModelBundle.message("ViewPropertiesPanel.unselectAll"), null, AllIcons.Actions.Unselectall) {

    override fun actionPerformed(e: AnActionEvent) {
      model.data.forEach { info ->
        info.isSelected = false
      }
      // Same as select-all: with every method unticked, checkRelations removes each method from
      // the relatedMethods of every row it uses.
      checkRelations(TableModelEvent(model, 0, model.rowCount - 1))
      repaintTable(table)
    }

    override fun update(e: AnActionEvent) {
      val presentation: Presentation = e.presentation
      // Enabled only while at least one row is ticked.
      presentation.isEnabled = model.data.any { it.isSelected }
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
      return ActionUpdateThread.EDT
    }
  }

  override fun checkModuleForSourceRoot(): Predicate<Module> {
    // Only modules that JpaUtils reports as JPA projects are accepted when choosing the source
    // root.
    return Predicate { JpaUtils.isJpaProject(project, it) }
  }

}
