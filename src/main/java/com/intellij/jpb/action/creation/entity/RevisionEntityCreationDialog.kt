/*
 * Collects the settings for a new Hibernate Envers revision entity and passes them to
 * RevisionEntityCreator. The constructor fills in defaults and wires the parent combo, whose
 * selection shows or hides the revision number and timestamp rows, and then calls init() to build
 * the dialog. setupTopPanel lays out the rows under the keys that the parent listener toggles. On
 * confirmation, createResult turns the fields into an entity model and asks the creator for the
 * chosen language to generate the class. The add button on the listener combo opens a nested
 * dialog and selects the listener it returns.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.ClassModel
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.jpa.jpb.model.ui.component.RadioButtonPanel
import com.intellij.jpa.jpb.model.ui.dialog.ClassAndPackageCreationDialog
import com.intellij.jpa.jpb.model.ui.dialog.StudioElementCreationGridDialog
import com.intellij.jpa.jpb.model.ui.entity.JpaEntityComboBox
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.ui.entity.RevisionListenerComboBox
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComponentWithBrowseButton
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.search.searches.ClassInheritorsSearch
import com.intellij.ui.SeparatorFactory
import com.intellij.ui.components.JBTextField
import java.util.function.Predicate
import javax.swing.JComponent
import net.miginfocom.layout.CC

class RevisionEntityCreationDialog(project: Project, psiDirectory: PsiDirectory) :
    ClassAndPackageCreationDialog<PsiClass>(project, psiDirectory, JpaModelBundle.message("create.revision.entity")) {

    companion object {
        /**
         * Key under which the base dialog remembers recently used packages, returned by
         * getPackageRecentKey.
         */
        private const val RECENT_KEY = "RevisionEntityCreationDialog.RecentKey"

        /**
         * Row keys passed to addComponent in setupTopPanel and to setVisible in the parent
         * listener; both sides must use the same strings for the toggling to work.
         */
        private const val REVISION_NUMBER_TYPE = "RevisionNumberType"
        private const val REVISION_NUMBER_NAME = "RevisionNumberName"
        private const val REVISION_TIMESTAMP_TYPE = "RevisionTimestampType"
        private const val REVISION_TIMESTAMP_NAME = "RevisionTimestampName"
    }

    private val tableNameField = JBTextField()
    private val revisionTimestampAttrNameField = JBTextField()

    private val parentField = JpaEntityComboBox(project)

    private val revisionNumberSeparator = SeparatorFactory.createSeparator(JpaModelBundle.message("revision.number"), null)
    private val revisionNumberAttrNameField = JBTextField()
    private val revisionNumberTypePanel = RadioButtonPanel<Datatypes.BasicDatatype>(
        listOf(
            Datatypes.BasicDatatype.PInt,
            Datatypes.BasicDatatype.Integer,
            Datatypes.BasicDatatype.PLong,
            Datatypes.BasicDatatype.Long,
        )
    )
    private val revisionTimestampSeparator = SeparatorFactory.createSeparator(JpaModelBundle.message("revision.timestamp"), null)
    /**
     * The lambda supplies each option's label.
     */
    private val revisionTimestampTypePanel = RadioButtonPanel<Datatypes.BasicDatatype>(
        listOf(
            Datatypes.BasicDatatype.PLong,
            Datatypes.BasicDatatype.Long,
            Datatypes.BasicDatatype.Date,
            Datatypes.BasicDatatype.SqlDate,
        )
    ) {
        // Date is shown by its fully qualified name to tell it apart from SqlDate
        if (it.toString() == Datatypes.BasicDatatype.Date.toString()) it.fqn
        else it.toString()
    }

    /**
     * Clicking the add button runs createRevisionListener, which relies on the child component
     * being a RevisionListenerComboBox.
     */
    private val revisionListenerComboBox = ComponentWithBrowseButton(
        RevisionListenerComboBox(project)
    ) { createRevisionListener() }.apply { setButtonIcon(AllIcons.General.Add) }

    var tableName: String
        get() = tableNameField.text
        set(value) {
            tableNameField.text = value
        }

    private var revisionNumberName: String
        get() = revisionNumberAttrNameField.text
        set(value) {
            revisionNumberAttrNameField.text = value
        }

    /**
     * The type is inferred from the getter's cast, which needs a selected item; init selects a
     * default before anything reads it.
     */
    private var revisionNumberType
        get() = revisionNumberTypePanel.selectedItem as Datatypes.BasicDatatype
        set(value) {
            revisionNumberTypePanel.selectedItem = value
        }

    private var revisionTimestampName: String
        get() = revisionTimestampAttrNameField.text
        set(value) {
            revisionTimestampAttrNameField.text = value
        }

    private var revisionTimestampType
        get() = revisionTimestampTypePanel.selectedItem as Datatypes.BasicDatatype
        set(value) {
            revisionTimestampTypePanel.selectedItem = value
        }

    init {
        isAddSeparator = false
        tableName = "revinfo"
        revisionNumberType = RevisionEntityCreator.DEFAULT_REV_NUMBER_TYPE
        revisionNumberName = "id"
        revisionTimestampType = RevisionEntityCreator.DEFAULT_REV_TIMESTAMP_TYPE
        revisionTimestampName = "timestamp"

        // An empty choice means no parent, in which case the revision number and timestamp rows
        // stay visible and are generated.
        parentField.setAvailableNull(true)
        parentField.run {
            // The combo is filled only when DefaultRevisionEntity is on the classpath; otherwise
            // it offers just the empty choice.
            val defaultRevisionEntity = JpaUtils.getLibraryClassInAllScope(project, "org.hibernate.envers.DefaultRevisionEntity")
            if (defaultRevisionEntity != null) {
                val query = ClassInheritorsSearch.search(defaultRevisionEntity)
                // Adding the query to a single class yields a list of the inheritors with
                // DefaultRevisionEntity appended last.
                val items = query + defaultRevisionEntity
                parentField.setItems(items.map { EntityPsi.getInstance(it) })
            }
        }
        parentField.addItemListener {
            // A chosen parent extends DefaultRevisionEntity, which in Hibernate Envers already
            // maps the revision number and timestamp, so their rows are hidden then.
            val additionalFieldsVisible = parentField.getSelectedItemTyped<Entity>() == null

            revisionNumberSeparator.isVisible = additionalFieldsVisible
            setVisible(REVISION_NUMBER_TYPE, additionalFieldsVisible)
            setVisible(REVISION_NUMBER_NAME, additionalFieldsVisible)

            this.revisionTimestampSeparator.isVisible = additionalFieldsVisible
            setVisible(REVISION_TIMESTAMP_TYPE, additionalFieldsVisible)
            setVisible(REVISION_TIMESTAMP_NAME, additionalFieldsVisible)

            // Resizes the dialog after rows appear or disappear.
            this.updateSizeDialog()
        }

        // Runs last so that the fields, defaults and listener above already exist when the dialog
        // builds its panels.
        init()
    }

    override fun setupComponents() {
        super.setupComponents()
        addLanguageSelectIfNeeded()

        // Proposes a class name derived from CustomRevisionEntity, which generateUniqueName makes
        // unique within the current package.
        className = generateUniqueName(packageName, "CustomRevisionEntity")
    }

    override fun getPreferredFocusedComponent(): JComponent? = classNameField

    override fun setupTopPanel() = with(this as StudioElementCreationGridDialog<*>) {
        addComponent(JpaModelBundle.messageWithColon("class.name"), classNameField)
        addComponent(JpaModelBundle.messageWithColon("parent"), parentField)
        addComponent(JpaModelBundle.messageWithColon("table.name"), tableNameField)
        addComponent(JpaModelBundle.messageWithColon("revision.listener"), revisionListenerComboBox)

        // Each separator spans the full row width so it heads its group of two rows; it is hidden
        // together with those rows.
        mainPanel.add(this@RevisionEntityCreationDialog.revisionNumberSeparator, CC().width("100%").spanX().growX().pushX().wrap())
        addComponent(JpaModelBundle.messageWithColon("attribute.type"), revisionNumberTypePanel, REVISION_NUMBER_TYPE)
        addComponent(JpaModelBundle.messageWithColon("attribute.name"), revisionNumberAttrNameField, REVISION_NUMBER_NAME)

        mainPanel.add(this@RevisionEntityCreationDialog.revisionTimestampSeparator, CC().width("100%").spanX().growX().pushX().wrap())
        addComponent(JpaModelBundle.messageWithColon("attribute.type"), revisionTimestampTypePanel, REVISION_TIMESTAMP_TYPE)
        addComponent(JpaModelBundle.messageWithColon("attribute.name"), revisionTimestampAttrNameField, REVISION_TIMESTAMP_NAME)
    }

    /**
     * The revision number and timestamp values are passed even when their rows are hidden,
     * together with the parent entity, which is null if none was chosen.
     */
    override fun createResult(): PsiClass? {
        val entityModel = RevisionEntityCreator.createRevisionEntityModel(
            className,
            packageName,
            tableName,
            revisionNumberType,
            revisionNumberName,
            revisionTimestampType,
            revisionTimestampName,
            parentField.getSelectedItemTyped<Entity>(),
            project,
        )

        val language = generationLanguage.language

        // Returns null when no creator exists for the selected language, so no class is produced.
        return RevisionEntityCreator.getInstance(project, language)?.createRevisionEntity(
            entityModel,
            selectedDirectory,
            revisionListenerComboBox.childComponent.getSelectedItemTyped<ClassModel>(),
            generationLanguage,
            project,
        )
    }

    override fun getPackageRecentKey() = RECENT_KEY

    override fun getClassNameErrorMessage(): String = JpaModelBundle.message("Validation.entityExists")

    /**
     * Only modules that JpaUtils recognises as Hibernate Envers projects are accepted as
     * source-root modules.
     */
    override fun checkModuleForSourceRoot(): Predicate<Module> = Predicate { JpaUtils.isHibernateEnversProject(project, it) }

    private fun createRevisionListener() {
        // The nested dialog receives the class name as currently typed, along with this dialog's
        // directory.
        val creationDialog = RevisionListenerCreationDialog(className, project, directory)
        // A cancelled dialog, or a result that is not a ClassModel, leaves the combo unchanged.
        val model = creationDialog.showAndGetResult() as? ClassModel ?: return

        val comboBox = revisionListenerComboBox.childComponent as RevisionListenerComboBox
        // The listener list is reset before the new model is added and selected, so the new
        // listener becomes the current choice.
        comboBox.setRevisionListeners()
        comboBox.addItem(model)
        comboBox.selectedItem = model
    }
}
