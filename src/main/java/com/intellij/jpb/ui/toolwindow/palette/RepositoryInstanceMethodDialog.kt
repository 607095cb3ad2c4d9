/*
 * Configures a repository find method that returns a single instance, extending the base
 * find-method dialog. It adds a nullability choice for the return value and a "find first" toggle
 * that switches the order-by table on and off. Its init overrides fill these controls while the
 * dialog is built. buildRepositoryMethod then copies their state onto the model that the base
 * class produces.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.ui.HorizontalLayoutPanel
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.psi.PsiClass
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBLabel
import com.intellij.util.ui.FormBuilder
import javax.swing.JPanel

class RepositoryInstanceMethodDialog : RepositoryFindMethodDialog {

    private val nullabilityField: ComboBox<BasicRepositoryAttribute.Nullability> = ComboBox()
    private val findFirstCheckBox = JBCheckBox()

    @Suppress("unused")
    constructor(project: Project, repositoryClass: PsiClass) : super(project, repositoryClass) {
        title = JpaModelBundle.message("create.find.instance.method")
    }

    @Suppress("unused")
    constructor(project: Project, entityFqn: String) : super(project, entityFqn) {
        title = JpaModelBundle.message("create.find.instance.method")
    }

    override fun initAdvancedForm(advancedForm: FormBuilder) {
        // Items come from the repository's language, so the list of choices depends on which
        // language the repository class uses.
        BasicRepositoryAttribute.Nullability.getItems(repositoryClassLanguage).forEach { nullabilityField.addItem(it) }
        nullabilityField.renderer = SimpleListCellRenderer.create { label: JBLabel, value: BasicRepositoryAttribute.Nullability?, _ ->
            if (value != null) {
                label.text = value.caption
            }
        }
        advancedForm.addLabeledComponent(
            JpaModelBundle.messageWithColon("nullability"), nullabilityField
        )

        // The nullability row is added before the rows from the base class, so it appears above
        // them in the form.
        super.initAdvancedForm(advancedForm)
    }

    override fun initWrapType(): Unit {
        // A leading null entry gives an option with no wrapper type, ahead of the filtered
        // instance wrap types.
        wrapTypeField.addItem(null)
        nonBlocking {
            filterWrapTypes(project, RepositoryMethodModel.WrapType.instanceValues()).forEach {
                wrapTypeField.addItem(it)
            }
        }.executeSynchronously()
    }

    override fun initOrderByPanel(orderByPanel: JPanel) {
        // Query methods get no find-first control, so their order-by table keeps its default
        // enabled state.
        if (isQueryMethod) return
        // Ordering only matters when the first match is picked, so the table stays disabled until
        // the box is checked.
        orderByTable.isEnabled = false
        findFirstCheckBox.addActionListener {
            orderByTable.isEnabled = findFirstCheckBox.isSelected
        }
        val panel = HorizontalLayoutPanel()
        panel.add(JBLabel(JpaModelBundle.messageWithColon("find.first")))
        panel.add(findFirstCheckBox)
        orderByPanel.add(panel)
    }

    override fun buildRepositoryMethod(): RepositoryMethodModel {
        val model = super.buildRepositoryMethod()
        model.returnNullability = getSelectedItemTyped<BasicRepositoryAttribute.Nullability>(nullabilityField)!!
        // A query method is never marked find-first, even if the checkbox state says otherwise.
        model.isFindFirst = !isQueryMethod && findFirstCheckBox.isSelected
        return model
    }
}
