/*
 * Names three selection kinds: VOLUMN, GRADE and VERSION.
 */
package com.iflytek.eclass.utilities;

public enum SelectEnum {
    VOLUMN,
    GRADE,
    /**
     * 版本
     */
    VERSION,
}
