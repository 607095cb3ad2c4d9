// Stand-in for the IntelliJ Platform's FileBasedIndexExtension: an index of the plug-in
// (registered as <fileBasedIndex implementation=.../>), run by FileBasedIndex over the project's files.
package com.intellij.util.indexing;

import com.intellij.util.io.KeyDescriptor;

import org.jetbrains.annotations.NotNull;

public abstract class FileBasedIndexExtension<K, V> {
  public abstract @NotNull ID<K, V> getName();

  public abstract @NotNull DataIndexer<K, V, FileContent> getIndexer();

  public abstract @NotNull KeyDescriptor<K> getKeyDescriptor();

  /** A different version means the stored data is stale; the host keeps its data in memory only. */
  public abstract int getVersion();

  public abstract @NotNull FileBasedIndex.InputFilter getInputFilter();

  public abstract boolean dependsOnFileContent();
}
