// Stand-in for the IntelliJ Platform's SimpleTransferable: a transferable of one object under one flavor.
package com.intellij.designer.clipboard;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class SimpleTransferable implements Transferable {
  private final Object data;
  private final DataFlavor flavor;

  public SimpleTransferable(Object data, DataFlavor flavor) {
    this.data = data;
    this.flavor = flavor;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[]{flavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return this.flavor.equals(flavor);
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
    return data;
  }
}
