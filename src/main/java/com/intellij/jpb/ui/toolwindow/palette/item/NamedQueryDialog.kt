/*
 * Provides a dialog where the user defines a JPA named query for one domain entity, with a name
 * field, the base dialog's attribute table and an advanced section for named parameters and lock
 * mode. showAndGetRepositoryMethod calls init, starts a timer that rebuilds the repository method
 * every 500 ms to show the generated name as a placeholder, and returns a freshly built model only
 * when the dialog is confirmed. buildRepositoryMethod is shared by the hint, validation and the
 * final result. Subclasses supply the method prefix, can adjust the model through
 * commitRepositoryMethod and can add fields through initAdvancedForm. The timer is cancelled on
 * dispose.
 */
package com.intellij.jpb.ui.toolwindow.palette.item

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.model.LockModeType
import com.intellij.jpa.jpb.model.model.PartTree
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel.MethodPrefix
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel.WrapType
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.ui.VerticalLayoutPanel
import com.intellij.jpa.jpb.model.ui.selectedItemTyped
import com.intellij.jpb.ui.toolwindow.palette.BaseRepositoryMethodDialog
import com.intellij.jpb.ui.toolwindow.palette.GenerateRepositoryMethodHandler
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import java.awt.Dimension
import java.util.Timer
import java.util.TimerTask
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.SwingUtilities

abstract class NamedQueryDialog(project: Project, domainEntityFqn: String) : BaseRepositoryMethodDialog(project) {

    val repositorySearch = RepositorySearch.getInstance(project)

    abstract fun getMethodPrefix(): MethodPrefix

    /**
     * Read only in buildRepositoryMethod, where it sets isDistinct; it stays unchecked unless a
     * subclass lets the user change it.
     */
    protected val distinctField = JBCheckBox()
    /**
     * Its text is trimmed and becomes the query name; when that is blank, buildRepositoryMethod
     * substitutes a name of the form EntityClass.generatedName.
     */
    val queryNameField = JBTextField()
    private val useNamedParametersField = JBCheckBox()

    /**
     * Offers every LockModeType value; callers read the choice through lockMode.
     */
    private val lockModeField = ComboBox(LockModeType.values())

    init {
        title = JpaModelBundle.message("named.query")
        isCtrlEnterCommitShortcut = true
        // Stored on the base dialog; buildRepositoryMethod passes it twice to
        // RepositoryMethodModel.
        this.domainEntityFqn = domainEntityFqn
    }

    override fun dispose() {
        // Stops the hint timer; without this its non-daemon thread would keep posting rebuilds
        // after the dialog is gone.
        timer.cancel()
        super.dispose()
    }


    override fun getPreferredFocusedComponent(): JComponent? {
        return attributeTable
    }

    override fun createCenterPanel(): JComponent? {
        // Runs before the table's decorator panel is taken below.
        initAttributeTable()
        val formBuilder = FormBuilder.createFormBuilder()
        formBuilder.addLabeledComponent(JpaModelBundle.messageWithColon("name"), queryNameField)
        val topPanel = formBuilder.addComponent(attributeTable.createTableDecoratorPanel()).panel
        val wrapAdvancedPanel = createAdvancedPanel()
        return VerticalLayoutPanel().apply {
            add(topPanel)
            add(wrapAdvancedPanel)
            preferredSize = Dimension(900, 0)
        }
    }

    open fun createAdvancedPanel(): JPanel {
        val advancedForm = FormBuilder.createFormBuilder()
        initAdvancedForm(advancedForm)
        return advancedForm.panel
    }

    protected open fun initAdvancedForm(advancedForm: FormBuilder) {
        // Starts from the project setting, which commit writes back.
        useNamedParametersField.isSelected = JpaBuddyIdeaProjectConfig.getInstance(project).useNamedParametersForQuery
        // Lock mode resets to NONE each time the form is built.
        lockModeField.selectedItem = LockModeType.NONE
        advancedForm
            .addLabeledComponent(JpaModelBundle.messageWithColon("named.parameters"), useNamedParametersField)
            .addLabeledComponent(JpaModelBundle.messageWithColon("lock.mode"), lockModeField)
    }

    fun showAndGetRepositoryMethod(): RepositoryMethodModel? {
        // init builds the panels through createCenterPanel, so it must run before the timer reads
        // the fields and before showAndGet.
        init()
        // Shows the generated query name as a hint while the name field is empty
        timer.scheduleAtFixedRate(
            object : TimerTask() {
                override fun run() {
                    // Fires every 500 ms from the timer thread, starting at once, and updates on the
                    // UI thread; half-filled input can make the build throw, and then the hint is cleared.
                    SwingUtilities.invokeLater {
                        queryNameField.emptyText.text = try {
                            buildRepositoryMethod().methodName.orEmpty()
                        } catch (e: Exception) {
                            ""
                        }
                    }
                }
            }, 0, 500
        )


        // The result is rebuilt from the final field state rather than taken from the last hint.
        return if (showAndGet()) {
            buildRepositoryMethod()
        } else {
            null
        }
    }

    override fun getAdvancedDecoratorProperty(): String {
        return EXPAND_PROPERTY_KEY
    }

    override fun commit() {
        // Only the named-parameter choice is persisted; the lock mode is not.
        JpaBuddyIdeaProjectConfig.getInstance(project).useNamedParametersForQuery = useNamedParametersField.isSelected
    }

    override fun buildRepositoryMethod(): RepositoryMethodModel {
        // Rows with whitespace-only names pass doValidate, which checks only for empty, and are
        // dropped here.
        val entityAttributes = attributeTable.values.filter { it.attributeName.isNotBlank() }
        val repositoryMethod = RepositoryMethodModel(
            domainEntityFqn,
            domainEntityFqn,
            WrapType.List,
            entityAttributes,
            false,
            methodPrefix = getMethodPrefix()
        )
        repositoryMethod.isQuery = true
        repositoryMethod.methodName = queryNameField.text?.trim()
        repositoryMethod.useNamedParameters = useNamedParametersField.isSelected
        repositoryMethod.isDistinct = distinctField.isSelected


        // The subclass hook runs before name generation, so whatever it sets can affect the
        // generated name.
        commitRepositoryMethod(repositoryMethod)

        val generatedMethodName = generateMethodName(repositoryMethod)
        if (repositoryMethod.methodName.isNullOrBlank()) {
            // For example, entity class Owner and generated name findByName give Owner.findByName.
            repositoryMethod.methodName = "${domainEntity?.className}.${generatedMethodName}"
        }
        // The part tree always comes from the generated name, even when the user typed a name.
        repositoryMethod.generatedPartTree = PartTree(generatedMethodName)
        return repositoryMethod
    }


    protected open fun commitRepositoryMethod(repositoryMethod: RepositoryMethodModel) {}

    private fun generateMethodName(repositoryMethod: RepositoryMethodModel): String? {
        // Yields null when the entity has no PSI class or no generator handler exists for it.
        val domainEntityPsiClass = domainEntity?.psiClass ?: return null
        val generatorHandler = GenerateRepositoryMethodHandler.getInstance(domainEntityPsiClass)
            ?: return null
        return generatorHandler.generateMethodName(repositoryMethod)
    }

    override fun doValidate(): ValidationInfo? {
        // Reports only the first empty row, numbered from 1.
        for ((index, value) in attributeTable.values.withIndex()) {
            if (value.attributeName.isEmpty()) {
                return ValidationInfo(JpaModelBundle.message("named.query.attr.name.empty", index + 1))
            }
        }

        val repositoryMethod = buildRepositoryMethod()
        // Runs the duplicate check through nonBlocking and waits for its result before returning.
        return nonBlocking { validateQueryName(repositoryMethod) }.executeSynchronously()
    }

    fun validateQueryName(repositoryMethod: RepositoryMethodModel): ValidationInfo? {
        // A null name skips the duplicate check.
        val queryName = repositoryMethod.methodName ?: return null
        val entities = EntitySearch.getInstance(project).allWrapEntities
        for (entity in entities) {
            // Names are compared ignoring case, so findAll clashes with FINDALL; the first
            // matching entity is reported.
            if (entity.namedQueries.any { it.name.equals(queryName, ignoreCase = true) }) {
                return ValidationInfo(
                    JpaModelBundle.message(
                        "duplicate.query.mapping", queryName, entity.getFqn()
                    ), queryNameField
                )
            }
        }
        return null
    }

    companion object {
        /**
         * Key under which the base dialog keeps the advanced panel's expanded state.
         */
        const val EXPAND_PROPERTY_KEY = "NamedQueryDialog_AdvancedPanel"
    }

    val lockMode: LockModeType
        get() = lockModeField.selectedItemTyped ?: LockModeType.NONE

    private val timer = Timer("Update query name timer")


}
