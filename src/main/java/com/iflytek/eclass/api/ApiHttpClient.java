/*
 * Declares ApiHttpClient, a class with no fields or methods.
 */
package com.iflytek.eclass.api;

public class ApiHttpClient {
	
}
