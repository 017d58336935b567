/*
 * Serializable type with no fields or behavior of its own.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

public class DocumentRoutingAgentBean implements Serializable{
}
