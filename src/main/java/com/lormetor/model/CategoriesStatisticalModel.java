/*
 * Empty Serializable class with no fields, methods or behavior.
 */
package com.lormetor.model;

import java.io.Serializable;

public class CategoriesStatisticalModel implements Serializable{
}
