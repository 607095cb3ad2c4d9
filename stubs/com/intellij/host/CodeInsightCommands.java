// Part of the stand-in host (no platform counterpart by this name): the launcher's code-insight commands.
// They run an inspection, an intention or a completion on a file and caret offset and save what changed
// (with a display, the editor shows meanwhile, and the dialogs and popups they show are ended by the user
// first); in the window, the "Code" menu shows the intentions and fixes at the caret and the inspection
// results of the selected file, and the editor shows the plug-in's editor headers.
//
//   --inspect ID|all [--fix NAME]   run inspections on --file; print problems; apply the named fix of the first problem offering it
//   --intention NAME                invoke the intention (or fix) with that text or class name at --file/--offset
//   --complete ITEM|-               complete at --file/--offset; print the items; choose ITEM ("-": only list)
//   --invocation N                  completion invocation count (2: the second stroke)
package com.intellij.host;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CodeInsightCommands {
  private CodeInsightCommands() {
  }

  /** Whether the options ask for a code-insight command. */
  public static boolean isRequested(@NotNull Map<String, String> options) {
    return options.containsKey("--inspect") || options.containsKey("--intention") || options.containsKey("--complete");
  }

  /** Runs the requested command on --file at --offset and saves; the exit code (0: done, 1: not available). */
  public static int run(@NotNull Project project, @NotNull Map<String, String> options) {
    VirtualFile virtualFile = options.containsKey("--file") ? project.getBaseDir().findFileByRelativePath(options.get("--file")) : null;
    if (virtualFile == null || virtualFile.isDirectory()) {
      System.err.println("--file must name a file of the project");
      return 2;
    }
    int offset = Integer.parseInt(options.getOrDefault("--offset", "0"));
    Editor editor = Launcher.openEditor(project, virtualFile, offset);
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    // With a display the editor shows in a window (the active one) while the command runs, so a popup shown at it is seen.
    JFrame frame = GraphicsEnvironment.isHeadless() ? null : new JFrame(virtualFile.getName());
    if (frame != null) {
      frame.add(editor.getComponent());
      frame.setSize(900, 600);
      frame.setVisible(true);
      finishOnEventThread(frame);
    }
    try {
      if (options.containsKey("--inspect")) return inspect(file, options.get("--inspect"), options.get("--fix"));
      if (options.containsKey("--intention")) return intention(editor, file, options.get("--intention"));
      return complete(editor, file, options.get("--complete"), Integer.parseInt(options.getOrDefault("--invocation", "1")));
    }
    finally {
      finishOnEventThread(frame);
      if (frame != null) frame.dispose();
      FileDocumentManager.getInstance().saveAllDocuments();
    }
  }

  /** Lets what the command posted to the event thread run, and the dialogs and popups it shows end (as the user ends them). */
  private static void finishOnEventThread(@Nullable Window editorWindow) {
    try {
      do {
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
      }
      while (Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() != null || MenuSelectionManager.defaultManager().getSelectedPath().length > 0
             || Arrays.stream(Window.getWindows()).anyMatch(window -> window != editorWindow && window.isShowing()));
    }
    catch (InterruptedException | InvocationTargetException e) {
      throw new IllegalStateException(e);
    }
  }

  private static int inspect(PsiFile file, String id, @Nullable String fixName) {
    List<CodeInsight.Problem> problems = CodeInsight.inspect(file, "all".equals(id) ? null : id);
    problems.forEach(problem -> System.out.println("Problem: " + problem));
    if (fixName == null) return 0;
    for (CodeInsight.Problem problem : problems) {
      LocalQuickFix fix = problem.findFix(fixName);
      if (fix != null) {
        CodeInsight.applyFix(problem, fix);
        System.out.println("Applied " + fix.getName());
        return 0;
      }
    }
    System.out.println("No problem offers the fix " + fixName);
    return 1;
  }

  private static int intention(Editor editor, PsiFile file, String name) {
    List<CodeInsight.CaretAction> actions = CodeInsight.actionsAt(editor, file);
    actions.forEach(action -> System.out.println("Available: " + action.text() + " (" + action.action().getClass().getName() + ")"));
    CodeInsight.CaretAction action = CodeInsight.findActionAt(editor, file, name);
    if (action == null) {
      System.out.println("Not available here: " + name);
      return 1;
    }
    action.invoke();
    System.out.println("Invoked " + action.text());
    return 0;
  }

  private static int complete(Editor editor, PsiFile file, String itemName, int invocationCount) {
    CodeInsight.Completion completion = CodeInsight.complete(editor, file, invocationCount);
    completion.items().forEach(item -> System.out.println("Item: " + CodeInsight.render(item)));
    if ("-".equals(itemName)) return 0;
    LookupElement item = completion.find(itemName);
    if (item == null) {
      System.out.println("No item " + itemName);
      return 1;
    }
    CodeInsight.choose(completion, item);
    System.out.println("Chose " + itemName);
    return 0;
  }

  /** The plug-in's editor headers (editor-notification panels) of a file editor, one under the other. */
  public static @NotNull JComponent headers(@NotNull Project project, @NotNull FileEditor fileEditor) {
    JPanel headers = new JPanel(new GridLayout(0, 1));
    VirtualFile file = fileEditor.getFile();
    if (file != null) CodeInsight.editorNotifications(project, file, fileEditor).forEach(headers::add);
    return headers;
  }

  /**
   * The window's "Code" menu: the intentions and fixes at the caret of the selected editor, and an
   * "Inspect File" item that lists the file's problems in the given list. After an action the refresh
   * runs (saving and showing what changed).
   */
  public static @NotNull JMenu menu(@NotNull Supplier<Editor> selectedEditor, @NotNull Project project,
                                    @NotNull DefaultListModel<String> problems, @NotNull Runnable refresh) {
    JMenu menu = new JMenu("Code");
    menu.addMenuListener(new MenuListener() {
      @Override
      public void menuSelected(MenuEvent e) {
        menu.removeAll();
        Editor editor = selectedEditor.get();
        PsiFile file = editor == null ? null : PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        JMenuItem inspect = new JMenuItem("Inspect File");
        inspect.setEnabled(file != null);
        inspect.addActionListener(click -> {
          problems.clear();
          CodeInsight.inspect(file).forEach(problem -> problems.addElement(problem.toString()));
          CodeInsight.annotate(file).forEach(annotation -> problems.addElement(annotation.toString()));
        });
        menu.add(inspect);
        menu.addSeparator();
        if (file == null) return;
        for (CodeInsight.CaretAction action : CodeInsight.actionsAt(editor, file)) {
          JMenuItem item = new JMenuItem(action.text());
          item.addActionListener(click -> {
            action.invoke();
            refresh.run();
          });
          menu.add(item);
        }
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
}
