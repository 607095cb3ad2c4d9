// Stand-in for the IntelliJ Platform's DomManager: a file whose root tag is named as the DOM interface (decapitalized)
// gets a DOM view. DOM elements are proxies over the tags: @Attribute getters read the attribute, @SubTagList getters
// the sub-tags of that name (as elements of the list's type), getXmlTag the tag.
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DomManager {
  private static final DomManager INSTANCE = new DomManager();

  public static @NotNull DomManager getDomManager(@NotNull Project project) {
    return INSTANCE;
  }

  public <T extends DomElement> @Nullable DomFileElement<T> getFileElement(@NotNull XmlFile file, @NotNull Class<T> domClass) {
    XmlTag root = file instanceof XmlFileImpl xmlFile ? xmlFile.getRootTag() : null;
    if (root == null || !root.getLocalName().equals(Introspector.decapitalize(domClass.getSimpleName()))) return null;
    return new DomFileElement<>(file, element(domClass, root));
  }

  private static <T> T element(Class<T> domClass, XmlTag tag) {
    return domClass.cast(Proxy.newProxyInstance(domClass.getClassLoader(), new Class<?>[]{domClass}, (proxy, method, args) -> {
      switch (method.getName()) {
        case "getXmlTag": return tag.isValid() ? tag : null;
        case "equals": return proxy == args[0];
        case "hashCode": return System.identityHashCode(proxy);
        case "toString": return "DomElement:" + tag.getName();
        default: return read(method, tag);
      }
    }));
  }

  private static Object read(Method method, XmlTag tag) {
    Attribute attribute = method.getAnnotation(Attribute.class);
    if (attribute != null) return new GenericAttributeValue<String>() {
      @Override
      public String getValue() {
        return tag.getAttributeValue(attribute.value());
      }

      @Override
      public String toString() {
        return getValue();
      }
    };
    SubTagList list = method.getAnnotation(SubTagList.class);
    if (list != null) {
      Class<?> type = (Class<?>)((ParameterizedType)method.getGenericReturnType()).getActualTypeArguments()[0];
      return Arrays.stream(tag.getChildren()).map(XmlTag.class::cast)
        .filter(child -> child.getLocalName().equals(list.value())).map(child -> element(type, child)).toList();
    }
    throw new UnsupportedOperationException(method.toString());
  }
}
