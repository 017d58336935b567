/*
 * Static helpers that decide whether a library question or sub-question is subjective, answered or
 * correct, and that manage and export a subjective sub-question's attachments. Subjectivity is
 * decided at the parent level, so many sub-question checks first go up through getMyParent. Choice
 * kind and grading depend on the standard and user answer lists, not on a stored type. The export
 * helpers read only the first sub-question's attachments. generateAttachFileList fills in the
 * attachment names that generateAttachFileInfoList then reads.
 */
package com.iflytek.eclass.databody;

import com.iflytek.eclass.models.HomeworkCardAttachInfoItemModel;

import java.io.File;
import java.util.ArrayList;

public class LibQuestionUtil {
	/*************************/
	/********判断处理方法**********/
	/*************************/
	
	public static boolean isSubjective(LibSubQuestionData subData) {
		// A sub-question is subjective exactly when its parent is, so a parent must be set before
		// this is called.
		LibQuestionData parent = subData.getMyParent();
		return isSubjective(parent);
	}

	/**
	 * 用于主观题判断，复合题亦合适
	 * @param data
	 * @return
	 */
	public static boolean isSubjective(LibQuestionData data) {
		// Compound questions are judged by their sub-questions' type codes; every other question
		// is judged by its own type code.
		if (data.getType() == CardBaseQuestionData.COMPLEX) {
			boolean isSubject = false;
			// 任一子题为主观题即视为主观题
			for (int i = 0; i < data.getSubQuestionDataList().size(); i++) {
				if (data.getSubQuestionDataList().get(i).getType() == CardBaseQuestionData.SUBJECTIVE) {
					isSubject = true;
				}
			}
			return isSubject;
		} else {
			return data.getType() == CardBaseQuestionData.SUBJECTIVE;
		}
	}

	/**
	 * 主观题看附件，其他题看答案
	 * @return
	 */
	public static boolean isAnswered(LibSubQuestionData subData) {
		if (isSubjective(subData)) {
			return !ListUtils.isEmpty(subData.getmAttachList());
		} else {
			return !ListUtils.isEmpty(subData.getMyAnswers());
		}
	}

	public static int getSubQuestionCount(LibQuestionData lqData) {
		return lqData.getSubQuestionDataList().size();
	}

	/**
	 * 是否作答过，包含复合题或者非复合题
	 * @param lqData
	 * @return
	 */
	public static boolean isAnswered(LibQuestionData lqData) {
		// Every sub-question must be answered, and the first unanswered one stops the scan with
		// false. A question with no sub-questions counts as answered.
		boolean isAllAnswered = true;
		int subQuestionCount = getSubQuestionCount(lqData);
		for (int i = 0; i < subQuestionCount; i++) {
			if (!isAnswered(lqData.getSubQuestionDataList().get(i))) {
				isAllAnswered = false;
				break;
			}
		}
		return isAllAnswered;
	}

	/**
	 * 该子题是否是单选题，主观题为false
	 * @param subData
	 * @return
	 */
	public static boolean isSingleChoice(LibSubQuestionData subData) {
		if (isSubjective(subData)) {
			return false;
		}
		// Single choice is decided by the number of standard answers, not by the stored type. A
		// null list counts as empty.
		return (subData.getStandardAnswers() != null && subData.getStandardAnswers().size() == 1);
	}
	
	/**
	 * Two or more standard answers means multi-choice; exactly one goes to isSingleChoice, and
	 * none or null matches neither.
	 */
	public static boolean isMultiChoice(LibSubQuestionData subData) {
		if (isSubjective(subData)) {
			return false;
		}
		return (subData.getStandardAnswers() != null && subData.getStandardAnswers().size() > 1);
	}
	
	/**
	 * 用户回答是否正确
	 * @param subData
	 * @return
	 */
	public static boolean isUserAnswerCorrect(LibSubQuestionData subData) {
		if (isSubjective(subData)) {
			// 主观题
			return true;
		} else {
			// 非主观题
			if (ListUtils.isEmpty(subData.getStandardAnswers()) || ListUtils.isEmpty(subData.getMyAnswers())) {
				return false;
			}
			// 两者顺序可能不一致
			if (subData.getStandardAnswers().size() != subData.getMyAnswers().size()) {
				return false;
			}
			
			// Counts the standard answers found anywhere in the user's list, ignoring order. With
			// equal sizes, standard [A,C] and user [C,A] give 2 matches out of 2 and pass.
			int total = subData.getStandardAnswers().size();
			int matchtotal = 0;
			for (int j = 0; j < total; j++) {
				String str1 = subData.getStandardAnswers().get(j);
				for (int k = 0; k < total; k++) {
					String str2 = subData.getMyAnswers().get(k);
					if (str1.equals(str2)) {
						matchtotal++;
						break;
					}
				}
			}
			
			if (matchtotal == total) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	
	/**
	 * 会对附件进行去重
	 * @param subData
	 * @param attachData
	 */
	public static void addAttachment(LibSubQuestionData subData, CardAttachmentData attachData) {
		// Non-subjective sub-questions never take attachments, and an attachment whose previewUrl
		// is already stored is dropped.
		if (!isSubjective(subData)) {
			return;
		}
		/**检查是否已存在*/
		if (containsAttachment(subData, attachData)) {
			return;
		}
		CardAttachmentData att = new CardAttachmentData();
		att.previewUrl = attachData.previewUrl;
		att.thumbUrl = attachData.thumbUrl;
		
		// The caller's own object is stored in the list.
		subData.getmAttachList().add(attachData);
	}

	public static boolean containsAttachment(LibSubQuestionData subData, CardAttachmentData attachData) {
		if (!isSubjective(subData)) {
			return false;
		}
		boolean ret = false;
		for (CardAttachmentData a : subData.getmAttachList()) {
			// Two attachments count as the same when their previewUrl strings are equal.
			if (a.previewUrl.equals(attachData.previewUrl)) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public static void deleteAttachment(LibSubQuestionData subData, int index) {
		if (subData.getmAttachList() == null) {
			return;
		}
		// An index at or past the end of the list is ignored.
		if (index >= subData.getmAttachList().size()) {
			return;
		}
		subData.getmAttachList().remove(index);
	}
	
	/**
	 * With no parent the index defaults to 1; otherwise the parent's own index is returned.
	 */
	public static int getParentIndex(LibSubQuestionData subData) {
		if (subData.getMyParent() == null) {
			return 1;
		} else {
			return subData.getMyParent().getmIndex();
		}
	}
	
	/**
	 * 是否是复合题
	 * @param lqData
	 * @return
	 */
	public static boolean containsSubQuestion(LibQuestionData lqData) {
		return (lqData.getType() == CardBaseQuestionData.COMPLEX);
	}
	
	public static ArrayList<File> generateAttachFileList(LibQuestionData lqData) {
		ArrayList<File> fileList = new ArrayList<File>();
		if (!isSubjective(lqData)) {
			return fileList;
		}
		// A subjective question must have at least one sub-question. Only the first sub-question's
		// attachments are exported; each previewUrl is read as a local path, and its file name is
		// written back into attachName.
		final int size = lqData.getSubQuestionDataList().get(0).getmAttachList().size();
		for (int i=0; i<size; ++i) {
			CardAttachmentData att = lqData.getSubQuestionDataList().get(0).getmAttachList().get(i);
			File file = new File(att.previewUrl);
			att.attachName = file.getName();
			fileList.add(file);
		}
		return fileList;
	}
	
	public static ArrayList<HomeworkCardAttachInfoItemModel> generateAttachFileInfoList(LibQuestionData lqData) {
		ArrayList<HomeworkCardAttachInfoItemModel> modelList = new ArrayList<HomeworkCardAttachInfoItemModel>();
		if (!isSubjective(lqData)) {
			return modelList;
		}
		final int size = lqData.getSubQuestionDataList().get(0).getmAttachList().size();
		for (int i=0; i<size; ++i) {
			HomeworkCardAttachInfoItemModel model = new HomeworkCardAttachInfoItemModel();
			model.type = 0;
			model.duration = 0;
			model.homeworkAttachType = 3; // 附件类型
			model.index = i;
			// Subtracts one from the question's index, so mIndex 3 gives questionIndex 2.
			model.questionIndex = lqData.getmIndex() - 1;
			// Concatenating with "" turns a null name into the text "null".
			model.setFileName("" + lqData.getSubQuestionDataList().get(0).getmAttachList().get(i).attachName);
			modelList.add(model);
		}
		return modelList;
	}

	/**
	 * Picks the choice kind from the number of standard answers alone: none or one gives CHOICE,
	 * two or more give MULTICHOICE. Judgment, subjective and compound codes are never returned.
	 */
	public static int getType(LibSubQuestionData subData) {
		if (ListUtils.isEmpty(subData.getStandardAnswers())) {
			return CardBaseQuestionData.CHOICE;
		}
		if (subData.getStandardAnswers().size() > 1) {
			return CardBaseQuestionData.MULTICHOICE; // 多选
		} else {
			return CardBaseQuestionData.CHOICE; // 单选
		}
	}
	
	/**
	 * Fills every slot with a fresh question object, so the id searches below meet no null
	 * elements. A negative count throws.
	 */
	public static LibQuestionData[] initLibQuestionDetails(int libQuesetionsNum) {
		LibQuestionData[] libQuestionDetails = new LibQuestionData[libQuesetionsNum];
		for (int i = 0; i < libQuesetionsNum; i++) {
			libQuestionDetails[i] = new LibQuestionData();
		}
		return libQuestionDetails;
	}
	
	/**
	 * Linear search by id; mId must be non-null and no array element may be null.
	 */
	public static boolean containsQuestionData(LibQuestionData[] libQuesDetailDatas, String mId) {
		if (libQuesDetailDatas == null) {
			return false;
		}
		boolean findQuests = false;
		for (LibQuestionData ldDetailData : libQuesDetailDatas) {
			if (mId.equals(ldDetailData.getId())) {
				findQuests = true;
				break;
			}
		}
		return findQuests;
	}
	
	/**
	 * Same search as containsQuestionData. It returns the first match, or null when nothing
	 * matches or the array is null.
	 */
	public static LibQuestionData getLibQuestionData(LibQuestionData[] libQuesDetailDatas, String mId) {
		if (libQuesDetailDatas == null) {
			return null;
		}
		LibQuestionData findQuests = null;
		for (LibQuestionData ldDetailData : libQuesDetailDatas) {
			if (mId.equals(ldDetailData.getId())) {
				findQuests = ldDetailData;
				break;
			}
		}
		return findQuests;
	}
}
