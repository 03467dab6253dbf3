/*
 * Empty base class whose only effect is to make any subclass Serializable.
 */
package com.pq.framework.dao.model;

import java.io.Serializable;

public class BaseObject implements Serializable {
}
