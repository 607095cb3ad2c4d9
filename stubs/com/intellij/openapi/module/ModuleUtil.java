// Stand-in for the IntelliJ Platform's ModuleUtil: ModuleUtilCore under its longer-standing name.
package com.intellij.openapi.module;

public class ModuleUtil extends ModuleUtilCore {
}
