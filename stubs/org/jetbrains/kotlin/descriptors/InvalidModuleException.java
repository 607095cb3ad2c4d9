// Stand-in for the Kotlin plug-in's InvalidModuleException: a module descriptor used after it became invalid.
package org.jetbrains.kotlin.descriptors;

public class InvalidModuleException extends IllegalStateException {
  public InvalidModuleException(String message) {
    super(message);
  }
}
