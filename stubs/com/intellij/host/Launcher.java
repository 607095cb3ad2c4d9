// The stand-in host's start (no platform counterpart by this name). It loads the plug-in, opens the
// project folder named on the command line and runs its start-up activities. With a display it shows
// a window: the project's files, the editor of the selected file, the tool windows (one tab each),
// menus built from the plug-in's action groups and a Settings menu of its settings pages. Without one, or with --action, it runs one action by id on a
// file and caret offset, and saves what changed.
//
//   Launcher <project-folder> [--action ID] [--file PATH-IN-PROJECT] [--offset N]
//   (and the code-insight commands --inspect, --intention, --complete: see CodeInsightCommands)
package com.intellij.host;

import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.rename.RenameHandler;
import com.intellij.refactoring.rename.RenameHandlerRegistry;
import com.intellij.ui.PopupHandler;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;

public final class Launcher {
  public static final String PLACE = "MainMenu";

  private Launcher() {
  }

  public static void main(String[] args) throws Exception {
    if (args.length == 0) {
      System.err.println("usage: Launcher <project-folder> [--action ID] [--file PATH-IN-PROJECT] [--offset N]");
      System.exit(2);
    }
    Map<String, String> options = new java.util.HashMap<>();
    for (int i = 1; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
    Host host = Host.getInstance();
    Project project = host.openProject(Path.of(args[0]));
    System.out.println("Opened " + project.getBasePath() + "; start-up activities: " + host.getStartedActivities(project));
    String actionId = options.get("--action");
    if (CodeInsightCommands.isRequested(options)) {
      int code = CodeInsightCommands.run(project, options);
      host.closeProject(project);
      System.exit(code);
    }
    if (actionId == null && GraphicsEnvironment.isHeadless()) {
      System.out.println("Registered actions: " + ActionManager.getInstance().getActionIds());
      return;
    }
    if (actionId != null) {
      project.getMessageBus().connect().subscribe(Notifications.TOPIC, notification -> System.out.println(notification));
      VirtualFile file = options.containsKey("--file") ? project.getBaseDir().findFileByRelativePath(options.get("--file")) : null;
      int offset = Integer.parseInt(options.getOrDefault("--offset", "0"));
      boolean performed = runAction(project, actionId, file, offset);
      System.out.println(performed ? "Performed " + actionId : "Not available here: " + actionId);
      host.closeProject(project);
      System.exit(performed ? 0 : 1);
    }
    SwingUtilities.invokeLater(() -> new Window(project).setVisible(true));
  }

  /**
   * Runs a registered action as the user would from a menu: its update decides whether it is
   * available, then it is performed and what it changed is saved. A file (not a folder) is opened in
   * the editor area first, with the caret at the offset, and the action sees that editor. False when
   * the action is not available.
   */
  public static boolean runAction(Project project, String actionId, VirtualFile file, int offset) {
    AnAction action = ActionManager.getInstance().getAction(actionId);
    if (action == null) throw new IllegalArgumentException("No action registered as " + actionId);
    Editor editor = openEditor(project, file, offset);
    try {
      return perform(action, dataContext(project, file, editor));
    }
    finally {
      FileDocumentManager.getInstance().saveAllDocuments();
    }
  }

  /** Opens a file in the project's editor area, selected, with the caret at the offset; null for none or a folder. */
  public static Editor openEditor(Project project, VirtualFile file, int offset) {
    if (file == null || file.isDirectory()) return null;
    return FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, file, offset), true);
  }

  /**
   * What an action sees: the project, the file (and its PSI), and the editor when there is one. The
   * PSI element is, in an editor, the declaration whose name is at the caret or what the reference
   * at the caret resolves to; without an editor, the folder, or the one class of a Java file, or
   * the file.
   */
  static DataContext dataContext(Project project, VirtualFile file, Editor editor) {
    return dataId -> {
      if (dataId.equals(CommonDataKeys.PROJECT.getName())) return project;
      if (dataId.equals(CommonDataKeys.VIRTUAL_FILE.getName())) return file;
      if (dataId.equals(CommonDataKeys.VIRTUAL_FILE_ARRAY.getName())) return file == null ? null : new VirtualFile[]{file};
      if (dataId.equals(CommonDataKeys.EDITOR.getName())) return editor;
      if (dataId.equals(CommonDataKeys.PSI_FILE.getName())) {
        return file == null || file.isDirectory() ? null : PsiManager.getInstance(project).findFile(file);
      }
      if (dataId.equals(CommonDataKeys.PSI_ELEMENT.getName())) return psiElement(project, file, editor);
      return null;
    };
  }

  private static PsiElement psiElement(Project project, VirtualFile file, Editor editor) {
    if (file == null) return null;
    PsiManager psiManager = PsiManager.getInstance(project);
    if (file.isDirectory()) return psiManager.findDirectory(file);
    PsiFile psiFile = psiManager.findFile(file);
    if (psiFile == null) return null;
    if (editor == null) {
      PsiClass[] classes = psiFile instanceof PsiClassOwner owner ? owner.getClasses() : PsiClass.EMPTY_ARRAY;
      return classes.length == 1 ? classes[0] : psiFile;
    }
    PsiElement leaf = psiFile.findElementAt(editor.getCaretModel().getOffset());
    if (leaf == null) return null;
    PsiElement parent = leaf.getParent();
    if (parent instanceof PsiNameIdentifierOwner owner && owner.getNameIdentifier() == leaf) return parent;
    for (PsiElement element = leaf; element != null && !(element instanceof PsiFile); element = element.getParent()) {
      PsiReference reference = element.getReference();
      if (reference != null) return reference.resolve();
    }
    return null;
  }

  static boolean perform(AnAction action, DataContext context) {
    AnActionEvent event = AnActionEvent.createFromAnAction(action, PLACE, context);
    action.update(event);
    if (!event.getPresentation().isEnabledAndVisible()) return false;
    action.actionPerformed(event);
    return true;
  }

  /** The window of the start with a display. */
  private static final class Window extends JFrame {
    private final Project project;
    private final JPanel editorArea = new JPanel(new BorderLayout());
    private final JTree files;
    private final DefaultListModel<String> notifications = new DefaultListModel<>();
    private final DefaultListModel<String> problems = new DefaultListModel<>();
    private VirtualFile selected;

    Window(Project project) {
      super(project.getName() + " - stand-in host");
      this.project = project;
      setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      project.getMessageBus().connect().subscribe(Notifications.TOPIC,
        (Notification notification) -> notifications.addElement(notification.toString()));

      project.getMessageBus().connect().subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerListener() {
        @Override
        public void selectionChanged(@NotNull FileEditorManagerEvent event) {
          if (event.getNewFile() != null) selected = event.getNewFile();
          show(event.getNewEditor());
        }

        // A file's editor shows the editor popup group on a right click, at the editor popup's place.
        @Override
        public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
          for (FileEditor fileEditor : source.getEditors(file)) {
            if (fileEditor instanceof TextEditor textEditor) {
              PopupHandler.installPopupMenu(textEditor.getEditor().getContentComponent(), (ActionGroup)ActionManager.getInstance().getAction("EditorPopupMenu"), "EditorPopup");
              // Shift+F6 renames what is at the caret with the rename handler its data context finds.
              textEditor.getEditor().getContentComponent().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, InputEvent.SHIFT_DOWN_MASK), "rename");
              textEditor.getEditor().getContentComponent().getActionMap().put("rename", new AbstractAction() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent event) {
                  DataContext context = dataContext(project, file, textEditor.getEditor());
                  RenameHandler handler = RenameHandlerRegistry.getInstance().getRenameHandler(context);
                  if (handler != null) handler.invoke(project, textEditor.getEditor(), PsiManager.getInstance(project).findFile(file), context);
                  performAndRefresh(null);
                }
              });
            }
          }
        }
      });
      files = new JTree(new DefaultTreeModel(node(project.getBaseDir())));
      files.addTreeSelectionListener(event -> {
        Object node = ((DefaultMutableTreeNode)event.getPath().getLastPathComponent()).getUserObject();
        open(((FileNode)node).file);
      });
      JTabbedPane toolWindows = new JTabbedPane();
      toolWindows.addTab("Notifications", new JScrollPane(new JList<>(notifications)));
      toolWindows.addTab("Problems", new JScrollPane(new JList<>(problems)));
      // The window gives its project; only the file tree and the editor area give the selected file, editor and element.
      com.intellij.ide.DataManager.setFallbackProvider(dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null);
      for (ToolWindow toolWindow : ToolWindowManager.getInstance(project).getToolWindows()) {
        toolWindows.addTab(toolWindow.getStripeTitle(), toolWindow.getComponent());
        toolWindows.setEnabledAt(toolWindows.getTabCount() - 1, toolWindow.isAvailable());
      }
      // Choosing a tool window's tab shows the tool window, as a click on its stripe button does, and hides the
      // others, which share its place (so showing one of them again brings its tab forward).
      toolWindows.addChangeListener(event -> {
        for (ToolWindow toolWindow : ToolWindowManager.getInstance(project).getToolWindows()) {
          if (toolWindow.getComponent() != toolWindows.getSelectedComponent()) toolWindow.hide();
          else if (!toolWindow.isVisible()) toolWindow.show();
        }
      });
      Set<ToolWindow> shown = new HashSet<>();
      project.getMessageBus().connect().subscribe(ToolWindowManagerListener.TOPIC, new ToolWindowManagerListener() {
        @Override
        public void stateChanged(@NotNull ToolWindowManager manager) {
          for (ToolWindow toolWindow : manager.getToolWindows()) {
            int index = toolWindows.indexOfComponent(toolWindow.getComponent());
            if (index < 0) continue;
            toolWindows.setTitleAt(index, toolWindow.getStripeTitle());
            toolWindows.setEnabledAt(index, toolWindow.isAvailable());
            // A tab is chosen when its tool window is shown (not again while it stays shown); an unavailable one gives way.
            if (!toolWindow.isVisible() || !toolWindow.isAvailable()) shown.remove(toolWindow);
            else if (shown.add(toolWindow)) toolWindows.setSelectedIndex(index);
            if (!toolWindow.isAvailable() && toolWindows.getSelectedIndex() == index) toolWindows.setSelectedIndex(0);
          }
        }
      });
      final class FilesAndEditor extends JSplitPane implements DataProvider {
        FilesAndEditor() {
          super(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(files), editorArea);
        }

        @Override
        public Object getData(@NotNull String dataId) {
          return dataContext(project, selected, selectedEditor()).getData(dataId);
        }
      }
      JSplitPane main = new FilesAndEditor();
      main.setDividerLocation(260);
      JSplitPane all = new JSplitPane(JSplitPane.VERTICAL_SPLIT, main, toolWindows);
      all.setResizeWeight(0.75);
      getContentPane().add(all, BorderLayout.CENTER);
      setJMenuBar(menus());
      setSize(1100, 750);
    }

    private void open(VirtualFile file) {
      selected = file;
      if (!file.isDirectory()) FileEditorManager.getInstance(project).openFile(file, true);
    }

    /** Shows the selected file's editor, its text as the document has it now. */
    private void show(FileEditor fileEditor) {
      editorArea.removeAll();
      if (fileEditor instanceof TextEditor textEditor && textEditor.getEditor() instanceof EditorImpl editor) editor.sync();
      if (fileEditor != null) editorArea.add(fileEditor.getComponent(), BorderLayout.CENTER);
      if (fileEditor != null && fileEditor.getFile() != null) editorArea.add(CodeInsightCommands.headers(project, fileEditor), BorderLayout.NORTH);
      editorArea.revalidate();
      editorArea.repaint();
    }

    /** The editor of the selected file, when the selection in the tree is that file. */
    private Editor selectedEditor() {
      Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
      return editor != null && selected != null && selected.equals(editor.getVirtualFile()) ? editor : null;
    }

    /** Performs an action from a menu, then saves the documents and shows what changed. */
    private void performAndRefresh(AnAction action) {
      if (action != null) perform(action, dataContext(project, selected, selectedEditor()));
      FileDocumentManager.getInstance().saveAllDocuments();
      for (FileEditor fileEditor : FileEditorManager.getInstance(project).getAllEditors()) {
        if (fileEditor instanceof TextEditor textEditor && textEditor.getEditor() instanceof EditorImpl editor) editor.sync();
      }
      files.setModel(new DefaultTreeModel(node(project.getBaseDir())));
    }

    private JMenuBar menus() {
      ActionManager manager = ActionManager.getInstance();
      Set<AnAction> nested = new HashSet<>();
      for (String id : manager.getActionIds()) {
        if (manager.getAction(id) instanceof ActionGroup group) nested.addAll(java.util.List.of(group.getChildren(null)));
      }
      JMenuBar bar = new JMenuBar();
      for (String id : manager.getActionIds()) {
        // A group with no text is shown only inside its parent.
        if (manager.getAction(id) instanceof ActionGroup group && !nested.contains(group) && group.getTemplateText() != null) bar.add(menu(group));
      }
      bar.add(CodeInsightCommands.menu(this::selectedEditor, project, problems, () -> performAndRefresh(null)));
      bar.add(settingsMenu());
      return bar;
    }

    private JMenu menu(ActionGroup group) {
      JMenu menu = new JMenu(group.getTemplateText());
      menu.addMenuListener(new MenuListener() {
        @Override
        public void menuSelected(MenuEvent e) {
          menu.removeAll();
          addChildren(menu, group, dataContext(project, selected, selectedEditor()));
        }

        @Override
        public void menuDeselected(MenuEvent e) {
        }

        @Override
        public void menuCanceled(MenuEvent e) {
        }
      });
      return menu;
    }

    /** The group's children as menu items; a group with no text adds its children in line. */
    private void addChildren(JMenu menu, ActionGroup group, DataContext context) {
      for (AnAction child : group.getChildren(AnActionEvent.createFromAnAction(group, PLACE, context))) {
        if (child instanceof Separator) {
          menu.addSeparator();
        }
        else if (child instanceof ActionGroup childGroup) {
          if (childGroup.getTemplateText() == null) addChildren(menu, childGroup, context);
          else menu.add(menu(childGroup));
        }
        else {
          AnActionEvent event = AnActionEvent.createFromAnAction(child, PLACE, context);
          child.update(event);
          Presentation presentation = event.getPresentation();
          if (!presentation.isVisible()) continue;
          JMenuItem item = new JMenuItem(presentation.getText(), presentation.getIcon());
          item.setEnabled(presentation.isEnabled());
          item.addActionListener(click -> performAndRefresh(child));
          menu.add(item);
        }
      }
    }

    /** The registered settings pages that no other page holds; each opens in the settings dialog. */
    private JMenu settingsMenu() {
      JMenu menu = new JMenu("Settings");
      java.util.List<ShowSettingsUtil.Page> pages = ShowSettingsUtil.getInstance().getPages(project);
      Set<String> ids = new HashSet<>();
      for (ShowSettingsUtil.Page page : pages) ids.add(page.id());
      for (ShowSettingsUtil.Page page : pages) {
        if (!page.parentId().isEmpty() && ids.contains(page.parentId())) continue;
        JMenuItem item = new JMenuItem(page.displayName());
        item.addActionListener(click -> ShowSettingsUtil.getInstance().showSettingsDialog(project, page.displayName()));
        menu.add(item);
      }
      return menu;
    }

    private static DefaultMutableTreeNode node(VirtualFile file) {
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(new FileNode(file));
      for (VirtualFile child : file.getChildren()) node.add(node(child));
      return node;
    }
  }

  private record FileNode(VirtualFile file) {
    @Override
    public String toString() {
      return file.getName();
    }
  }
}
