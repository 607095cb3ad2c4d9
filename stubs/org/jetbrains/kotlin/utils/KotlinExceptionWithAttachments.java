// Stand-in for the Kotlin plug-in's KotlinExceptionWithAttachments: an error raised by Kotlin analysis.
package org.jetbrains.kotlin.utils;

public class KotlinExceptionWithAttachments extends RuntimeException {
  public KotlinExceptionWithAttachments(String message) {
    super(message);
  }
}
