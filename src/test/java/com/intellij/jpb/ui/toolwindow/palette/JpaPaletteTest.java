/*
 * Tests the Palette in the Designer tab through one Enter keystroke on a lifecycle callback item.
 * The public static helper paletteItems is shared with other tests. It opens the Designer content
 * and looks up its palette and item list. It then repeats caret moves and searches until the
 * wanted caption is listed, and selects that item. find is a depth-first component search used to
 * reach the ItemList inside the palette.
 */
package com.intellij.jpb.ui.toolwindow.palette;

import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.JpaDesignerPanel;
import com.intellij.jpb.ui.toolwindow.JpaToolWindowManager;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Palette in the Designer tab offers the items of the entity or repository under the caret;
 * Enter on an item inserts its code.
 */
public class JpaPaletteTest {
  /**
   * Sample project path of the Customer entity, used to open it and later to read it back from
   * disk.
   */
  private static final String CUSTOMER = "src/main/java/com/example/shop/Customer.java";

  @Test
  void enterOnALifecycleCallbackItemAddsTheCallbackToTheEntity() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(CUSTOMER);
    Editor editor = Launcher.openEditor(project, file, 0);
    // The caret is placed at the start of the name field declaration, and PrePersist is searched
    // for and selected.
    ItemList list = paletteItems(project, editor, editor.getDocument().getText().indexOf("private String name;"), "PrePersist");

    // Runs the Enter action registered on the list directly, with a synthetic event whose source
    // is the list.
    list.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))
      .actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "Enter"));

    // The result is read from disk, not from the editor.
    String text = Files.readString(Path.of(project.getBasePath(), CUSTOMER));
    // \s+ accepts any whitespace between the annotation and the method, so the check does not
    // depend on line breaks or indentation.
    assertTrue(Pattern.compile("@PrePersist\\s+public void prePersist\\(\\) \\{").matcher(text).find(), text);
  }

  /**
   * Shows the Designer tab, puts the caret at the offset, searches the palette and waits until it lists an item of the
   * caption; that item is selected in the returned list.
   */
  public static ItemList paletteItems(Project project, Editor editor, int offset, String caption) throws InterruptedException {
    // The tool window id comes from the message bundle.
    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(JpaBuddyBundle.message("JpaToolWindowManager.toolWindowId"));
    assertNotNull(toolWindow);
    toolWindow.show(null);
    // Takes the first Designer content, makes it the selected content, and gets the palette from
    // its JpaDesignerPanel.
    var designer = JpaToolWindowManager.Companion.getToolWindow(project).getDesignerContent().getFirst();
    toolWindow.getContentManager().setSelectedContent(designer);
    JpaPalette palette = ((JpaDesignerPanel)designer.getComponent()).getPalette();
    // Finds the first ItemList in the palette's component tree.
    ItemList list = find(palette, ItemList.class);
    List<String> captions = new ArrayList<>();
    // Tries up to 50 times with 100 ms pauses between tries, about five seconds in all. offset +
    // attempt % 2 alternates between the offset and the next character, so every try is a real
    // caret move.
    for (int attempt = 0; attempt < 50 && !captions.contains(caption); attempt++) {
      if (attempt > 0) Thread.sleep(100);
      editor.getCaretModel().moveToOffset(offset + attempt % 2);
      // The search and the caption scan are repeated on each try, because the list may not yet
      // show the items for the new caret position.
      palette.searchComponents(caption);
      captions.clear();
      for (int i = 0; i < list.getModel().getSize(); i++) captions.add(list.getModel().getElementAt(i).getCaption());
    }
    // If the caption never appeared, indexOf returns -1 and the assertion below fails with the
    // captions it did see.
    list.setSelectedIndex(captions.indexOf(caption));
    assertTrue(captions.contains(caption), captions.toString());
    return list;
  }

  /**
   * Searches depth-first: a container's direct children are checked in order, and each child that
   * is a container is searched before the next sibling. It returns the first match, or null.
   */
  private static <T> T find(Container root, Class<T> type) {
    for (Component child : root.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      if (child instanceof Container container) {
        T found = find(container, type);
        if (found != null) return found;
      }
    }
    return null;
  }
}
