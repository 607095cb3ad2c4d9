// Stand-in for the IntelliJ Platform's LafManagerListener: told on the message bus when the look and feel changes.
package com.intellij.ide.ui;

import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

public interface LafManagerListener {
  Topic<LafManagerListener> TOPIC = Topic.create("LookAndFeel", LafManagerListener.class);

  void lookAndFeelChanged(@NotNull LafManager source);
}
