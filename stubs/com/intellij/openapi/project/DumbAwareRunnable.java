// Stand-in for the IntelliJ Platform's DumbAwareRunnable: a Runnable that may run while indexing.
package com.intellij.openapi.project;

public interface DumbAwareRunnable extends Runnable, DumbAware {
}
