// Stand-in for the IntelliJ Platform's XmlAttributeDescriptorImpl: an attribute declared in an XSD
// (<xsd:attribute name=".." type=".." use=".." default="..">).
package com.intellij.xml.impl.schema;

import com.intellij.xml.XmlAttributeDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XmlAttributeDescriptorImpl implements XmlAttributeDescriptor {
  private final String name;
  private final String type;
  private final boolean required;
  private final String defaultValue;
  private final String[] enumeratedValues;

  public XmlAttributeDescriptorImpl(String name, String type, boolean required, String defaultValue, String[] enumeratedValues) {
    this.name = name;
    this.type = type;
    this.required = required;
    this.defaultValue = defaultValue;
    this.enumeratedValues = enumeratedValues;
  }

  @Override
  public @NotNull String getName() {
    return name;
  }

  /** The type as written in the schema, e.g. xsd:string or booleanExp. */
  public @Nullable String getType() {
    return type;
  }

  public boolean isRequired() {
    return required;
  }

  public @Nullable String getDefaultValue() {
    return defaultValue;
  }

  public boolean isEnumerated() {
    return enumeratedValues != null;
  }

  public String @Nullable [] getEnumeratedValues() {
    return enumeratedValues;
  }
}
