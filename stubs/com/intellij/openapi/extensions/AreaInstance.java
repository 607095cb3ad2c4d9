// Stand-in for the IntelliJ Platform's AreaInstance: a holder of extensions (the application or a project).
package com.intellij.openapi.extensions;

public interface AreaInstance {
}
