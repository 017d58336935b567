/*
 * Declares the numeric type codes 1 to 5 that every card or task question reports through getType.
 */
package com.iflytek.eclass.databody;

public interface CardBaseQuestionData {

    public static final int CHOICE = 1;
    public static final int MULTICHOICE = 2;
    public static final int JUDGMENT = 3;
    public static final int SUBJECTIVE = 4;
    public static final int COMPLEX = 5;


    int getType();

}
