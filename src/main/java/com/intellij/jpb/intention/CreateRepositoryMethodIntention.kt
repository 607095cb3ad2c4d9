/*
 * Offers to add a Spring Data repository method for a persistent field of a JPA entity or a domain
 * POJO. The field comes from a pointed element or from the caret. isAvailable filters by project
 * type and field kind, and invoke passes the field to CreateRepoMethodHandler. The handler shows a
 * popup of repository items and looks up the entity's repositories, creating one through a dialog
 * when none exist or letting the user pick among several writable ones. It then navigates to the
 * repository and runs the chosen item's action with the field already added as an attribute.
 */
package com.intellij.jpb.intention

import com.intellij.codeInsight.FileModificationService
import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInsight.navigation.NavigationUtil
import com.intellij.ide.util.DefaultPsiElementCellRenderer
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.action.InspectorAction
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryAttribute
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.AttributeUtil
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.repository.RepositoryCreationDialog
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.DomainEntityType
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem
import com.intellij.jpb.ui.toolwindow.palette.ItemList
import com.intellij.jpb.ui.toolwindow.palette.ItemListModel
import com.intellij.jpb.ui.toolwindow.palette.JpaItemComponentsStore
import com.intellij.jpb.ui.toolwindow.palette.RepositoryItem
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.ui.ListSpeedSearch
import com.intellij.ui.ScrollPaneFactory
import com.intellij.util.PsiNavigateUtil
import org.jetbrains.uast.UField
import org.jetbrains.uast.getUastParentOfType
import java.awt.event.KeyEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.BorderFactory
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.ScrollPaneConstants

class CreateRepositoryMethodIntention(psiElement: PsiElement? = null) : JpaBaseIntentionAction(), Iconable, PriorityAction, InspectorAction {
    /**
     * A smart pointer keeps the element valid across PSI edits between construction and use. When
     * it is null, the field is resolved from the caret position instead.
     */
    private val pointer: SmartPsiElementPointer<PsiElement>? = psiElement?.let { SmartPointerManager.createPointer(it) }
    /**
     * Returns false because invoke shows a popup and possibly a modal dialog before anything is
     * written. Writability is prepared per file through FileModificationService instead.
     */
    override fun startInWriteAction(): Boolean = false
    override fun getIcon(flags: Int): Icon = JpbIcons.SpringData.FindInstance
    override fun getFamilyName(): String = JpaModelBundle.message("create.spring.data.repository.method")
    override fun getText(): String = familyName
    override fun getPriority(): PriorityAction.Priority = PriorityAction.Priority.HIGH
    /**
     * This action is accepted only by the entity attribute inspector model.
     */
    override fun getAcceptableModelClasses(): List<Class<out InspectorModel>> = listOf(AttributeItem.EntityAttributeInspectorModel::class.java,)

    /**
     * Returns false without an editor or outside JPA and Spring Boot projects. Otherwise it
     * returns true only if a Java field can be resolved and passes the entity or domain-type
     * checks below.
     */
    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
        if (editor == null) return false
        val module = file?.module
        if (!JpaUtils.isJpaProject(project, module) && !JpaUtils.isSpringBootProject(project, module)) {
            return false
        }

        // The pointer takes precedence. The caret is used only when the idea.platform.prefix
        // system property is non-empty. In every other case uField is null, so the action is not
        // offered.
        val uField = if (pointer != null) {
            pointer.element?.getUastParentOfType<UField>()
        } else if (file != null && !System.getProperty("idea.platform.prefix").isNullOrEmpty()) {
            file.findElementAt(editor.caretModel.offset)?.getUastParentOfType<UField>()
        } else {
            null
        }

        // If the UAST field's Java PSI is not a PsiField, or the field has no containing class,
        // the action is unavailable.
        val psiField = uField?.javaPsi as? PsiField ?: return false
        val psiClass = psiField.containingClass ?: return false

        // For entity classes, embeddables are rejected, and the field must be an actual entity
        // field that is not transient. Non-entity classes fall through to the domain type check.
        if (EntityUtil.isEntity(psiClass)) {
            return !EntityUtil.isEmbeddable(psiClass) && EntityUtil.isActualEntityField(psiField) && !AttributeUtil.isTransient(psiField)
        }

        val domainType = PojoBeanUtils.getDomainType(psiClass)
        return domainType != null && PojoBeanUtils.isPersistentAttribute(psiField)
    }

    /**
     * Uses the same resolution as isAvailable, but also checks that the editor is non-null before
     * reading the caret. It returns silently when no field is found.
     */
    override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
        val uField = if (pointer != null) {
            pointer.element?.getUastParentOfType<UField>()
        } else if (editor != null && file != null && !System.getProperty("idea.platform.prefix").isNullOrEmpty()) {
            file.findElementAt(editor.caretModel.offset)?.getUastParentOfType<UField>()
        } else {
            null
        }

        val selectedMember = uField?.javaPsi as? PsiField ?: return
        CreateRepoMethodHandler(project, editor, selectedMember).run()
    }

    /**
     * The editor may be null. In that case the repository chooser falls back to the currently
     * selected text editor.
     */
    class CreateRepoMethodHandler(val project: Project, val editor: Editor?, val selectedMember: PsiField) {

        /**
         * Returns without showing anything if the field has no containing class, the class has no
         * qualified name, or no domain type can be determined. This includes entity classes that
         * passed isAvailable.
         */
        fun run() {
            val entity = selectedMember.containingClass ?: return
            val entityFqn = entity.qualifiedName ?: return
            val domainType = PojoBeanUtils.getDomainType(entity) ?: return
            // Domain types that support queries get the full repository item list. Others get only
            // derived-method items.
            val items = if (domainType.isQuerySupported) JpaItemComponentsStore.REPOSITORY_ITEMS else JpaItemComponentsStore.REPOSITORY_DERIVED_METHODS

            val itemList = ItemList()
            // The same caption-with-category text is used for display and for speed search, so
            // typed text matches what the user sees.
            itemList.setItemCaptionSupplier { it.captionWithCategory }
            val model = ItemListModel()
            model.update(items)

            itemList.model = model
            ListSpeedSearch.installOn(itemList) { it.captionWithCategory }

            // Declared before the builder because the key handler lambda captures it. It is
            // assigned only after createPopup returns.
            var myPopup: JBPopup? = null

            val builder = JBPopupFactory.getInstance().createComponentPopupBuilder(createScrollPane(itemList), itemList)
                .setProject(project)
                .setModalContext(false)
                .setCancelOnClickOutside(true)
                .setCancelKeyEnabled(true)
                .setCancelOnOtherWindowOpen(true)
                .setRequestFocus(true)
                .setFocusable(true)
                .setKeyEventHandler { e ->
                    if (e != null && e.id == KeyEvent.KEY_PRESSED && e.keyCode == KeyEvent.VK_ENTER) {
                        // Enter closes the popup first, and invokeLater defers method creation
                        // until the popup has gone. Returning true consumes the key event.
                        myPopup?.cancel()
                        invokeLater {
                            itemList.selectedValue?.let { createMethodAndNavigate(it, entityFqn, domainType) }
                        }
                        return@setKeyEventHandler true
                    }
                    return@setKeyEventHandler false
                }

            builder.setTitle(JpaBuddyBundle.message("popup.title.repository.method"))
            myPopup = builder.createPopup()

            itemList.addMouseListener(
                object : MouseAdapter() {
                    override fun mouseClicked(e: MouseEvent) {
                        // mouseClicked fires on every click, so a single click picks the item.
                        // Unlike Enter, creation runs immediately after cancel rather than being
                        // deferred.
                        myPopup!!.cancel()
                        itemList.selectedValue?.let {
                            createMethodAndNavigate(it, entityFqn, domainType)
                        }
                    }
                }
            )

            // Preselecting the first item lets Enter work without any navigation. JList ignores
            // this index when the model is empty.
            itemList.selectedIndex = 0

            myPopup!!.showCenteredInCurrentWindow(project)
        }

        private fun createScrollPane(component: JComponent): JScrollPane {
            // Allows vertical scrolling only, with fixed scroll steps. The empty border avoids a
            // second frame inside the popup.
            val scrollPane: JScrollPane = ScrollPaneFactory.createScrollPane(component, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER)
            scrollPane.verticalScrollBar.unitIncrement = 50
            scrollPane.verticalScrollBar.blockIncrement = 25
            scrollPane.border = BorderFactory.createEmptyBorder()
            return scrollPane
        }

        /**
         * Searches project scope for repositories of entityFqn. None found leads to creation
         * through a dialog. One found is used if its file can be prepared for writing. Several
         * found are filtered to writable files. For example, three repositories with two writable
         * give a chooser of two, while zero writable does nothing.
         */
        fun createMethodAndNavigate(selectedRepoItem: Item, entityFqn: String, domainEntityType: DomainEntityType) {
            val psiRepoSearch = RepositorySearch.getInstance(project)
            val scope = GlobalSearchScope.projectScope(project)

            val found = psiRepoSearch.getRepositories(scope, entityFqn)
            if (found.isEmpty()) {
                // No spring data repository found. Create new Spring Data repository
                val newRepo = createNewRepositoryClass(selectedMember, domainEntityType)
                if (newRepo != null) {
                    createMethodAndNavigate(selectedRepoItem, newRepo)
                }
            } else {
                val fileWriteService = FileModificationService.getInstance()
                if (found.size == 1) { // Exactly one repository found. Open it.
                    val repository = found.first()
                    if (fileWriteService.prepareFileForWrite(repository.containingFile)) {
                        createMethodAndNavigate(selectedRepoItem, repository)
                    }
                } else { // More than one repository found. Let the user choose the one
                    // prepareFileForWrite is called for every found repository, so each candidate
                    // file's write status is resolved before the choice is made.
                    val writableFileRepositories = found.filter { fileWriteService.prepareFileForWrite(it.containingFile) }
                    if (writableFileRepositories.size == 1) { // Only 1 found repository in writable files. Use it.
                        createMethodAndNavigate(selectedRepoItem, writableFileRepositories.first())
                    } else if (writableFileRepositories.isNotEmpty()) { // More than one repository located in writable files. Let the user choose one.
                        // The chooser popup needs an editor for positioning. If neither the
                        // handler's editor nor a selected text editor exists, nothing is shown.
                        val ed = this.editor ?: FileEditorManager.getInstance(project).selectedTextEditor
                        ed?.let { showRepositoryChooser(writableFileRepositories, it, selectedRepoItem) }
                    }
                }
            }
        }

        /**
         * Always navigates to the repository, but only a RepositoryItem goes on to create a
         * method. Any other Item just opens the class.
         */
        private fun createMethodAndNavigate(selectedRepoItem: Item, repositoryClass: PsiClass) {
            PsiNavigateUtil.navigate(repositoryClass)
            if (selectedRepoItem is RepositoryItem) {
                // Deferred so the editor opened by navigation is the selected one when it is read
                // back here. The file taken from that editor is what the item acts on.
                ApplicationManager.getApplication().invokeLater {
                    val selectedEditor = FileEditorManager.getInstance(project).selectedEditor
                    if (selectedEditor is TextEditor) {
                        val vf = selectedEditor.file
                        if (vf != null) {
                            val foundEditorFile = PsiManager.getInstance(project).findFile(vf)

                            if (foundEditorFile != null) {
                                // Adds the field name with a NotSet operator to the item's dialog
                                // before it opens. The hook is cleared right after, so the item,
                                // which comes from a shared store list, does not carry this field
                                // into later uses.
                                selectedRepoItem.beforeShowDialogAction = { d ->
                                    d.addRepositoryAttribute(RepositoryAttribute(RepositoryAttribute.OperatorType.NotSet, selectedMember.name))
                                }
                                selectedRepoItem.actionPerformed(project, foundEditorFile, false)
                                selectedRepoItem.beforeShowDialogAction = null
                            }
                        }
                    }
                }
            }
        }

        /**
         * Opens the creation dialog in the entity's own directory with the entity preselected.
         * Returns null when the entity has no containing class, the result is not a List, the
         * first element is not a PsiClassOwner, or it holds no classes. Otherwise it returns that
         * owner's first class.
         */
        private fun createNewRepositoryClass(entityAttribute: PsiField, domainEntityType: DomainEntityType): PsiClass? {
            val entity: PsiClass = entityAttribute.containingClass ?: return null
            val project = entityAttribute.project
            val repositoryFile = entityAttribute.containingFile
            val repositoryDir = repositoryFile.containingDirectory

            val dialog = RepositoryCreationDialog(project, repositoryDir, domainEntityType)
            val entityBean = PojoBeanFactory.getBean(entity)
            dialog.selectEntities(listOf(entityBean))
            val repositories = dialog.showAndGetResult() as? List<*> ?: return null
            return (repositories.firstOrNull() as? PsiClassOwner)?.classes?.getOrNull(0)
        }

        /**
         * The callback casts the picked element to PsiClass, since only repository classes are
         * listed. It returns true after creating the method.
         */
        private fun showRepositoryChooser(fileRepositories: List<PsiClass>, ed: Editor, selectedRepoItem: Item) {
            NavigationUtil.getPsiElementPopup(
                fileRepositories.toTypedArray(), DefaultPsiElementCellRenderer(),
                JpaBuddyBundle.message("popup.title.choose.repository.class")
            ) {
                createMethodAndNavigate(selectedRepoItem, it as PsiClass)
                true
            }.showInBestPositionFor(ed)
        }
    }

    companion object {
        /**
         * Built without a PSI element, so this instance always resolves the field from the caret.
         */
        val INSTANCE = CreateRepositoryMethodIntention()
    }
}
