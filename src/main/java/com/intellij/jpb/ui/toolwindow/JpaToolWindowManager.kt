/*
 * Project-level service that fills and keeps in sync a main tool window holding a structure tab
 * and a designer tab, plus an optional separate structure tool window. Editor selection changes,
 * changes to the two registry flags and explicit calls all lead to refreshToolWindow. That method
 * runs in the service's coroutine scope: it checks project availability under a read action,
 * adjusts structure content on the EDT, then computes the designer's available model and either
 * activates the designer or removes its tab. The panels are created once in
 * createToolWindowContent and reused when content is removed and re-added. Persisted tab and
 * visibility flags live in toolWindowState, and isShowStructureToolWindow is a one-shot request
 * that is consumed on the next availability update.
 */
package com.intellij.jpb.ui.toolwindow

import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.structure.HProjectViewPane
import com.intellij.jpb.ui.toolwindow.inspector.JpaInspector
import com.intellij.jpb.ui.toolwindow.inspector.ToolWindowModelUpdater
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowState
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowStateManager
import com.intellij.jpb.ui.toolwindow.structure.JpaStructurePanel
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.platform.util.coroutines.namedChildScope
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerEvent
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.concurrency.AppExecutorUtil
import javax.swing.JComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The injected coroutineScope is the parent for every refresh job and for the scopes returned by
 * childContext.
 */
@Service(Service.Level.PROJECT)
class JpaToolWindowManager(val project: Project, internal val coroutineScope: CoroutineScope) : Disposable {
    companion object {
        val DESIGNER_NAME = JpaBuddyBundle.message("JpaToolWindowManager.designer")
        val STRUCTURE_NAME = JpaBuddyBundle.message("JpaToolWindowManager.structure")
        /**
         * Changes to either registry key trigger a full refresh through
         * subscribeOnRegistryValuesChanges.
         */
        const val enableInspectorRegistryKey = "jpa.buddy.registry.key.enable.inspector.tool.window"
        const val enablePaletteRegistryKey = "jpa.buddy.registry.key.enable.palette.tool.window"

        @JvmStatic
        fun getInstance(project: Project): JpaToolWindowManager = project.service()

        /**
         * Returns null for a disposed project or when the main window is not registered; the
         * wrapper may still carry a null structure window.
         */
        fun getToolWindow(project: Project): JpaToolWindowWrapper? {
            if (project.isDisposed) return null
            val toolWindowId = getInstance(project).toolWindowId
            val structureToolWindowId = getInstance(project).structureToolWindowId
            val toolWindow = ToolWindowManager.getInstance(project).getToolWindow(toolWindowId) ?: return null
            val structureToolWindow = ToolWindowManager.getInstance(project).getToolWindow(structureToolWindowId)
            return JpaToolWindowWrapper(toolWindow, structureToolWindow)
        }
    }

    /**
     * Persistent per-project flags; isToolWindowVisible and isDesignerTabSelected are read and
     * written throughout this class.
     */
    internal val toolWindowState = JpbToolWindowState.getInstance(project)
    internal val toolWindowStateManager = JpaToolWindowStateManager.getInstance()
    /**
     * Both panels stay null until createToolWindowContent runs, and refreshes and getters then
     * treat the panels as absent.
     */
    private var structurePanel: StructurePanel? = null
    internal var designerPanel: JpaDesignerPanel? = null

    @Volatile
    private var isShowStructureToolWindow: Boolean = false
    val toolWindowId: String = JpaBuddyBundle.message("JpaToolWindowManager.toolWindowId")
    val structureToolWindowId: String = JpaBuddyBundle.message("JpaToolWindowManager.structureToolWindowId")
    val jpaDesignerTitle = JpaBuddyBundle.message("JpaToolWindowManager.jpaDesignerTitle")
    val designerTitle = JpaBuddyBundle.message("JpaToolWindowManager.designer")

    /**
     * The place and group id used by createToolbar to build the structure toolbar.
     */
    val toolBarActionPlace = "JpaStructureToolBar"
    val toolBarGroupActionId = "com.intellij.jpb.structure.toolbar"

    init {
        // connect(this) ties the subscription to this service's lifetime, so it is removed on
        // dispose.
        project.messageBus.connect(this).subscribe(
            FileEditorManagerListener.FILE_EDITOR_MANAGER,
            object : FileEditorManagerListener {
                override fun selectionChanged(event: FileEditorManagerEvent) {
                    // Skips events while the project is still starting or already disposed, and
                    // runWhenSmart defers the refresh until dumb mode ends.
                    if (!this@JpaToolWindowManager.project.isDisposed && this@JpaToolWindowManager.project.isInitialized) {
                        val dumbService = DumbService.getInstance(this@JpaToolWindowManager.project)
                        dumbService.runWhenSmart {
                            refreshToolWindow(event.newFile, event.newEditor)
                        }
                    }
                }
            }
        )
        project.messageBus.connect(this)
            .subscribe(ToolWindowManagerListener.TOPIC, object : ToolWindowManagerListener {
                // Records visibility only while the window is available and the state manager is
                // in its default state, so isVisibleState can reopen the window later.
                override fun stateChanged(toolWindowManager: ToolWindowManager) {
                    val jpaToolWindow = toolWindowManager.getToolWindow(toolWindowId)
                    if (jpaToolWindow != null && jpaToolWindow.isAvailable
                        && JpaToolWindowStateManager.isDefaultState()
                    ) {
                        toolWindowState.isToolWindowVisible = jpaToolWindow.isVisible
                    }
                }

                // Ignores other tool windows; when no selected text editor is an EditorImpl, the
                // inspector is left unchanged.
                override fun toolWindowShown(toolWindow: ToolWindow) {
                    if (toolWindow.id != toolWindowId) return
                    val editor =
                        FileEditorManager.getInstance(this@JpaToolWindowManager.project).selectedTextEditor as? EditorImpl
                            ?: return
                    ToolWindowModelUpdater.getInstance(this@JpaToolWindowManager.project)
                        .updateInspector(editor, true)
                }
            })
        subscribeOnRegistryValuesChanges()
    }

    /**
     * One listener is shared by both keys and registered with this as its disposable, so it is
     * detached when the service is disposed.
     */
    private fun subscribeOnRegistryValuesChanges() {
        val myRegistryListener = object : RegistryValueListener {
            override fun afterValueChanged(value: RegistryValue) {
                refreshToolWindow()
            }
        }
        arrayOf(
            Registry.get(enablePaletteRegistryKey),
            Registry.get(enableInspectorRegistryKey),
        ).forEach { registryValue ->
            registryValue.addListener(myRegistryListener, this)
        }
    }


    /**
     * Nothing to release directly; message-bus connections and registry listeners use this service
     * as their parent disposable.
     */
    override fun dispose() {
    }

    /**
     * Creates the structure tab and then the designer tab, installs the tab-selection listener,
     * and then performs the first refresh.
     */
    fun createToolWindowContent(toolWindow: ToolWindow) {
        val contentManager = toolWindow.contentManager
        configureGearAction(toolWindow)
        structurePanel = createStructurePanel(project)
        createContent(contentManager, STRUCTURE_NAME, structurePanel!!)

        designerPanel = JpaDesignerPanel(project)
        val designContent = createContent(contentManager, DESIGNER_NAME, designerPanel!!)

        val fileEditorManager = FileEditorManager.getInstance(project)
        contentManager.addContentManagerListener(object : ContentManagerListener {
            override fun selectionChanged(event: ContentManagerEvent) {
                // Only the "add" operation means a tab gained selection; "remove" events are
                // ignored.
                val isSelected = ContentManagerEvent.ContentOperation.add == event.operation
                val content = event.content
                val component = content.component
                //deactivate designer
                if (isSelected) {
                    // Selecting another tab clears the flag only while a designer tab still
                    // exists. When deactivateDesigner removes the designer tab, the remaining
                    // tab's selection event leaves the flag untouched, so the designer can be
                    // reselected when it is recreated.
                    if (component !is JpaDesignerPanel) {
                        if (contentManager.contents.any { it.component is JpaDesignerPanel }) {
                            toolWindowState.isDesignerTabSelected = false
                        }
                        return
                    }
                    val textEditor = fileEditorManager.selectedEditor as? TextEditor ?: return
                    val editor = textEditor.editor as EditorImpl
                    // The available model is computed off the EDT in smart mode.
                    // coalesceBy(project, this) drops a still-pending computation from this
                    // listener when the selection changes again. The result is applied on the UI
                    // thread under any modality.
                    nonBlocking { component.available }
                        .inSmartMode(project)
                        .coalesceBy(project, this)
                        .finishOnUiThread(ModalityState.any()) { model ->
                            component.activate(editor, model)
                            toolWindowState.isDesignerTabSelected = true
                        }
                        .submit(AppExecutorUtil.getAppExecutorService())
                }
            }
        })
        // With a file open, the code refreshes first and then restores the persisted designer-tab
        // selection. The index check is needed because the refresh may have removed the designer
        // content.
        val currentFileEditor = fileEditorManager.selectedEditor
        if (currentFileEditor?.file != null) {
            DumbService.getInstance(project).runWhenSmart {
                refreshToolWindow(currentFileEditor.file, currentFileEditor).invokeOnCompletion {
                    if (toolWindowState.isDesignerTabSelected) {
                        coroutineScope.launch(Dispatchers.EDT) {
                            if (contentManager.getIndexOfContent(designContent) >= 0) {
                                contentManager.selectedContent = designContent
                            }
                        }
                    }
                    toolWindowStateManager.refreshProjectViewPane(project)
                }
            }
        } else {
            // With no file selected, the designer tab is removed and availability is recomputed
            // before the general refresh.
            getToolWindow(project)?.let { deactivateDesigner(it) }
            toolWindowStateManager.refreshProjectViewPane(project)
            refreshToolWindow()
        }
    }

    /**
     * Hook for gear-menu actions; it does nothing here.
     */
    protected open fun configureGearAction(toolWindow: ToolWindow) {}

    protected open fun createStructurePanel(project: Project): StructurePanel {
        return JpaStructurePanel(project)
    }

    /**
     * Tabs are not closeable. The structure tab is inserted at index 0 so it stays first even when
     * it is re-added after the designer tab.
     */
    private fun createContent(
        manager: ContentManager,
        @NlsContexts.TabTitle name: String,
        panel: JComponent
    ): Content {
        return manager.factory.createContent(panel, name, false).apply {
            isCloseable = false
            WriteCommandAction.runWriteCommandAction(project) {
                if (name == STRUCTURE_NAME)
                    manager.addContent(this, 0)
                else
                    manager.addContent(this)
            }
        }
    }

    /**
     * Recreates the designer tab from the existing panel when deactivateDesigner has removed it,
     * reselecting it if the flag says so. In separate-structure mode, the stripe shows
     * jpaDesignerTitle and the tab name is cleared. In unified mode, the stripe shows toolWindowId
     * and the tab is named designerTitle. The name is rewritten only when its blankness is wrong
     * for the current mode.
     */
    internal fun initDesigner(toolWindowWrapper: JpaToolWindowWrapper) {
        var designerContent = toolWindowWrapper.getDesignerContent()?.first
        val jpaBuddyToolWindow = toolWindowWrapper.toolWindow
        if (designerContent == null) {
            val contentManager = jpaBuddyToolWindow.contentManager
            designerContent = designerPanel?.let { designerPanel ->
                createContent(contentManager, DESIGNER_NAME, designerPanel).also { content ->
                    if (toolWindowState.isDesignerTabSelected)
                        contentManager.selectedContent = content
                }
            }
        }
        designerContent?.let { content ->
            val designerState = toolWindowStateManager.currentState
            val isDesignerContentDisplayNameBlank = content.displayName.isNullOrBlank()
            if (designerState.isStructureSeparateToolWindow()) {
                jpaBuddyToolWindow.stripeTitle = jpaDesignerTitle
                if (!isDesignerContentDisplayNameBlank) {
                    refreshDesignerContent(jpaBuddyToolWindow, content, null)
                }
            } else {
                jpaBuddyToolWindow.stripeTitle = toolWindowId
                if (isDesignerContentDisplayNameBlank) {
                    refreshDesignerContent(jpaBuddyToolWindow, content, designerTitle)
                }
            }
        }
    }

    /**
     * The tab is removed without disposing (false) and added again so the new name takes effect;
     * as a side effect it moves to the last position.
     */
    private fun refreshDesignerContent(
        toolWindow: ToolWindow,
        designerContent: Content,
        @NlsContexts.TabTitle displayName: String?
    ) {
        designerContent.displayName = displayName
        toolWindow.contentManager.removeContent(designerContent, false)
        toolWindow.contentManager.addContent(designerContent)
    }

    /**
     * Reopening is wanted only in the default state and when the user last left the window
     * visible.
     */
    private val isVisibleState: Boolean
        get() = JpaToolWindowStateManager.isDefaultState() &&
                toolWindowState.isToolWindowVisible

    /**
     * show is deferred with invokeLater and skipped if the window was disposed in the meantime.
     * The structure window is made available only in separate-structure mode. The pending show
     * request is cleared in finally, so it is consumed even if show throws.
     */
    internal fun applyAvailableAndShowIfNeeded(toolWindow: ToolWindow, available: Boolean) {
        toolWindow.isAvailable = available
        if (available && isVisibleState)
            ApplicationManager.getApplication().invokeLater { if (toolWindow.isDisposed.not()) toolWindow.show(null) }
        val designerState = toolWindowStateManager.currentState
        val isSeparateStructure = designerState.isStructureSeparateToolWindow()
        val structureToolWindow = ToolWindowManager.getInstance(project).getToolWindow(structureToolWindowId)
        structureToolWindow?.let {
            it.isAvailable = isSeparateStructure
            try {
                if (this.isShowStructureToolWindow) {
                    structureToolWindow.show(null)
                }
            } finally {
                this.isShowStructureToolWindow = false
            }
        }
    }

    /**
     * Public entry point that uses the currently selected editor; the returned Deferred is not
     * awaited here.
     */
    fun refreshToolWindow() {
        val fileEditorManager = FileEditorManager.getInstance(project)
        val selectedFileEditor = fileEditorManager.selectedEditor
        refreshToolWindow(selectedFileEditor?.file, selectedFileEditor)
    }

    /**
     * The result is the designer model when the designer was activated, or when there is a valid
     * file without a text editor. It is null otherwise. For example, with palette and inspector
     * both unavailable, the designer is deactivated and null is returned. A valid file in a
     * non-text editor returns the model without activating or deactivating anything.
     */
    private fun refreshToolWindow(
        newFile: VirtualFile?,
        newFileEditor: FileEditor?
    ): Deferred<JpaDesignerPanel.AvailableModel?> = coroutineScope.async {
        // Nothing is refreshed when the main window is not registered.
        val toolWindowWrapper = getToolWindow(project) ?: return@async null
        val isToolWindowAvailable = readAction { isToolWindowAvailable() }
        withContext(Dispatchers.EDT) {
            // The structure refresh runs even when the designer panel is absent.
            refreshStructureContent(toolWindowWrapper, isToolWindowAvailable)
        }
        // If createToolWindowContent has not run yet, the designer step is skipped.
        val designerPanel = designerPanel ?: return@async null
        val model = readAction { designerPanel.available }
        withContext(Dispatchers.EDT) {
            if (!model.isPaletteAvailable && !model.isInspectorAvailable) {
                deactivateDesigner(toolWindowWrapper)
                return@withContext null
            }
            if (newFile != null && newFile.isValid) {
                val textEditor = newFileEditor as? TextEditor
                val editor = textEditor?.editor as? EditorEx ?: return@withContext model
                // initDesigner must run before availability and activation, so the designer tab
                // exists when the window is shown.
                initDesigner(toolWindowWrapper)
                applyAvailableAndShowIfNeeded(toolWindowWrapper.toolWindow, true)
                this@JpaToolWindowManager.designerPanel?.activate(editor, model)
                return@withContext model
            }
            deactivateDesigner(toolWindowWrapper)
            null
        }
    }

    /**
     * If the designer tab is selected at removal, the flag is set to true so the tab is reselected
     * when initDesigner recreates it. The content is removed with dispose set to true.
     */
    internal fun deactivateDesigner(toolWindowWrapper: JpaToolWindowWrapper) {
        val contentManager = toolWindowWrapper.toolWindow.contentManager
        toolWindowWrapper.getDesignerContent()?.let {
            val selectedTab = contentManager.selectedContent
            if (selectedTab?.component is JpaDesignerPanel) toolWindowState.isDesignerTabSelected = true
            contentManager.removeContent(it.first, true)
        }
        updateToolWindowAvailable(toolWindowWrapper)
    }

    /**
     * The main window stays available while it holds either a structure tab or a designer tab, and
     * is hidden from use when both are gone.
     */
    private fun updateToolWindowAvailable(toolWindowWrapper: JpaToolWindowWrapper) {
        val available = toolWindowWrapper.getStructureContentUnified() != null ||
                toolWindowWrapper.getDesignerContent() != null
        applyAvailableAndShowIfNeeded(toolWindowWrapper.toolWindow, available)
    }

    fun isToolWindowAvailable(): Boolean = JpaUtils.isJpaProject(project, null)

    /**
     * In unified mode on an available project, this ensures a structure tab exists; otherwise it
     * removes the tab. The separate window is updated afterwards, so the shared panel leaves one
     * window before it is added to the other, because a Swing component has only one parent.
     */
    internal fun refreshStructureContent(toolWindowWrapper: JpaToolWindowWrapper, isToolWindowAvailable: Boolean) {
        val toolWindowState = toolWindowStateManager.currentState
        val structureContent = toolWindowWrapper.getStructureContentUnified()
        if (toolWindowState.isStructureUnifiedToolWindow() && isToolWindowAvailable) {
            if (structureContent == null) {
                structurePanel?.let { structurePanel ->
                    val contentManager = toolWindowWrapper.toolWindow.contentManager
                    createContent(contentManager, STRUCTURE_NAME, structurePanel)
                }
            }
        } else {
            if (structureContent != null) {
                val contentManager = toolWindowWrapper.toolWindow.contentManager
                contentManager.removeContent(structureContent.first, true)
            }
        }
        updateStructureToolWindow(toolWindowState, isToolWindowAvailable)
    }

    /**
     * Finds the first content whose component is a StructurePanel. It adds an unnamed tab only in
     * separate mode on an available project, and removes the existing tab otherwise.
     */
    private fun updateStructureToolWindow(toolWindowState: JpaToolWindowState, isToolWindowAvailable: Boolean) {
        val structureToolWindow = ToolWindowManager.getInstance(project).getToolWindow(structureToolWindowId) ?: return
        val existStructureContent = structureToolWindow.contentManager.contents.mapNotNull { content ->
            val component = content.component
            if (component is StructurePanel) content to component else null
        }.firstOrNull()
        if (toolWindowState.isStructureSeparateToolWindow() && isToolWindowAvailable) {
            if (existStructureContent == null) {
                structurePanel?.let { structurePanel ->
                    structureToolWindow.contentManager.let { contentManager ->
                        val content = contentManager.factory.createContent(structurePanel, null, false)
                        contentManager.addContent(content)
                    }
                }
            }
        } else {
            if (existStructureContent != null) {
                structureToolWindow.contentManager.removeContent(existStructureContent.first, true)
            }
        }
    }

    /**
     * Both getters return null until createToolWindowContent has created the panels.
     */
    fun getProjectViewPane(): HProjectViewPane? = structurePanel?.projectViewPane

    fun getInspector(): JpaInspector? = designerPanel?.inspector

    /**
     * Builds a horizontal toolbar (the third argument is true) from the registered action group
     * and binds its actions to targetComponent.
     */
    fun createToolbar(targetComponent: JComponent?): JComponent {
        val actionToolbar = ActionManager.getInstance().createActionToolbar(
            toolBarActionPlace,
            ActionManager.getInstance().getAction(toolBarGroupActionId) as ActionGroup,
            true
        )
        actionToolbar.targetComponent = targetComponent
        return actionToolbar.component
    }

    /**
     * Only records the request; the structure window is shown by the next
     * applyAvailableAndShowIfNeeded call.
     */
    fun showStructureToolWindow() {
        this.isShowStructureToolWindow = true
    }

    /**
     * The returned scope is a child of the service scope, so cancelling the service scope cancels
     * it as well.
     */
    fun childContext(name: String) = coroutineScope.namedChildScope(name)
}
