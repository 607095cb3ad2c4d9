package com.intellij.jpa.jpb.model.ui.ptable;

/**
 * An item that keeps no value of its own: it reads and writes its value straight from and to the
 * model, so the table resolves it again after each edit.
 */
public interface StatelessItem {
}
