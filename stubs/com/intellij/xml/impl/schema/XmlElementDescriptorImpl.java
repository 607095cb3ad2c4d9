// Stand-in for the IntelliJ Platform's XmlElementDescriptorImpl: a global element of an XSD, or one declared inside its
// parent tag's element. The schema is the one the root tag's xsi:schemaLocation names, read from the classpath under
// its URL's host and path (liquibase-core ships its changelog schemas so). Attributes come from the element's own
// declarations and its attribute groups.
package com.intellij.xml.impl.schema;

import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XmlElementDescriptorImpl implements XmlElementDescriptor {
  private static final String XSD = "http://www.w3.org/2001/XMLSchema";
  private static final Map<String, Document> SCHEMAS = new ConcurrentHashMap<>();

  private final Document schema;
  private final Element element;

  private XmlElementDescriptorImpl(Document schema, Element element) {
    this.schema = schema;
    this.element = element;
  }

  /** The descriptor of the tag's global element in its file's schema, or null when there is none. */
  public static @Nullable XmlElementDescriptor forTag(XmlTag tag) {
    XmlTag root = tag;
    while (root.getParentTag() != null) root = root.getParentTag();
    String location = root.getAttributeValue("xsi:schemaLocation");
    if (location == null) return null;
    String[] parts = location.trim().split("\\s+");
    // This stub looks up only the last URL in xsi:schemaLocation, and only on the classpath; the
    // IDE resolves schema locations through its external resource registry.
    Document schema = load(parts[parts.length - 1]);
    if (schema == null) return null;
    Element element = global(schema, "element", tag.getLocalName());
    if (element == null && tag.getParentTag() != null && forTag(tag.getParentTag()) instanceof XmlElementDescriptorImpl parent) {
      element = local(parent.element, tag.getLocalName());
    }
    return element == null ? null : new XmlElementDescriptorImpl(schema, element);
  }

  private static @Nullable Document load(String url) {
    String resource = url.replaceFirst("^https?://", "");
    return SCHEMAS.computeIfAbsent(resource, r -> {
      try (InputStream in = XmlElementDescriptorImpl.class.getClassLoader().getResourceAsStream(r)) {
        if (in == null) return null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in);
      }
      catch (Exception e) {
        return null;
      }
    });
  }

  private static @Nullable Element global(Document schema, String kind, String name) {
    for (Node n = schema.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element e && XSD.equals(e.getNamespaceURI()) && kind.equals(e.getLocalName()) && name.equals(e.getAttribute("name"))) {
        return e;
      }
    }
    return null;
  }

  /** An element declared inside the parent's declaration (as changeSet is inside databaseChangeLog). */
  private static @Nullable Element local(Element parent, String name) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element e) || !XSD.equals(e.getNamespaceURI())) continue;
      if ("element".equals(e.getLocalName()) && name.equals(e.getAttribute("name"))) return e;
      Element found = "element".equals(e.getLocalName()) ? null : local(e, name);
      if (found != null) return found;
    }
    return null;
  }

  @Override
  public XmlAttributeDescriptor[] getAttributesDescriptors(XmlTag context) {
    List<XmlAttributeDescriptor> result = new ArrayList<>();
    collect(element, result);
    return result.toArray(new XmlAttributeDescriptor[0]);
  }

  /**
   * This stub reads only the declarations nested in the element. It does not follow a named type
   * in the element's type attribute, an extension's base or an attribute given by ref, while the
   * platform's schema descriptors resolve all three.
   */
  private void collect(Element parent, List<XmlAttributeDescriptor> result) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element e) || !XSD.equals(e.getNamespaceURI())) continue;
      switch (e.getLocalName()) {
        case "attribute" -> {
          if (!e.getAttribute("name").isEmpty()) result.add(attribute(e));
        }
        case "attributeGroup" -> {
          Element group = global(schema, "attributeGroup", e.getAttribute("ref"));
          if (group != null) collect(group, result);
        }
        case "element", "sequence", "choice", "all", "annotation" -> { }
        default -> collect(e, result);
      }
    }
  }

  private XmlAttributeDescriptorImpl attribute(Element e) {
    String type = e.getAttribute("type");
    Element simpleType = type.isEmpty() ? child(e, "simpleType") : global(schema, "simpleType", type);
    String[] values = null;
    Element restriction = simpleType == null ? null : child(simpleType, "restriction");
    if (restriction != null) {
      List<String> enumeration = new ArrayList<>();
      for (Node n = restriction.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element v && "enumeration".equals(v.getLocalName())) enumeration.add(v.getAttribute("value"));
      }
      if (!enumeration.isEmpty()) values = enumeration.toArray(new String[0]);
    }
    String defaultValue = e.hasAttribute("default") ? e.getAttribute("default") : null;
    return new XmlAttributeDescriptorImpl(e.getAttribute("name"), type.isEmpty() ? null : type, "required".equals(e.getAttribute("use")),
                                          defaultValue, values);
  }

  private static @Nullable Element child(Element parent, String localName) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element e && XSD.equals(e.getNamespaceURI()) && localName.equals(e.getLocalName())) return e;
    }
    return null;
  }
}
