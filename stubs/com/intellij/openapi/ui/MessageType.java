// Stand-in for the IntelliJ Platform's MessageType: the kind of a message (information, warning, error).
package com.intellij.openapi.ui;

public final class MessageType {
  public static final MessageType INFO = new MessageType("Info");
  public static final MessageType WARNING = new MessageType("Warning");
  public static final MessageType ERROR = new MessageType("Error");

  private final String myName;

  private MessageType(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
