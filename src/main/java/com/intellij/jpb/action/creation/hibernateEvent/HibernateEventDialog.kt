/*
 * Shows a dialog for creating a Hibernate event listener class and returns the created file.
 * setupTopPanel assigns the lateinit fields and lays out four rows: class name, listener picker,
 * entity picker and a log checkbox. doValidateAll and createResult read those fields, so they can
 * only run after the panel has been set up. createResult packs the inputs into a
 * HibernateEventModel and passes it to whichever creator the provider returns for the selected
 * generation language.
 */
package com.intellij.jpb.action.creation.hibernateEvent

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.BaseEntity
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.ui.component.BottomLabeledHelpPanel
import com.intellij.jpa.jpb.model.ui.dialog.ClassAndPackageCreationDialog
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.NlsContexts
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.ui.components.JBCheckBox
import net.miginfocom.layout.CC
import java.util.function.Predicate
import javax.swing.JComponent

open class HibernateEventDialog(project: Project, directory: PsiDirectory) :
  ClassAndPackageCreationDialog<PsiFile>(project, directory, JpaModelBundle.message("hibernate.event")) {

  /**
   * These three are assigned in setupTopPanel (eventField via initHibernateEventField); reading
   * them earlier throws UninitializedPropertyAccessException.
   */
  lateinit var eventField: HibernateEventField
  lateinit var entityField: EntityField
  lateinit var addLog: JBCheckBox

  /**
   * Declared above the init block, so Kotlin's top-to-bottom initializer order assigns it before
   * init() is called there.
   */
  protected val registry = HibernateEventRegistry.getInstance(project)

  init {
    init()
  }

  override fun setupComponents() {
    super.setupComponents()
    addLanguageSelectIfNeeded()
  }

  override fun setupTopPanel() {
    classNameField.text = generateUniqueName(packageName, DEFAULT_CLASS_NAME)
    initHibernateEventField()
    // non-BaseEntity entities first, mapped superclasses before other entities, then by class name
    val items: List<Entity> = EntitySearch.getInstance(project).allWrapEntities.sortedWith(
      compareBy({ it is BaseEntity }, { !it.isMappedSuperclass }, { it.className })
    )
    entityField = EntityField(project, items, true)
    addLog = JBCheckBox()

    addComponent(JpaModelBundle.messageWithColon("EntityPropertiesPanel.className"), classNameField)
    val listenersHelp = BottomLabeledHelpPanel(eventField, JpaModelBundle.message("hibernate.events.field.tooltip"))
    val entityHelp = BottomLabeledHelpPanel(entityField, JpaModelBundle.message("hibernate.entity.field.tooltip"))

    // One CC instance is shared, giving both the listener row and the entity row a 15px gap below.
    val constraints = CC().gapBottom("15px")
    // The label comes from the overridable getHibernateEventLabel, so a subclass override also
    // changes the wording of the required-field error in doValidateAll.
    addComponent(getHibernateEventLabel(), listenersHelp, CC(), constraints)
    addComponent(JpaModelBundle.messageWithColon("cast.event.entity"), entityHelp, CC(), constraints)
    addComponent(JpaModelBundle.messageWithColon("add.log"), addLog)
  }

  override fun hasExtraPaddingComponents(): Boolean = true

  @NlsContexts.Label
  protected open fun getHibernateEventLabel(): String = JpaModelBundle.messageWithColon("hibernate.event.listener", "listener(s)")

  protected open fun initHibernateEventField() {
    // Only simple names are offered, e.g. org.hibernate.event.spi.PostInsertEventListener becomes
    // PostInsertEventListener; HibernateEventField maps them back through
    // registry.getFqnByListenerName.
    val items = registry.getUniqueHibernateListeners().map { it.fqn.substringAfterLast(".") }
    eventField = HibernateEventField(project, items, true)
  }

  override fun getPackageRecentKey(): String = RECENT_KEY

  override fun getClassNameErrorMessage(): String = JpaModelBundle.message("Validation.hibernateEventListener")

  override fun getPreferredFocusedComponent(): JComponent = classNameField

  /**
   * Returns null when the provider has no creator for the chosen language.
   */
  override fun createResult(): PsiFile? {
    val model = HibernateEventModel(
      packageName,
      classNameField.text,
      addLog.isSelected,
      entityField.getSelectedEntities(),
      eventField.getHibernateListeners()
    )
    return HibernateEventProvider.INSTANCE.getHibernateEventCreator(project, generationLanguage.language)?.createFile(
      model,
      selectedDirectory,
      generationLanguage
    )
  }

  override fun doValidateAll(): MutableList<ValidationInfo> {
    val validations = super.doValidateAll().toMutableList()

    // Only the first recognised name counts here, so text that names no registered listener gives
    // null and attaches a required-field error to the field's child component.
    if (eventField.selectedHibernateEvent == null) {
      validations.add(
        ValidationInfo(JpaBuddyBundle.message("field.required", getHibernateEventLabel()), eventField.childComponent)
      )
    }

    return validations
  }

  /**
   * Limits the source-root module choice to modules that JpaUtils reports as Hibernate projects.
   */
  override fun checkModuleForSourceRoot(): Predicate<Module> {
    return Predicate { JpaUtils.isHibernateProject(project, it) }
  }

  companion object {
    /**
     * Returned by getPackageRecentKey.
     */
    const val RECENT_KEY = "HibernateEventDialog.RecentKey"
    const val DEFAULT_CLASS_NAME = "HibernateEventListener"
  }
}
