/*
 * Holds an optional protocol, host and port next to the base constraint's data. copyFrom copies
 * the base state first, then these three fields, but only when the source is a UrlConstraint; from
 * any other constraint type they keep their current values.
 */
package com.intellij.jpa.jpb.model.model.constraint.hibernate;

import com.intellij.jpa.jpb.model.model.constraint.Constraint;

/**
 * Hibernate Validator @URL: the accepted protocol, host and port.
 */
public class UrlConstraint extends Constraint {
  private String protocol;
  private String host;
  /**
   * Boxed Integer, so the port can be null like the two strings.
   */
  private Integer port;

  public UrlConstraint(String name) {
    super(name);
  }

  public String getProtocol() {
    return protocol;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public Integer getPort() {
    return port;
  }

  public void setPort(Integer port) {
    this.port = port;
  }

  @Override
  public void copyFrom(Constraint other) {
    super.copyFrom(other);
    if (other instanceof UrlConstraint) {
      UrlConstraint source = (UrlConstraint)other;
      protocol = source.protocol;
      host = source.host;
      port = source.port;
    }
  }
}
