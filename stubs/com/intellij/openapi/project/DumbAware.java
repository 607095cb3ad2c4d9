// Stand-in for the IntelliJ Platform's DumbAware: marks what may run while indexes are being built.
package com.intellij.openapi.project;

public interface DumbAware {
}
