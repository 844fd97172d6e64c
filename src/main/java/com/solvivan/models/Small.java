/*
 * Declares an empty serializable class with no fields or methods.
 */
package com.solvivan.models;

import java.io.Serializable;

public class Small implements Serializable {
}
