// Stand-in for the IntelliJ Platform's ScalarIndexExtension: an index of keys only (no values).
package com.intellij.util.indexing;

public abstract class ScalarIndexExtension<K> extends FileBasedIndexExtension<K, Void> {
}
