/*
 * Shows a dialog where the user picks which Spring Data auditing attributes (created or
 * last-modified, by or date) to add to an entity, and returns them as a list of
 * EntityAttributeModel. The init block asynchronously locks the boxes whose audit members already
 * exist and ties each type field's enabled state to its two checkboxes. setupComponents builds a
 * keyed grid whose hint rows are shown or hidden by the auditor-type lookup. createResult turns
 * the selected, still-enabled boxes into attributes with unique names and generated column names,
 * and doOKAction stores the choices in the project's PropertiesComponent for loadProperties to
 * restore. initAuditorTypeField and loadProperties are protected and not called within this class.
 */
package com.intellij.jpb.ui.entity.audit

import com.intellij.ide.util.PropertiesComponent
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ed.AttrColumnInfo
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.model.NewClassModel
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.ui.component.TextInfoPane
import com.intellij.jpa.jpb.model.ui.dialog.StudioElementCreationGridDialog
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.findResolvedGenericInInheritors
import com.intellij.jpa.jpb.model.util.generateUniqueClassName
import com.intellij.jpa.jpb.model.util.getPackage
import com.intellij.jpb.action.creation.audit.AuditorAwareCreator
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.DomainEntityType
import com.intellij.jpb.ui.component.EditorComboBoxGenerator
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.ClassUtil
import com.intellij.ui.EditorComboBox
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.panels.HorizontalBox
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.ui.JBDimension
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.components.BorderLayoutPanel
import java.awt.Component
import java.awt.Dimension
import javax.swing.Box
import javax.swing.JComponent
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener
import net.miginfocom.layout.CC

abstract class SpringAuditingDialog(val psiClass: PsiClass) : StudioElementCreationGridDialog<List<EntityAttributeModel>>(psiClass.project, psiClass.containingFile.containingDirectory, JpaBuddyBundle.message("dialog.title.spring.auditing")) {
    companion object {
        /**
         * The four IS_* names are property keys for checkbox state, used through checkBoxMap, and
         * the two *_TYPE_KEY names store the chosen types. The last three are row keys handed to
         * addComponent and setVisible, so each hint row can be toggled on its own.
         */
        private const val IS_CREATED_DATE = "SpringAuditingDialog.CreatedDateKey"
        private const val IS_CREATED_BY = "SpringAuditingDialog.CreatedByKey"
        private const val IS_LAST_MODIFIED_DATE = "SpringAuditingDialog.LastModifiedDateKey"
        private const val IS_LAST_MODIFIED_BY = "SpringAuditingDialog.LastModifiedByKey"
        private const val AUDITOR_TYPE_KEY = "SpringAuditingDialog.AuditorTypeKey"
        private const val DATE_TYPE_KEY = "SpringAuditingDialog.DateTypeKey"
        private const val AUDITOR_NOT_FOUND_FOR_TYPE_KEY = "SpringAuditingDialog.AuditorNotFoundForType"
        private const val NO_AUDITORS_KEY = "SpringAuditingDialog.NoAuditors"
        private const val SEVERAL_AUDITORS_KEY = "SpringAuditingDialog.SeveralAuditors"
    }

    val entityPsi: EntityPsi = EntityPsi.getInstance(psiClass)

    private val createdDateCheckBox = JBCheckBox(JpaModelBundle.message("created.date"))
    protected val createdByCheckBox = JBCheckBox(JpaModelBundle.message("created.by"))
    protected val lastModifiedByCheckBox = JBCheckBox(JpaModelBundle.message("last.modified.by"))
    private val lastModifiedDateCheckBox = JBCheckBox(JpaModelBundle.message("last.modified.date"))
    protected val auditorTypePanel = AuditorTypePanel()
    /**
     * This is the same combo held by auditorTypePanel, so text read here is what the panel shows.
     */
    protected val auditorTypeField = auditorTypePanel.auditorTypeField
    private val dateTypeField = EditorComboBoxGenerator().createEditorComboBox(project)
    private val domainEntityType = PojoBeanUtils.getDomainType(psiClass)
    protected val enableAuditingInfo = EnableAuditingInfo(project, domainEntityType)
    /**
     * This panel is only added to the layout for JPA domain types; see addInfoComponents.
     */
    private val addAuditingListener = AddAuditingEntityListenerPanel(entityPsi, this)
    /**
     * Its text is rewritten with the typed class name whenever that class exists but has no
     * AuditorAware inheritor; its link creates one through CreateAuditorAwareListener.
     */
    private var auditorAwareNotFoundForTypeInfo = TextInfoPane(JpaModelBundle.message("auditor.aware.inheritor.not.found.info", ""), CreateAuditorAwareListener())
    private val noAuditorAwareClasses = TextInfoPane(JpaModelBundle.message("no.auditor.aware.classes.info"), CreateAuditorAwareListener())
    private val severalAuditorAwareClasses = TextInfoPane(JpaModelBundle.message("several.auditor.aware.classes.info"))
    private val projectProperties = PropertiesComponent.getInstance(project)
    /**
     * Pairs each stored property name with its checkbox, so saving and loading walk the same four
     * entries.
     */
    private val checkBoxMap = mapOf(
        SpringAuditingDialog.IS_CREATED_DATE to createdDateCheckBox,
        SpringAuditingDialog.IS_CREATED_BY to createdByCheckBox,
        SpringAuditingDialog.IS_LAST_MODIFIED_DATE to lastModifiedDateCheckBox,
        SpringAuditingDialog.IS_LAST_MODIFIED_BY to lastModifiedByCheckBox
    )

    /**
     * markExistingAuditTypes only submits background work, so the listeners added next are already
     * in place when a box gets locked. A box that is selected but disabled does not count in
     * addEnablingFieldListener, so an existing member never enables its type field.
     */
    init {
        markExistingAuditTypes()

        addEnablingFieldListener(auditorTypeField, createdByCheckBox, lastModifiedByCheckBox)
        addEnablingFieldListener(dateTypeField, createdDateCheckBox, lastModifiedDateCheckBox)
        // The drop-down offers the fully qualified names of the date types allowed for auditing.
        this.dateTypeField.history = Datatypes.BasicDatatype.dateAuditTypes().map { it.fqn }.toTypedArray()
    }

    protected fun initAuditorTypeField() {
        auditorTypeField.history = getAuditorTypes()
        // On every edit, the typed name is checked against all project and library classes and
        // against the list of AuditorAware types, which is computed afresh each time.
        auditorTypeField.document.addDocumentListener(object : DocumentListener {
            override fun documentChanged(event: DocumentEvent) {
                val fqn = auditorTypeField.text
                // The class exists but no AuditorAware implementation is declared for it
                val auditorAwareNotFound = JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.allScope(project)) != null && !getAuditorTypes().contains(fqn)
                if (auditorAwareNotFound) {
                    // The angle brackets are HTML character references so the info pane renders
                    // them. For example, "java.lang.Long" gives the simple name Long, shown as
                    // <Long>.
                    val classNameInBrackets = "<span>&#60;</span>" + ClassUtil.extractClassName(fqn) + "<span>&#62;</span>"
                    auditorAwareNotFoundForTypeInfo.text = JpaModelBundle.message("auditor.aware.inheritor.not.found.info", classNameInBrackets)
                    // The not-found hint replaces the several and none hints, so only one auditor
                    // hint is visible at a time.
                    setVisible(SpringAuditingDialog.AUDITOR_NOT_FOUND_FOR_TYPE_KEY, true)
                    setVisibleAuditorAwareMessages(false, false)
                } else {
                    setVisible(SpringAuditingDialog.AUDITOR_NOT_FOUND_FOR_TYPE_KEY, false)
                    updateAuditorTypeMessages()
                }
                // Hint rows appear or vanish, so the dialog is resized to fit.
                updateSizeDialog()
            }
        })
    }

    /**
     * With two or more AuditorAware types the "several" hint shows, with zero the "no auditors"
     * hint shows, and with exactly one neither shows.
     */
    private fun updateAuditorTypeMessages() {
        val auditorTypesCount = getAuditorTypes().size
        if (auditorTypesCount > 1) {
            setVisibleAuditorAwareMessages(true, false)
        } else if (auditorTypesCount == 0) {
            setVisibleAuditorAwareMessages(false, true)
        } else {
            setVisibleAuditorAwareMessages(false, false)
        }
    }

    private fun setVisibleAuditorAwareMessages(severalAuditors: Boolean, noAuditors: Boolean) {
        setVisible(SpringAuditingDialog.SEVERAL_AUDITORS_KEY, severalAuditors)
        setVisible(SpringAuditingDialog.NO_AUDITORS_KEY, noAuditors)
    }

    private fun markExistingAuditTypes() {
        markExistingAuditType(createdByCheckBox) {
            EntityUtil.getCreatedByMember(psiClass) != null
        }

        markExistingAuditType(createdDateCheckBox) {
            EntityUtil.getCreatedDateMember(psiClass) != null
        }

        markExistingAuditType(lastModifiedByCheckBox) {
            EntityUtil.getLastModifiedByMember(psiClass) != null
        }

        markExistingAuditType(lastModifiedDateCheckBox) {
            EntityUtil.getLastModifiedDateMember(psiClass) != null
        }
    }

    // Checks and locks the box when the class already has the corresponding audit member
    private fun markExistingAuditType(checkBox: JBCheckBox, checkCondition: () -> Boolean) {
        // The check runs as a non-blocking read action on the application executor. The UI update
        // runs with any modality, so it can land while this modal dialog is open. A false result
        // leaves the box untouched.
        ReadAction.nonBlocking<Boolean> { checkCondition() }
            .finishOnUiThread(ModalityState.any()) {
                if (it) {
                    checkBox.isEnabled = false
                    checkBox.isSelected = true
                }
            }.submit(AppExecutorUtil.getAppExecutorService())
    }

    /**
     * Only a single unambiguous AuditorAware type becomes the default; zero or several give an
     * empty string. This value serves as the default for both saving and loading.
     */
    protected open fun getDefaultAuditorType(): String {
        val modifiedByTypes = getAuditorTypes()
        return if (modifiedByTypes.size == 1) modifiedByTypes[0] else ""
    }

    private fun getDefaultDateType(): String = Datatypes.BasicDatatype.Instant.fqn

    protected open fun getAuditorTypes() : Array<String> {
        // When the AuditorAware class can't be found in the project's scope, or it has no
        // qualified name, the result is an empty array. Otherwise it is the list that
        // findResolvedGenericInInheritors returns for that class.
        return JpaUtils.getLibraryClassInAllScope(project, "org.springframework.data.domain.AuditorAware")?.let {
            if (it.qualifiedName == null) {
                return emptyArray()
            }
            findResolvedGenericInInheritors(it).toTypedArray()
        } ?: emptyArray()
    }

    /**
     * Rows are added in display order. The not-found row starts hidden, and the several and none
     * rows get their first state from updateAuditorTypeMessages at the end.
     */
    override fun setupComponents() {
        mainPanel.preferredSize = Dimension(480, 150)
        val checkBoxGroup = createCheckBoxGroup(createdDateCheckBox, createdByCheckBox,
            lastModifiedDateCheckBox, lastModifiedByCheckBox)
        addComponent(JpaModelBundle.messageWithColon("audit.fields"), checkBoxGroup)
        addComponent(JpaModelBundle.messageWithColon("auditor.type"), auditorTypePanel)
        addComponent("", severalAuditorAwareClasses, SpringAuditingDialog.SEVERAL_AUDITORS_KEY)
        addComponent("", auditorAwareNotFoundForTypeInfo, SpringAuditingDialog.AUDITOR_NOT_FOUND_FOR_TYPE_KEY)
        setVisible(SpringAuditingDialog.AUDITOR_NOT_FOUND_FOR_TYPE_KEY, false)
        addComponent("", noAuditorAwareClasses, SpringAuditingDialog.NO_AUDITORS_KEY)
        addComponent(JpaModelBundle.messageWithColon("date.type"), dateTypeField)
        addInfoComponents()
        updateAuditorTypeMessages()
    }

    private fun addInfoComponents() {
        addFullyWidthComponent(enableAuditingInfo)
        if (domainEntityType == DomainEntityType.JPA) {
            addFullyWidthComponent(addAuditingListener)
        }
    }

    /**
     * Returning null asks for no particular component to take initial focus.
     */
    override fun getPreferredFocusedComponent(): JComponent? {
        return null
    }

    /**
     * Only enabled fields are checked, and the auditor type is checked before the date type, so at
     * most one message shows. Each field's text must name a class found in the project or its
     * libraries.
     */
    override fun doValidate(): ValidationInfo? {
        val javaPsiFacade = JavaPsiFacade.getInstance(project)
        return when {
            auditorTypeField.isEnabled && javaPsiFacade.findClass(auditorTypeField.text, GlobalSearchScope.allScope(project)) == null -> {
                ValidationInfo(JpaModelBundle.message("audit.type.validation"))
            }
            dateTypeField.isEnabled && javaPsiFacade.findClass(dateTypeField.text, GlobalSearchScope.allScope(project)) == null -> {
                ValidationInfo(JpaModelBundle.message("date.type.validation"))
            }
            else -> super.doValidate()
        }
    }

    /**
     * Attributes come out in a fixed order: createdBy, createdDate, lastModifiedBy,
     * lastModifiedDate. A box that is disabled because its member already exists is skipped even
     * though it is selected.
     */
    private fun getAttributes(): List<EntityAttributeModel> {
        val attributes = mutableListOf<EntityAttributeModel>()
        if (createdByCheckBox.isSelected && createdByCheckBox.isEnabled) {
            createAttribute(auditorTypeField, "createdBy", attributes) {
                it.createdByAudit = true
            }
        }
        if (createdDateCheckBox.isSelected && createdDateCheckBox.isEnabled) {
            createAttribute(dateTypeField, "createdDate", attributes) {
                it.createdDateAudit = true
            }
        }
        if (lastModifiedByCheckBox.isSelected && lastModifiedByCheckBox.isEnabled) {
            createAttribute(auditorTypeField, "lastModifiedBy", attributes) {
                it.lastModifiedByAudit = true
            }
        }
        if (lastModifiedDateCheckBox.isSelected && lastModifiedDateCheckBox.isEnabled) {
            createAttribute(dateTypeField, "lastModifiedDate", attributes) {
                it.lastModifiedDateAudit = true
            }
        }
        return attributes
    }

    override fun createResult(): List<EntityAttributeModel> {
        val attributes = getAttributes()
        // Names such as "createdBy" may clash with members the entity already has, so they are
        // made unique against entityPsi before being returned.
        EntityUtil.makeUniqueAttrNames(entityPsi, attributes)
        return attributes
    }

    override fun doOKAction() {
        super.doOKAction()
        // Settings are stored only on OK; cancelling leaves the previously stored values in place.
        saveProperties()
    }

    private fun saveProperties() {
        saveCheckBoxProperties()
        // The default is passed as well, so PropertiesComponent drops the stored entry when the
        // text equals the default instead of writing it.
        projectProperties.setValue(SpringAuditingDialog.AUDITOR_TYPE_KEY, auditorTypeField.text, getDefaultAuditorType())
        projectProperties.setValue(SpringAuditingDialog.DATE_TYPE_KEY, dateTypeField.text, getDefaultDateType())
    }

    private fun saveCheckBoxProperties() {
        checkBoxMap.forEach {
            val (propertyName, checkBox) = it
            // Locked boxes are not saved, so a box forced on by an existing member does not
            // overwrite the user's stored preference.
            if (checkBox.isEnabled) {
                projectProperties.setValue(propertyName, checkBox.isSelected, false)
            }
        }
    }

    protected fun loadProperties() {
        loadCheckBoxProperties()
        // When nothing is stored, the single AuditorAware type, or an empty string, is selected
        // for the auditor, and Instant is selected for the date.
        auditorTypeField.model.selectedItem = projectProperties.getValue(SpringAuditingDialog.AUDITOR_TYPE_KEY, getDefaultAuditorType())
        dateTypeField.model.selectedItem = projectProperties.getValue(SpringAuditingDialog.DATE_TYPE_KEY, getDefaultDateType())
    }

    private fun loadCheckBoxProperties() {
        checkBoxMap.forEach {
            val (propertyName, checkBox) = it
            // The lock from markExistingAuditType is asynchronous and may arrive after loading.
            // When it does, it selects the box anyway, replacing the stored value.
            if (checkBox.isEnabled) {
                checkBox.isSelected = projectProperties.getBoolean(propertyName, false)
            }
        }
    }

    private fun createAttribute(typeField: EditorComboBox, attributeName: String, attributes: MutableList<EntityAttributeModel>,
        setAttributeType: (EntityAttributeModel) -> Unit) {
        // The datatype comes straight from the combo's text, which doValidate has required to name
        // an existing class while the field is enabled.
        val datatype: Datatypes.BasicDatatype = Datatypes.BasicDatatype.getInstance(typeField.text)
        val entityAttributeModel = EntityAttributeModel(attributeName, datatype, EntityAttribute.MappingType.DATATYPE)
        // The audit flag is set before the fetch type, which is then derived from the model's
        // cardinality.
        setAttributeType(entityAttributeModel)
        entityAttributeModel.fetchType = EntityAttribute.FetchType.getDefault(entityAttributeModel.cardinality)
        val designHelper = EntityDesignHelper.getInstance(project)
        // The column name is generated from the attribute name, using the design helper's default
        // converter and the current entity as owner.
        val attrColumnInfo = AttrColumnInfo(attributeName, EntityAttribute.MappingType.DATATYPE, entityAttributeModel.cardinality, entityAttributeModel.type, entityAttributeModel.isOwner)
            .withConverter(designHelper.creteDefaultAttrColumnConverter())
            .withOwnerEntity(entityPsi)
        entityAttributeModel.columnPhysical = designHelper.generateAttributeColumnName(attrColumnInfo)
        attributes.add(entityAttributeModel)
    }

    private fun createCheckBoxGroup(vararg checkBoxes: JBCheckBox): HorizontalBox {
        val checkBoxPanel = HorizontalBox()
        checkBoxes.forEach {
            checkBoxPanel.add(it)
            // An 8-unit gap follows every box, including the last one.
            checkBoxPanel.add(Box.createRigidArea(JBDimension(8, 0)))
        }
        return checkBoxPanel
    }

    // The field stays enabled only while at least one of the boxes is selected and enabled
    protected fun addEnablingFieldListener(field: JComponent, vararg checkBoxes: JBCheckBox) {
        // The state is computed once now and again on every change of any box. For example, with
        // createdBy selected and lastModifiedBy unselected, the auditor field is enabled;
        // unselecting createdBy disables it.
        field.isEnabled = checkBoxes.any { it.isSelected && it.isEnabled }
        checkBoxes.forEach {
            it.addChangeListener {
                field.isEnabled = checkBoxes.any { it.isSelected && it.isEnabled }
            }
        }
    }

    private fun addFullyWidthComponent(component: Component) {
        // The component spans all grid columns, grows horizontally and ends its row.
        mainPanel.add(component, CC().spanX().growX().pushX().wrap())
    }

    /** The AuditorAware hints' link writes an AuditorAware bean of the auditor type (String when none is given) beside the entity. */
    private inner class CreateAuditorAwareListener : HyperlinkListener {
        override fun hyperlinkUpdate(e: HyperlinkEvent) {
            // Hover and exit events, and links with any other description, are ignored.
            if (e.eventType != HyperlinkEvent.EventType.ACTIVATED || e.description != "#CREATE_AUDITOR_AWARE") return
            val type = auditorTypeField.text.ifBlank { "java.lang.String" }
            val directory = psiClass.containingFile.containingDirectory
            val packageName = getPackage(psiClass) ?: ""
            // The name is the simple type name plus "AuditorAware", made unique within the
            // entity's directory. For example, java.lang.Long gives LongAuditorAware.
            val name = generateUniqueClassName(directory, packageName, ClassUtil.extractClassName(type) + "AuditorAware")
            // When no creator is available for this class, nothing is written, but the hints below
            // are still refreshed.
            AuditorAwareCreator.getInstance(psiClass)?.create(NewClassModel(name, directory, packageName, "org.springframework.data.domain.AuditorAware<$type>"), SourceLanguage.from(psiClass))
            auditorTypeField.history = getAuditorTypes()
            // Setting the text fires the document listener. The calls that follow then hide the
            // not-found hint and recompute the others, overriding what that listener just showed.
            auditorTypeField.text = type
            setVisible(SpringAuditingDialog.AUDITOR_NOT_FOUND_FOR_TYPE_KEY, false)
            updateAuditorTypeMessages()
            updateSizeDialog()
        }
    }

    /**
     * Wraps the auditor combo in a borderless panel, so it fills the panel's centre.
     */
    protected inner class AuditorTypePanel : BorderLayoutPanel() {

        val auditorTypeField: EditorComboBox = EditorComboBoxGenerator().createEditorComboBox(project)

        init {
            addToCenter(auditorTypeField)
            border = JBUI.Borders.empty()
        }
    }

}
