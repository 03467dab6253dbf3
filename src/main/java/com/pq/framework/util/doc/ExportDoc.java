/*
 * Declares an empty public class in the doc utility package, with no fields or methods.
 */
package com.pq.framework.util.doc;

public class ExportDoc {
}
