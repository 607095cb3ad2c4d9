/*
 * Provides a palette item that opens a dialog for one kind of repository method and then generates
 * that method into a repository class. actionPerformed resolves a text editor, finds the class at
 * the caret and picks a dialog through getRepositoryMethodDialog. It then runs the optional
 * pre-dialog hook and, once the dialog returns a method, passes it to a
 * GenerateRepositoryMethodHandler. When the caret class is an entity rather than a repository, the
 * repository chosen in the dialog and its editor become the insertion target. Callers may set the
 * target editor and both callbacks before the action runs.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.getEditor
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.InheritanceUtil

import javax.swing.Icon

import org.jetbrains.annotations.Nls

/**
 * The single methodType decides the caption, the palette category, the icon and which dialog
 * variant actionPerformed opens.
 */
class RepositoryItem(private val methodType: MethodType) : Item(methodType.category, methodType.icon) {
    override fun getCaption(): String = methodType.caption

    /**
     * Runs after the Blaze-Persistence check and before the dialog is shown, so a caller can
     * preconfigure the dialog; it is skipped when it is null.
     */
    var beforeShowDialogAction: ((RepositoryMethodDialog) -> Unit)? = null
    /**
     * Called only when the handler returns a non-null method. Its second argument is the class
     * that received the method, which is the dialog's repository when the caret was in an entity.
     */
    var methodCreatedHandler: ((method: PsiMethod, repositoryClass: PsiClass) -> Unit)? = null

    /**
     * When null, the editor currently selected in the project is used instead. If the chosen
     * editor is not a TextEditor, the action does nothing.
     */
    var targetRepositoryFileEditor: FileEditor? = null

    /**
     * insertToCaretPosition is passed unchanged to the generation handler.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        val textEditor = (targetRepositoryFileEditor
            ?: FileEditorManager.getInstance(project).selectedEditor) as? TextEditor ?: return
        // With no class at the caret, the action ends silently.
        val selectedClass = SUastUtils.getSelectedClass(psiFile, textEditor.editor) ?: return

        var repositoryClass = selectedClass

        // A null dialog means the class is neither a repository nor an entity, or it is an entity
        // without a qualified name. The dialog is built before the Blaze check, so an entity-view
        // repository gets a dialog object that is never shown.
        val psiMethodDialog = getRepositoryMethodDialog(methodType, project, repositoryClass)
            ?: return

        // Blaze-Persistence entity view repositories are not supported
        if (RepositorySearch.isRepository(repositoryClass)
            && InheritanceUtil.isInheritor(
                repositoryClass,
                "com.blazebit.persistence.spring.data.repository.EntityViewRepository"
            )
        ) {
            // This notification replaces the method dialog, and nothing is generated.
            showNotImplementedDialog(project)
            return
        }

        beforeShowDialogAction?.invoke(psiMethodDialog)

        // The result is checked only after the repository switch below, so an entity class still
        // needs a dialog-selected repository and editor before a null result ends the action.
        val repositoryMethod = psiMethodDialog.showAndGetRepositoryMethod()
        var selectedEditor = textEditor

        // Example: with the caret in an entity Order, the insertion target becomes the repository
        // picked in the dialog and that repository's own editor. If either is missing, nothing is
        // generated.
        if (!RepositorySearch.isRepository(repositoryClass)) {
            repositoryClass = psiMethodDialog.repositoryClass ?: return
            selectedEditor = repositoryClass.getEditor() ?: return
        }

        val method = repositoryMethod ?: return
        // Without a handler registered for this repository class, nothing is generated.
        val handler = GenerateRepositoryMethodHandler.getInstance(repositoryClass) ?: return
        // executeSynchronously makes actionPerformed wait for this block, so the callback and the
        // focus change have happened by the time it returns.
        nonBlocking {
            val generatedMethod = handler.generate(selectedEditor.editor, repositoryClass, method, insertToCaretPosition)
            generatedMethod?.let { methodCreatedHandler?.invoke(it, repositoryClass) }

            // Focus goes to the editor that received the method, which may differ from the one the
            // action started in.
            selectedEditor.preferredFocusedComponent?.requestFocus()
        }.executeSynchronously()
    }

    /**
     * Checks for a repository before checking for an entity. For a repository the class itself is
     * passed to the dialog; for an entity only its qualified name is passed. Query variants reuse
     * the plain dialogs with isQueryMethod set to true and a query-specific title.
     */
    fun getRepositoryMethodDialog(
        methodType: MethodType,
        project: Project,
        psiClass: PsiClass
    ): RepositoryMethodDialog? = when {
        // Because this branch comes first, a class that is both a repository and an entity gets
        // repository-based dialogs.
        RepositorySearch.isRepository(psiClass) -> {
            when (methodType) {
                MethodType.FIND_INSTANCE -> RepositoryInstanceMethodDialog(project, psiClass)
                MethodType.FIND_COLLECTION -> RepositoryCollectionMethodDialog(project, psiClass)
                MethodType.COUNT -> RepositoryCountMethodDialog(project, psiClass)
                MethodType.EXISTS -> RepositoryExistMethodDialog(project, psiClass)
                MethodType.DELETE -> RepositoryDeleteMethodDialog(project, psiClass)
                MethodType.QUERY_FIND_INSTANCE -> RepositoryInstanceMethodDialog(project, psiClass).apply {
                    isQueryMethod = true
                    title = JpaModelBundle.message("create.query.find.instance.method")
                }

                MethodType.QUERY_FIND_COLLECTION -> RepositoryCollectionMethodDialog(project, psiClass).apply {
                    isQueryMethod = true
                    title = JpaModelBundle.message("create.query.find.collection.method")
                }

                MethodType.QUERY_COUNT -> RepositoryCountMethodDialog(project, psiClass).apply {
                    isQueryMethod = true
                    title = JpaModelBundle.message("create.query.count.method")
                }

                MethodType.QUERY_EXISTS -> RepositoryExistMethodDialog(project, psiClass).apply {
                    isQueryMethod = true
                    title = JpaModelBundle.message("create.query.exists.method")
                }

                MethodType.QUERY_DELETE -> RepositoryDeleteMethodDialog(project, psiClass).apply {
                    isQueryMethod = true
                    title = JpaModelBundle.message("create.query.delete.method")
                }

                // Unlike the other query variants, this branch sets neither isQueryMethod nor a
                // title here.
                MethodType.QUERY_UPDATE -> RepositoryUpdateMethodDialog(project, psiClass)
            }
        }

        EntityUtil.isEntity(psiClass) -> {
            // Classes without a qualified name, such as anonymous ones, get no dialog.
            val entityFqn = psiClass.qualifiedName ?: return null
            when (methodType) {
                MethodType.FIND_INSTANCE -> RepositoryInstanceMethodDialog(project, entityFqn)
                MethodType.FIND_COLLECTION -> RepositoryCollectionMethodDialog(project, entityFqn)
                MethodType.COUNT -> RepositoryCountMethodDialog(project, entityFqn)
                MethodType.EXISTS -> RepositoryExistMethodDialog(project, entityFqn)
                MethodType.DELETE -> RepositoryDeleteMethodDialog(project, entityFqn)
                MethodType.QUERY_FIND_INSTANCE -> RepositoryInstanceMethodDialog(project, entityFqn).apply {
                    isQueryMethod = true
                    title = JpaModelBundle.message("create.query.find.instance.method")
                }

                MethodType.QUERY_FIND_COLLECTION -> RepositoryCollectionMethodDialog(project, entityFqn).apply {
                    isQueryMethod = true
                    title = JpaModelBundle.message("create.query.find.collection.method")
                }

                MethodType.QUERY_COUNT -> RepositoryCountMethodDialog(project, entityFqn).apply {
                    isQueryMethod = true
                    title = JpaModelBundle.message("create.query.count.method")
                }

                MethodType.QUERY_EXISTS -> RepositoryExistMethodDialog(project, entityFqn).apply {
                    isQueryMethod = true
                    title = JpaModelBundle.message("create.query.exists.method")
                }

                MethodType.QUERY_DELETE -> RepositoryDeleteMethodDialog(project, entityFqn).apply {
                    isQueryMethod = true
                    title = JpaModelBundle.message("create.query.delete.method")
                }

                // Same dispatch as the repository branch, but each dialog is built from the
                // entity's qualified name.
                MethodType.QUERY_UPDATE -> RepositoryUpdateMethodDialog(project, entityFqn)
            }
        }

        else -> null
    }

    /**
     * caption is returned by getCaption, while category and icon go to the Item constructor. Plain
     * kinds use REPOSITORY_METHOD and QUERY_ kinds use REPOSITORY_QUERY.
     */
    enum class MethodType(
        @Nls
        val caption: String, @Nls val category: String, val icon: Icon
    ) {
        FIND_INSTANCE(
            JpaBuddyBundle.message("MethodType.FIND_INSTANCE"),
            ItemComponentsStore.REPOSITORY_METHOD,
            JpbIcons.SpringData.FindInstance
        ),
        FIND_COLLECTION(
            JpaBuddyBundle.message("MethodType.FIND_COLLECTION"),
            ItemComponentsStore.REPOSITORY_METHOD,
            JpbIcons.SpringData.FindCollection
        ),
        COUNT(JpaBuddyBundle.message("MethodType.COUNT"), ItemComponentsStore.REPOSITORY_METHOD, JpbIcons.SpringData.Count),
        /**
         * EXISTS shares the FindInstance icon.
         */
        EXISTS(JpaBuddyBundle.message("MethodType.EXISTS"), ItemComponentsStore.REPOSITORY_METHOD, JpbIcons.SpringData.FindInstance),
        DELETE(JpaBuddyBundle.message("MethodType.DELETE"), ItemComponentsStore.REPOSITORY_METHOD, JpbIcons.SpringData.Delete),
        QUERY_FIND_INSTANCE(
            JpaBuddyBundle.message("MethodType.QUERY_FIND_INSTANCE"),
            ItemComponentsStore.REPOSITORY_QUERY,
            JpbIcons.SpringData.FindInstance
        ),
        QUERY_FIND_COLLECTION(
            JpaBuddyBundle.message("MethodType.QUERY_FIND_COLLECTION"),
            ItemComponentsStore.REPOSITORY_QUERY,
            JpbIcons.SpringData.FindCollection
        ),
        QUERY_COUNT(
            JpaBuddyBundle.message("MethodType.QUERY_COUNT"),
            ItemComponentsStore.REPOSITORY_QUERY,
            JpbIcons.SpringData.Count
        ),
        /**
         * QUERY_EXISTS also shares the FindInstance icon.
         */
        QUERY_EXISTS(
            JpaBuddyBundle.message("MethodType.QUERY_EXISTS"),
            ItemComponentsStore.REPOSITORY_QUERY,
            JpbIcons.SpringData.FindInstance
        ),
        QUERY_DELETE(
            JpaBuddyBundle.message("MethodType.QUERY_DELETE"),
            ItemComponentsStore.REPOSITORY_QUERY,
            JpbIcons.SpringData.Delete
        ),
        /**
         * QUERY_UPDATE is the only kind without a plain, non-query counterpart.
         */
        QUERY_UPDATE(
            JpaBuddyBundle.message("MethodType.QUERY_UPDATE"),
            ItemComponentsStore.REPOSITORY_QUERY,
            JpbIcons.SpringData.Update
        );

    }
}
