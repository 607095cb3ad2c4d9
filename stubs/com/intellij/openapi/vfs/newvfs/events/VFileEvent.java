// Stand-in for the IntelliJ Platform's VFileEvent: a change to a file (the host sends none).
package com.intellij.openapi.vfs.newvfs.events;

public abstract class VFileEvent {
}
