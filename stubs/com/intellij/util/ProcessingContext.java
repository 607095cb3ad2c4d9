// Stand-in for the IntelliJ Platform's ProcessingContext: what a pattern match hands on to the
// provider that follows it; nothing is handed on here.
package com.intellij.util;

public class ProcessingContext {
}
