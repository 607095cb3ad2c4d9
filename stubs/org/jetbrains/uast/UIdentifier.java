// Stand-in for the IntelliJ Platform's UIdentifier: a name as written in the code.
package org.jetbrains.uast;

public interface UIdentifier extends UElement {
}
