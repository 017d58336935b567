package cn.com.belterix.change;

import java.io.Serializable;

/**
 * 口语评测结果
 */
public class EvaluateResultNew implements Serializable {

	private static final long serialVersionUID = 1L;
}
