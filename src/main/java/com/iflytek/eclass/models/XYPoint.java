/*
 * A pair of public float coordinates, both 0 until assigned.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 这是一个可序列化的点，可以直接传递
 */
public class XYPoint implements Serializable {
	public float xPoint;
	public float yPoint;
}
