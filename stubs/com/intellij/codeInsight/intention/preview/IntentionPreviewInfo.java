// Stand-in for the IntelliJ Platform's IntentionPreviewInfo: what the preview of an intention or fix shows.
// The host shows no previews; EMPTY says there is nothing to show.
package com.intellij.codeInsight.intention.preview;

public class IntentionPreviewInfo {
  public static final IntentionPreviewInfo EMPTY = new IntentionPreviewInfo();

  protected IntentionPreviewInfo() {
  }
}
