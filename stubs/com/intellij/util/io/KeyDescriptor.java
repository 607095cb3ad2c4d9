// Stand-in for the IntelliJ Platform's KeyDescriptor: how the keys of an index are written and read.
package com.intellij.util.io;

public interface KeyDescriptor<T> extends DataExternalizer<T> {
}
