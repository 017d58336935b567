/*
 * Shared public fields for library task questions. Subclasses supply getType, and the last three
 * fields carry extra flags and a count for compound questions.
 */
package com.iflytek.eclass.databody;

import java.io.Serializable;

public abstract class LibTaskBaseData implements CardBaseQuestionData, Serializable {
    public String id;
	public String content;
	public String mTaskAnalysis;
	public String mKnowledgePoint;
	public int mIndex;
	public int type;
	
	/* 复合题特殊处理 */
	public boolean isSubjectiveQuestion = false;
	public boolean containsSubQuestion = false;
    public int subQuestionCount = 0;
    
}
