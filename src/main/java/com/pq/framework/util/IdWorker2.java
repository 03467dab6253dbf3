/*
 * Declares an empty IdWorker2 class in the util package.
 */
package com.pq.framework.util;

public class IdWorker2 {

}
