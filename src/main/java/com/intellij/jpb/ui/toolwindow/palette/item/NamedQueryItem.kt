/*
 * Provides a palette item for each query type that adds a named query to the JPA entity under the
 * caret. When used, it finds the class selected in the current text editor and stops unless it is
 * an entity. It then opens the dialog for the query type, converts the returned method to JPQL,
 * appends a NamedQuery with the chosen name and lock mode to the entity model and writes the model
 * back to the class. A failure during conversion or writing shows an error dialog. Items of this
 * category sort in the order their query types are declared.
 */
package com.intellij.jpb.ui.toolwindow.palette.item

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.model.NamedQuery
import com.intellij.jpa.jpb.model.repository.RepositoryMethodConverter
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiFile
import javax.swing.Icon
import org.jetbrains.annotations.Nls

class NamedQueryItem(private val queryType: QueryType) : Item(ItemComponentsStore.NAMED_QUERY_CATEGORY, queryType.icon) {

    /**
     * Declaration order here fixes the palette order through itemIdx.
     */
    enum class QueryType(@Nls val caption: String, val icon: Icon) {
        FIND(JpaBuddyBundle.message("QueryType.FIND"), JpbIcons.SpringData.FindCollection),
        COUNT(JpaBuddyBundle.message("QueryType.COUNT"), JpbIcons.SpringData.Count),
        EXISTS(JpaBuddyBundle.message("QueryType.EXISTS"), JpbIcons.SpringData.FindInstance),
        DELETE(JpaBuddyBundle.message("QueryType.DELETE"), JpbIcons.SpringData.Delete),
        UPDATE(JpaBuddyBundle.message("QueryType.UPDATE"), JpbIcons.SpringData.Update);

        /**
         * Position in declaration order: FIND is 0 and UPDATE is 4.
         */
        val itemIdx: Int
            get() = entries.indexOf(this)
    }

    override fun getCaption(): String = queryType.caption

    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // Does nothing unless the selected editor is a text editor.
        val textEditor = FileEditorManager.getInstance(project).selectedEditor as? TextEditor ?: return
        val editor = textEditor.editor
        val selectedClass = SUastUtils.getSelectedClass(psiFile, editor) ?: return
        // Returns silently when the class under the caret is not an entity or has no qualified
        // name.
        if (!EntityUtil.isEntity(selectedClass)) return
        val domainEntityFqn = selectedClass.qualifiedName ?: return
        val dialog = when (queryType) {
            QueryType.FIND -> FindNamedQueryDialog(project, domainEntityFqn)
            QueryType.COUNT -> CountNamedQueryDialog(project, domainEntityFqn)
            QueryType.EXISTS -> ExistsNamedQueryDialog(project, domainEntityFqn)
            QueryType.DELETE -> DeleteNamedQueryDialog(project, domainEntityFqn)
            QueryType.UPDATE -> UpdateNamedQueryDialog(project, domainEntityFqn)
        }
        // A cancelled dialog returns null, so nothing is written.
        val repositoryMethod = dialog.showAndGetRepositoryMethod() ?: return

        try {
            val jpql = RepositoryMethodConverter.getInstance(project)
                .extractJPQL(repositoryMethod, selectedClass, repositoryMethod.useNamedParameters)
            val entityPsi = EntityPsi.getInstance(selectedClass)
            // Loads the entity model through nonBlocking and waits for it before changing it.
            val entity = nonBlocking { entityPsi.getModel() }.executeSynchronously()
            entity.namedQueries.add(NamedQuery(repositoryMethod.methodName ?: "", jpql, dialog.lockMode))
            EntityWriter.getInstance(selectedClass).commitEntityToPsiWithoutAttribute(entity, selectedClass)
        } catch (e: Exception) {
            // The exception message may be null, leaving the dialog with only its title.
            Messages.showErrorDialog(project, e.message, JpaModelBundle.message("named.query.creation.error"))
        }
    }

    override fun compareTo(other: Item): Int {
        if (other.category == category && other is NamedQueryItem) {
            // For example, COUNT (1) against DELETE (3) gives -2, so COUNT sorts first; other
            // items fall back to the base comparison.
            return queryType.itemIdx - other.queryType.itemIdx
        }
        return super.compareTo(other)
    }
}
