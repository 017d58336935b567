/*
 * Declares an empty public class with no fields or methods.
 */
package com.iflytek.clouddisk;

public class Varb {
}
