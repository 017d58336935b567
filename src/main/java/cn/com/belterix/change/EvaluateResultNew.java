/*
 * Spoken-homework evaluation parsed from a record's info text. The outer object names the subject,
 * evalResult holds the overall scores, and detail holds per-word scores. Two score fields can hold
 * sentinel values in place of real scores, so callers must test them before showing or averaging.
 */
package cn.com.belterix.change;

import java.io.Serializable;
import java.util.List;

/**
 * 口语作业的评测结果（作业动态的 infoExt）
 */
public class EvaluateResultNew implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 学科代码，"03" 为英语 */
	private String subjectCode;
	private EvalResultBean evalResult;

	public String getSubjectCode() {
		return subjectCode;
	}

	public EvalResultBean getEvalResult() {
		return evalResult;
	}

	public static class EvalResultBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 评测文本 */
		private String content;
		/** 总分；-2 表示未评完 */
		private double totalScore;
		/** 准确度；-1 表示评测失败 */
		private double accuracyScore;
		/** 流畅度 */
		private double fluencyScore;
		/** 完整度 */
		private double integrity;
		/** 语速 */
		private double speakingSpeed;
		/** 声调分 */
		private double toneScore;
		/** 声韵分 */
		private double phoneScore;
		/** 逐字/词结果 */
		private List<WordEvaluate> detail;

		public String getContent() {
			return content;
		}

		/**
		 * Test for -2 before use; showing it directly would display a negative total for an
		 * unfinished evaluation.
		 */
		public double getTotalScore() {
			return totalScore;
		}

		/**
		 * Test for -1 before use: it marks a failed evaluation, not a real accuracy.
		 */
		public double getAccuracyScore() {
			return accuracyScore;
		}

		public double getFluencyScore() {
			return fluencyScore;
		}

		public double getIntegrity() {
			return integrity;
		}

		public double getSpeakingSpeed() {
			return speakingSpeed;
		}

		public double getToneScore() {
			return toneScore;
		}

		public double getPhoneScore() {
			return phoneScore;
		}

		/**
		 * May be null or empty when no per-word results came back.
		 */
		public List<WordEvaluate> getDetail() {
			return detail;
		}

		public static class WordEvaluate implements Serializable {

			private static final long serialVersionUID = 1L;

			/** 字/词 */
			private String word;
			/** 得分 */
			private double score;

			public String getWord() {
				return word;
			}

			public double getScore() {
				return score;
			}
		}
	}
}
