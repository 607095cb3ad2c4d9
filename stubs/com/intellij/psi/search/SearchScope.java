// Stand-in for the IntelliJ Platform's SearchScope: where a search looks, either files of the
// project and its libraries (GlobalSearchScope) or given elements (LocalSearchScope).
package com.intellij.psi.search;

public abstract class SearchScope {
}
