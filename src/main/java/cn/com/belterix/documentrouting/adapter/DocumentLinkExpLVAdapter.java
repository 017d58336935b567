/*
 * Declares an adapter class with no fields or methods.
 */
package cn.com.belterix.documentrouting.adapter;

public class DocumentLinkExpLVAdapter {}
