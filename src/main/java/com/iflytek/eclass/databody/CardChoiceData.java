/*
 * Models a single-choice card as two parallel lists of ten booleans, one slot per option letter A
 * to J, holding the student's picks and the correct picks. convertKeys turns letter keys into such
 * a list. getStudentAnswerStrList and getCorrectAnwserString turn a list back into letters, and
 * getCheckResult compares the two lists slot by slot. isCorrect reads the stored checkResult field
 * instead of recomputing it, so that field must be set first, for example from getCheckResult.
 */
package com.iflytek.eclass.databody;

import java.util.ArrayList;
import java.util.List;

public class CardChoiceData implements CardBaseQuestionData{
    /**
     * Position i in either answer list stands for OPTION[i], so a card holds at most ten options.
     */
    private static final String []OPTION = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
    public int optionNum = 4;
    public int checkResult = 0;//1-正确 2-错误
    public ArrayList<Boolean> studentAnwserList = new ArrayList<Boolean>(CardChoiceData.OPTION.length);
    public ArrayList<Boolean> correctAnwserList = new ArrayList<Boolean>(CardChoiceData.OPTION.length);

    /**
     * Fills both lists with ten false entries, so a lookup by option position never goes out of
     * range.
     */
    public CardChoiceData() {
        for (int i = 0; i < CardChoiceData.OPTION.length; ++i) {
            this.studentAnwserList.add(false);
            this.correctAnwserList.add(false);
        }
    }

    /**
     * Appends the letter of each true slot to the fixed label; true slots 0 and 2 give the label
     * followed by "AC".
     */
    public String getCorrectAnwserString() {
        String str = "正确答案：";
        for (int i = 0; i < this.correctAnwserList.size(); ++i) {
            if (this.correctAnwserList.get(i)) {
                str += OPTION[i];
            }
        }
        return str;
    }
    public ArrayList<String> getStudentAnswerStrList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < this.studentAnwserList.size(); ++i) {
            if (this.studentAnwserList.get(i)) {
                list.add(CardChoiceData.OPTION[i]);
            }
        }
        return list;
    }

    /**
     * Builds a ten-slot list in which slot i is true when any key equals OPTION[i]; keys ["C","A"]
     * set slots 0 and 2. Null or empty keys leave every slot false, letters outside A to J are
     * ignored, and a repeated key changes nothing.
     */
    public static ArrayList<Boolean> convertKeys(List<String> keys) {
        ArrayList<Boolean> boolList = new ArrayList<>();
        for (int i = 0; i < CardChoiceData.OPTION.length; ++i) {
            boolean r = false;
            if (null != keys && keys.size() > 0) {
                for (int j = 0; j < keys.size(); ++j) {
                    if (CardChoiceData.OPTION[i].equals(keys.get(j))) {
                        r = true;
                        break;
                    }
                }
            }
            boolList.add(r);
        }

        return boolList;
    }

    //1-正确 2-错误
    public int getCheckResult() {
        // Returns 2 at the first slot where the lists differ, otherwise 1. If either list is not
        // exactly ten long, the comparison is skipped and 1 is returned.
        if ((this.studentAnwserList.size() == CardChoiceData.OPTION.length)
                && (this.correctAnwserList.size() == CardChoiceData.OPTION.length)) {
            int i;
            for (i = 0; i < this.studentAnwserList.size(); ++i) {
                if( this.studentAnwserList.get(i) != this.correctAnwserList.get(i))
                    return 2;
            }
            return 1;
        } else {
            return 1;
        }
    }

    public boolean isCorrect() {
        if(checkResult == 1)
            return true;
        return false;
    }

    /**
     * True as soon as any student slot is true; all ten false means unanswered.
     */
    public boolean isAnswered() {
        int i;
        for (i=0; i< studentAnwserList.size(); i++) {
            if (studentAnwserList.get(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getType() {
        return CHOICE;
    }

}
