/*
 * Declares an empty public class with no fields or methods.
 */
package com.iflytek.eclass.http;

public class HttpProxy {
}
