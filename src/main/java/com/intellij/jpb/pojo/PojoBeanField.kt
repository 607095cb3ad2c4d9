/*
 * Builds a Swing panel for choosing a POJO class by its fully qualified name. The panel has a
 * Java-aware editor field with class completion, a browse button that opens a tree class chooser,
 * and a dropdown (arrow icon or Shift+Enter) that lists grouped candidate classes in a popup. One
 * visibility checker limits both completion and the tree chooser to classes accepted by
 * PojoBeanUtils.isPojo. The text is resolved to a PsiClass and PojoBean each time it is read, and
 * every document change notifies the listeners added through addItemListener.
 */
package com.intellij.jpb.pojo

import com.intellij.codeInsight.navigation.PsiTargetNavigator
import com.intellij.execution.configuration.BrowseModuleValueActionListener
import com.intellij.execution.ui.ClassBrowser
import com.intellij.icons.AllIcons
import com.intellij.ide.highlighter.JavaFileType
import com.intellij.ide.util.ClassFilter
import com.intellij.ide.util.TreeClassChooser
import com.intellij.ide.util.TreeJavaClassChooserDialog
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.util.ActionUtils
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComponentWithBrowseButton
import com.intellij.openapi.ui.FixedSizeButton
import com.intellij.openapi.util.Iconable
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.Ref
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.psi.JavaCodeFragment
import com.intellij.psi.JavaCodeFragmentFactory
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.ClassUtil
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.EditorTextField
import com.intellij.ui.ExtendableEditorSupport
import com.intellij.ui.FileColorManager
import com.intellij.ui.SeparatorWithText
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.fields.ExtendableTextComponent
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.components.BorderLayoutPanel

import java.awt.Component
import java.awt.Dimension
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.awt.event.InputEvent
import java.awt.event.KeyEvent

import javax.swing.JButton
import javax.swing.JList
import javax.swing.KeyStroke
import javax.swing.ListSelectionModel

import org.jetbrains.annotations.Nls

/**
 * The directory's package gives the context for resolving typed references and the search scope of
 * the class browser.
 */
class PojoBeanField(val directory: PsiDirectory) : BorderLayoutPanel() {
  val project: Project = directory.project
  private val pojoBeanDecorator = PojoBeanDecorator.getInstance(project)
  /**
   * Notification iterates a copy-on-write snapshot, so a listener added during a notification pass
   * is not called in that pass.
   */
  private val itemListeners = ContainerUtil.createLockFreeCopyOnWriteList<() -> Unit>()
  /**
   * Only PsiClass declarations that pass isPojo are VISIBLE, and the place argument is ignored.
   * Packages, members and non-POJO classes are hidden from completion and from MyClassBrowser's
   * filter.
   */
  val visibilityChecker = JavaCodeFragment.VisibilityChecker { declaration, place ->
    if (declaration is PsiClass && isVisiblePojoClass(declaration)) {
      JavaCodeFragment.VisibilityChecker.Visibility.VISIBLE
    }
    else {
      JavaCodeFragment.VisibilityChecker.Visibility.NOT_VISIBLE
    }
  }

  /**
   * Declaration order matters here: createClassEditorField reads visibilityChecker,
   * pojoBeanDecorator and project, so those properties must be initialized above this one.
   */
  val editorTextField: EditorTextField = createClassEditorField(directory).apply {
    document.addDocumentListener(object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) {
        // Listeners take no arguments and must read text themselves. They also fire for
        // programmatic edits such as setPojoBean or a popup choice.
        itemListeners.forEach {
          it()
        }
      }
    })
  }
  private val classBrowseBtn: JButton = FixedSizeButton(editorTextField).apply {
    icon = AllIcons.General.Ellipsis
    toolTipText = JpaModelBundle.message("choose.class")
    addActionListener {
      showClassBrowseDialog()
    }
  }

  init {
    val panel = BorderLayoutPanel().apply {
      addToCenter(editorTextField)
      addToRight(classBrowseBtn)
      border = JBUI.Borders.empty()
    }
    addToCenter(panel)
    // The hint label is added only when the decorator supplies a non-null tooltip.
    fieldHelpTooltip?.let {
      val component = JBLabel(it, UIUtil.ComponentStyle.SMALL, UIUtil.FontColor.BRIGHTER)
      component.border = JBUI.Borders.emptyLeft(10)
      addToBottom(component)
    }
    border = JBUI.Borders.empty()
  }

  private fun isVisiblePojoClass(declaration: PsiClass) = PojoBeanUtils.isPojo(declaration)

  private fun showClassBrowseDialog() {
    MyClassBrowser().actionPerformed(null)
  }

  private val fieldHelpTooltip: @Nls String? get() = pojoBeanDecorator.fieldHelpTooltip

  /**
   * Swing does not pass the enabled state down to children, so the field and the button are set
   * explicitly.
   */
  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    editorTextField.isEnabled = enabled
    classBrowseBtn.isEnabled = enabled
  }

  /**
   * Null clears the field, and either way the item listeners fire.
   */
  fun setPojoBean(fqn: String?) {
    editorTextField.text = fqn ?: ""
  }

  val pojoBean: PojoBean? get() {
    return pojoPsiClass?.let {
      PojoBeanFactory.getBean(it)
    }
  }

  /**
   * The text is looked up as a fully qualified name in the project-wide scope, libraries included,
   * which is wider than the package scope MyClassBrowser uses. Blank or unresolvable text gives
   * null.
   */
  val pojoPsiClass: PsiClass? get() {
    val classFqn = editorTextField.text
    if (classFqn.isNullOrBlank()) {
      return null
    }
    return JavaPsiFacade.getInstance(project).findClass(classFqn, GlobalSearchScope.allScope(project))
  }

  val text: String get() = editorTextField.text

  fun addItemListener(listener: () -> Unit) {
    itemListeners.add(listener)
  }

  private fun createClassEditorField(directory: PsiDirectory): EditorTextField {
    // The default project has no real module context, so it gets a plain field with no completion,
    // dropdown or shortcut.
    return if (project.isDefault) {
      EditorTextField()
    }
    else {
      val pkg = JavaDirectoryService.getInstance().getPackage(directory)
      val factory = JavaCodeFragmentFactory.getInstance(project)
      // The empty reference fragment is created with the directory's package as its context and
      // with classes accepted, so completion offers class names checked by visibilityChecker.
      val fragment = factory.createReferenceCodeFragment("", pkg, true, true)
      fragment.setVisibilityChecker(visibilityChecker)
      val document = PsiDocumentManager.getInstance(project).getDocument(fragment)
      val field = EditorTextField(document, project, JavaFileType.INSTANCE)

      val pojoChooserActionListener = createPojoChooserActionListener()
      pojoChooserActionListener.setTextAccessor(field)
      // The arrow extension opens the candidate popup only while the field is enabled.
      field.addSettingsProvider { editor ->
        val extension = ExtendableTextComponent.Extension.create(
          AllIcons.General.ArrowDown, AllIcons.General.ArrowDown,
          ComponentWithBrowseButton.getTooltip()) {
          if (field.isEnabled) {
            pojoChooserActionListener.actionPerformed(null)
          }
        }
        ExtendableEditorSupport.setupExtension(editor, field.background, extension)
      }
      // Shift+Enter opens the same candidate popup as the arrow icon.
      ActionUtils.addShortcutToNotifyListeners(field, arrayOf<ActionListener>(pojoChooserActionListener), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK))
      field
    }
  }

  inner class MyClassBrowser : ClassBrowser<EditorTextField>(project, JpaModelBundle.message("choose.class")) {
    val searchScope: GlobalSearchScope

    init {
      val pkg = JavaDirectoryService.getInstance().getPackage(directory)
      // Falls back to the whole project scope when the directory has no package.
      searchScope = pkg?.resolveScope
                    ?: GlobalSearchScope.allScope(project)
      setTextAccessor(editorTextField)
    }

    override fun getFilter(): ClassFilter.ClassFilterWithScope {
      return object : ClassFilter.ClassFilterWithScope {
        override fun isAccepted(aClass: PsiClass): Boolean {
          // The POJO check is reused with a null place, which the checker ignores.
          return visibilityChecker.isDeclarationVisible(aClass, null) == JavaCodeFragment.VisibilityChecker.Visibility.VISIBLE
        }

        override fun getScope(): GlobalSearchScope {
          return searchScope
        }
      }
    }

    override fun findClass(className: String?) = className?.let { JavaPsiFacade.getInstance(project).findClass(it, searchScope) }

    /**
     * The chooser starts with the currently resolved class selected, or none when the text doesn't
     * resolve.
     */
    override fun createClassChooser(classFilter: ClassFilter.ClassFilterWithScope?): TreeClassChooser =
      TreeJavaClassChooserDialog(JpaModelBundle.message("choose.class"), project,
                                 searchScope, classFilter, null, pojoPsiClass, false)
  }

  val pojoCandidateGroups: Map<String, List<PsiClass>>
    get() = pojoBeanDecorator.getPojoCandidateGroups()

  /**
   * The dialog path is unused because actionPerformed is overridden to show a popup, so showDialog
   * returns null.
   */
  private fun createPojoChooserActionListener(): BrowseModuleValueActionListener<*> {
    return object : BrowseModuleValueActionListener<EditorTextField>(project) {
      override fun getText() = editorTextField.text

      override fun showDialog(): String? {
        return null
      }

      override fun actionPerformed(e: ActionEvent?) {
        val pojoCandidates = pojoCandidateGroups
        val popupValues = mutableListOf<Any>()
        // With one group the popup lists only sorted classes. With several, each group name comes
        // before its classes, e.g. {"A": [y, x], "B": [z]} becomes ["A", x, y, "B", z], and the
        // renderer draws the names as separators.
        if (pojoCandidates.size == 1) {
          popupValues.addAll(pojoCandidates.values.first().sortPojoClasses())
        }
        else {
          pojoCandidates.forEach { (t, u) ->
            popupValues.add(t)
            popupValues.addAll(u.sortPojoClasses())
          }
        }

        // The chosen-item callback needs the popup, which does not exist until createPopup
        // returns, so it is passed through a Ref set afterwards.
        val popupRef = Ref<JBPopup>()
        val popup = JBPopupFactory.getInstance().createPopupChooserBuilder(popupValues)
          .setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
          .setNamerForFiltering { item -> ((item as? PsiTargetNavigator<*>)?.supplier?.get()?.firstOrNull() as? PsiClass)?.name ?: "" }
          .setRenderer(PojoClassRenderer(project))
          .setCloseOnEnter(false)
          .setItemChosenCallback { selectedValue ->
            if (selectedValue is PsiTargetNavigator<*>) {
              // Only navigator items close the popup. Choosing a group caption does nothing, which
              // is why close-on-Enter is turned off.
              popupRef.get().closeOk(null)
              // Writes the qualified name, which fires the item listeners, or an empty string if
              // the navigator has no class.
              editorTextField.text = selectedValue.supplier.get().firstOrNull()?.let { it as? PsiClass }?.qualifiedName ?: ""
            }
          }
          .setMinSize(Dimension(editorTextField.width, -1))
          .createPopup()
        popupRef.set(popup)
        popup.showUnderneathOf(editorTextField)
      }
    }
  }

  /**
   * Writable classes sort first because false sorts before true, then by name; e.g. read-only "A"
   * and writable "Z" give Z, A. Each class is wrapped in its own navigator.
   */
  internal fun List<PsiClass>.sortPojoClasses(): List<PsiTargetNavigator<PsiClass>> {
    return this
      .sortedWith(compareBy<PsiClass> { !it.isWritable }.thenBy { it.name })
      .map { PsiTargetNavigator<PsiClass>(listOf(it)) }
  }

  class PojoClassRenderer(val project: Project) : ColoredListCellRenderer<Any>() {
    private val colorManager = FileColorManager.getInstance(project)

    override fun getListCellRendererComponent(list: JList<out Any>?, @NlsSafe value: Any?, index: Int, selected: Boolean, hasFocus: Boolean): Component {
      // Group captions are Strings and render as separators instead of list cells.
      return when(value) {
        is String -> SeparatorWithText().apply { caption = value }
        is PsiTargetNavigator<*> -> {
          // Unwraps the navigator so customizeCellRenderer receives the PsiClass itself.
          super.getListCellRendererComponent(list, value.supplier.get().firstOrNull() as? PsiClass, index, selected, hasFocus)
        }
        else -> super.getListCellRendererComponent(list, value, index, selected, hasFocus)
      }
    }

    override fun customizeCellRenderer(list: JList<out Any>, value: Any?, index: Int, selected: Boolean, hasFocus: Boolean) {
      // Values that are not classes render as an empty cell.
      if (value !is PsiClass) return

      if (EntityUtil.isEntity(value)) {
        // Entities get the JPA entity icon, falling back to the class icon with read status; Mongo
        // documents get the MongoDB icon; other classes keep the default.
        icon = JpaUiUtil.getIconForEntity(value) ?: value.getIcon(Iconable.ICON_FLAG_READ_STATUS)
      }
      else if (PojoBeanUtils.isMongoDocument(value)) {
        icon = AllIcons.Providers.MongoDB
      }
      val name = value.name ?: ""
      append(name)
      // The package name follows the simple name in gray.
      append(" " + ClassUtil.extractPackageName(value.qualifiedName), SimpleTextAttributes.GRAY_ATTRIBUTES)
      // Read-only classes, such as library classes, get a yellow background unless the row is
      // selected.
      if (!selected && !value.isWritable) {
        background = colorManager.getColor("Yellow")
      }
    }
  }
}
