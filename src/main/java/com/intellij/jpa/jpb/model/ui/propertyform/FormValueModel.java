package com.intellij.jpa.jpb.model.ui.propertyform;

import com.intellij.jpa.jpb.model.ui.validation.ValueModelValidator;
import com.intellij.openapi.ui.ValidationInfo;
import com.jgoodies.binding.value.AbstractValueModel;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The value of one property of a form's bean. Reads and writes go straight to the bean's property
 * (its getter and setter); a property the bean does not have is kept here. Each change is
 * announced both as "value" and under the property's own name, and the validators added to the
 * model check its current value.
 */
public class FormValueModel extends AbstractValueModel {
  private final Object bean;
  private final String propertyId;
  private final @Nullable PropertyDescriptor descriptor;
  private final List<ValueModelValidator> validators = new ArrayList<>();
  private Object localValue;
  private boolean localWritten;

  public FormValueModel(@NotNull Object bean, @NotNull String propertyId) {
    this.bean = bean;
    this.propertyId = propertyId;
    this.descriptor = findDescriptor(bean.getClass(), propertyId);
  }

  private static @Nullable PropertyDescriptor findDescriptor(Class<?> beanClass, String propertyId) {
    try {
      BeanInfo info = Introspector.getBeanInfo(beanClass);
      for (PropertyDescriptor d : info.getPropertyDescriptors()) {
        if (d.getName().equals(propertyId) && d.getReadMethod() != null) return d;
      }
    }
    catch (IntrospectionException ignored) {
    }
    return null;
  }

  public @NotNull String getPropertyId() {
    return propertyId;
  }

  @Override
  public Object getValue() {
    if (descriptor == null || localWritten) return localValue;
    try {
      return descriptor.getReadMethod().invoke(bean);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot read property '" + propertyId + "'", e);
    }
  }

  @Override
  public void setValue(Object newValue) {
    Object oldValue = getValue();
    Method writer = descriptor != null ? descriptor.getWriteMethod() : null;
    if (descriptor == null || writer == null) {
      localValue = newValue;
      localWritten = true;
    }
    else {
      try {
        writer.invoke(bean, convert(newValue, writer.getParameterTypes()[0]));
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot write property '" + propertyId + "'", e);
      }
    }
    Object value = getValue();
    if (java.util.Objects.equals(oldValue, value)) return;
    fireValueChange(oldValue, value);
    firePropertyChange(propertyId, oldValue, value);
  }

  /** Null becomes the default of a primitive; text becomes a number where the property is one. */
  private static Object convert(Object value, Class<?> type) {
    if (value == null) {
      if (type == boolean.class) return false;
      if (type == int.class) return 0;
      if (type == long.class) return 0L;
      return null;
    }
    if (value instanceof String text && (type == Integer.class || type == int.class)) {
      try {
        return Integer.valueOf(text.trim());
      }
      catch (NumberFormatException e) {
        return type == int.class ? 0 : null;
      }
    }
    if (value instanceof Number number && type == String.class) return String.valueOf(number);
    return value;
  }

  /** Announces the current value as a change from null, so listeners align with it. */
  public void initialPropertyChange() {
    Object value = getValue();
    fireValueChange(null, value);
    firePropertyChange(propertyId, null, value);
  }

  public void addModelValueChangeListener(@NotNull PropertyChangeListener listener) {
    addValueChangeListener(listener);
  }

  public void addValidator(@NotNull ValueModelValidator validator) {
    validators.add(validator);
  }

  /** The first problem the validators find with the current value, or null. */
  public @Nullable ValidationInfo validate() {
    Object value = getValue();
    for (ValueModelValidator validator : validators) {
      ValidationInfo info = validator.validate(value);
      if (info != null) return info;
    }
    return null;
  }
}
