/*
 * Offers one completion entry for a method name that several repositories share, and on selection
 * lets the user pick which pair to insert. The lookup string and the project are both taken from
 * the first pair in the list. Insertion opens a single-selection chooser popup. The chosen pair,
 * together with the same wrapType, is passed to ExistBeanMethodLookupElement, whose handleInsert
 * runs inside a write command.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import java.awt.Dimension
import javax.swing.ListSelectionModel

class SeveralRepositoriesForMethodLookupElement(
    private val repositoryMethods: List<Pair<PsiClass, PsiMethod>>,
    private val wrapType: WrapType? = null
) : LookupElement() {
    /**
     * All pairs are expected to share this method name. The list must not be empty, since first()
     * throws on an empty list.
     */
    override fun getLookupString() = repositoryMethods.first().second.name

    override fun handleInsert(context: InsertionContext) {
        val project = repositoryMethods.first().first.project
        val popupBuilder = JBPopupFactory.getInstance()
            .createPopupChooserBuilder(repositoryMethods)
            .setModalContext(false)
            .setCancelOnClickOutside(true)
            .setCancelKeyEnabled(true)
            .setCancelOnWindowDeactivation(true)
            .setRequestFocus(true)
            .setTitle(JpaModelBundle.message("select.repository"))
            .setRenderer(RepositoryMethodPopupRenderer())
            .setSelectionMode(ListSelectionModel.SINGLE_SELECTION)

        // The chosen pair is split into class and method. Its insertion runs from the popup
        // callback rather than during completion itself, so it is wrapped in a write command
        // action.
        val configuredPopupBuilder = popupBuilder.setItemChosenCallback { (domainClass, method) ->
            WriteCommandAction.runWriteCommandAction(project) {
                ExistBeanMethodLookupElement(
                    domainClass, method, wrapType
                ).handleInsert(context)
            }
        }
        // Long lists get a typing hint and a minimum height of 270 pixels with no width minimum.
        // With 11 pairs both apply; with 10 neither does.
        if (repositoryMethods.size > 10){
            configuredPopupBuilder.setAdText(JpaBuddyBundle.message("start.typing.for.search"))
            configuredPopupBuilder.setMinSize(Dimension(0, 270))
        }
        val popup = configuredPopupBuilder.createPopup()
        popup.showCenteredInCurrentWindow(project)
    }

    override fun renderElement(presentation: LookupElementPresentation) {
        super.renderElement(presentation)
        presentation.icon = AllIcons.Nodes.Template
        // Sets an empty greyed tail, so the entry shows only its text and the template icon.
        presentation.setTailText("", true)
    }
}
