// Stand-in for the IntelliJ Platform's FileCopyPasteUtil: the files carried by a transferable.
package com.intellij.ide.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Only Java's file-list flavor is read here; the platform also accepts URI-list text.
 */
public final class FileCopyPasteUtil {
  private FileCopyPasteUtil() {
  }

  @SuppressWarnings("unchecked")
  public static @Nullable List<File> getFileList(Transferable transferable) {
    if (!transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) return null;
    try {
      return (List<File>)transferable.getTransferData(DataFlavor.javaFileListFlavor);
    }
    catch (Exception e) {
      return null;
    }
  }
}
