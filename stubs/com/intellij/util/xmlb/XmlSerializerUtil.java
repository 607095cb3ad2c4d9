// Stand-in for the IntelliJ Platform's XmlSerializerUtil: copies a bean's public properties
// (getter/setter pairs and public fields) onto another bean of the same class.
package com.intellij.util.xmlb;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;

public final class XmlSerializerUtil {
  private XmlSerializerUtil() {
  }

  public static <T> void copyBean(@NotNull T from, @NotNull T to) {
    try {
      BeanInfo info = Introspector.getBeanInfo(from.getClass());
      // Only public getter/setter pairs and public fields are copied here; the platform's copy
      // also takes annotated private fields and skips @Transient properties.
      for (PropertyDescriptor property : info.getPropertyDescriptors()) {
        if (property.getReadMethod() != null && property.getWriteMethod() != null) {
          property.getWriteMethod().invoke(to, property.getReadMethod().invoke(from));
        }
      }
      for (Field field : from.getClass().getFields()) {
        int modifiers = field.getModifiers();
        if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) field.set(to, field.get(from));
      }
    }
    catch (ReflectiveOperationException | java.beans.IntrospectionException e) {
      throw new IllegalStateException("Cannot copy " + from.getClass().getName(), e);
    }
  }
}
