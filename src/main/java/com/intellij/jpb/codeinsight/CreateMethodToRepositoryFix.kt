/*
 * Offers to create a missing query method on a repository when a method call cannot be resolved.
 * The qualifier of the call is resolved to a class through TemplateHelper, and the fix is shown
 * only if that class is a repository and the called name can be read. On invoke, the name's prefix
 * decides which query-method palette items to offer. Each item is set to open its dialog with the
 * name filled in and locked. The nested handler shows the items in a popup and runs the chosen one
 * against the repository's file.
 */
package com.intellij.jpb.codeinsight

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.PartTree
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpb.action.PaletteCodeInsightActionHandler
import com.intellij.jpb.intention.JpaBaseIntentionAction
import com.intellij.jpb.ui.toolwindow.palette.RepositoryItem
import com.intellij.jpb.ui.toolwindow.palette.RepositoryMethodDialog
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.util.PsiNavigateUtil

internal class CreateMethodToRepositoryFix(ref: PsiReference) : JpaBaseIntentionAction() {
    /**
     * The smart pointer keeps the call reachable across PSI edits; once its element is gone,
     * repoClass and methodName yield null and the fix becomes unavailable.
     */
    private val refPointer: SmartPsiElementPointer<PsiElement> = SmartPointerManager.createPointer(ref.element)

    override fun getFamilyName(): String {
        // The family name follows the dynamic text, so it changes with the called method's name.
        return text
    }

    override fun getText(): String {
        // Falls back to the base text when the name can't be read.
        val methodTitle = methodName ?: return super.getText()
        return JpaModelBundle.message("create.query.repository.method", methodTitle)
    }

    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
        val repoClass = repoClass
        return super.isAvailable(project, editor, file) && repoClass != null && file != null
                && RepositorySearch.isRepository(repoClass)
                && !methodName.isNullOrEmpty()
    }

    override fun generatePreview(project: Project, editor: Editor, file: PsiFile): IntentionPreviewInfo {
        // No preview is produced, since invoke only opens a popup and a dialog.
        return IntentionPreviewInfo.EMPTY
    }

    override fun invoke(project: Project, editor: Editor, file: PsiFile) {
        val methodText = methodName ?: return
        val matcher = PartTree.PREFIX_TEMPLATE.matcher(methodText)
        // Group 1 of PREFIX_TEMPLATE is taken as the prefix; with no match the prefix stays null,
        // which makes getItemsByPrefix offer every query kind for a non-empty name.
        val prefixName = if (matcher.find()) matcher.group(1) else null
        val paletteItems = getItemsByPrefix(prefixName, methodText)
        // An empty list means the prefix is not a known one, and nothing is shown.
        if (paletteItems.isNotEmpty()) {
            // The cast relies on getItemsByPrefix building only RepositoryItem instances.
            for (item in paletteItems) {
                (item as RepositoryItem).beforeShowDialogAction = { dialog: RepositoryMethodDialog ->
                    dialog.methodNameField.setText(methodText)
                    dialog.methodNameField.isEnabled = false
                }
            }
            // If the repository class can no longer be resolved, no popup is shown.
            val repoFile = repoClass?.containingFile ?: return
            MyInsightActionHandler(paletteItems, repoFile).invoke(project, editor, file)
        }
    }

    private val repoClass: PsiClass?
        get() {
            val element = refPointer.element ?: return null
            return TemplateHelper.getInstance(element)?.getClassFromReferenceCallExpression(element)
        }

    private val methodName: String?
        get() {
            val element = refPointer.element ?: return null
            // For a reference, only the text inside its range is used; for example, a range of 5
            // to 15 in a 15-character text returns the last 10 characters.
            if (element is PsiReference) {
                val rangeInElement = element.rangeInElement
                val startOffset = rangeInElement.startOffset
                val endOffset = rangeInElement.endOffset
                val text = element.text ?: return null
                // A range outside the text returns null instead of letting subSequence throw.
                if (startOffset < 0 || startOffset > endOffset || endOffset > text.length) return null
                return rangeInElement.subSequence(text).toString()
            }
            // Elements that are not references yield their whole text.
            return element.text
        }

    private fun getItemsByPrefix(prefixName: String?, methodName: String): List<Item> {
        // These are the captions of the prefixes returned by findValues; a null prefix never
        // matches them.
        val prefixes = RepositoryMethodModel.MethodPrefix.findValues().map { it.caption }
        val containsPrefixFind = prefixes.contains(prefixName)
        // No prefix with a non-empty name offers all six query kinds; a find-type prefix offers
        // the single-instance and collection find items; Count, Exists, Delete and Update each map
        // to one item; any other prefix gives an empty list.
        return if (prefixName.isNullOrEmpty() && methodName.isNotEmpty()) {
            listOf(
                RepositoryItem(RepositoryItem.MethodType.QUERY_FIND_INSTANCE),
                RepositoryItem(RepositoryItem.MethodType.QUERY_FIND_COLLECTION),
                RepositoryItem(RepositoryItem.MethodType.QUERY_COUNT),
                RepositoryItem(RepositoryItem.MethodType.QUERY_EXISTS),
                RepositoryItem(RepositoryItem.MethodType.QUERY_DELETE),
                RepositoryItem(RepositoryItem.MethodType.QUERY_UPDATE)
            )
        } else if (containsPrefixFind) listOf(
            RepositoryItem(RepositoryItem.MethodType.QUERY_FIND_INSTANCE),
            RepositoryItem(RepositoryItem.MethodType.QUERY_FIND_COLLECTION)
        )
        else when (prefixName) {
            RepositoryMethodModel.MethodPrefix.Count.caption -> listOf<Item>(RepositoryItem(RepositoryItem.MethodType.QUERY_COUNT))
            RepositoryMethodModel.MethodPrefix.Exists.caption -> listOf<Item>(RepositoryItem(RepositoryItem.MethodType.QUERY_EXISTS))
            RepositoryMethodModel.MethodPrefix.Delete.caption -> listOf<Item>(RepositoryItem(RepositoryItem.MethodType.QUERY_DELETE))
            RepositoryMethodModel.MethodPrefix.Update.caption -> listOf<Item>(RepositoryItem(RepositoryItem.MethodType.QUERY_UPDATE))
            else -> emptyList()
        }
    }

    /**
     * Popup handler over the given items; choosing one navigates to the repository file and runs
     * the item there, not in the file where the call was written.
     */
    private class MyInsightActionHandler(items: List<Item>, private val repoFile: PsiFile) : PaletteCodeInsightActionHandler() {
        private val myItems: List<Item>

        init {
            this.myItems = items
        }

        override fun getPaletteItems(): List<Item> {
            return this.myItems
        }

        override fun getPopupTitle(): String {
            return JpaModelBundle.message("repository.query.method")
        }

        override fun itemActionPerformed(item: Item, project: Project, file: PsiFile) {
            PsiNavigateUtil.navigate(repoFile)
            item.actionPerformed(project, repoFile, true)
        }
    }
}
