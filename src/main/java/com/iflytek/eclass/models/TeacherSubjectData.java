/*
 * Holds a list of subjects and answers lookups by subject id, each a linear scan that returns the
 * first match or null. setSubjects must run before any other method, as each one iterates subjects
 * directly; setRawClasses then attaches class models to every subject.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherSubjectData implements BaseNetResult {
	
	private List<TeacherSubjectBean> subjects;
	
	private Map<String, List<UserClazzModel>> map_subjectId_classes = new HashMap<String, List<UserClazzModel>>();
	
	public TeacherSubjectData(){
		
	}
	
	public List<TeacherSubjectBean> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<TeacherSubjectBean> subjects) {
		this.subjects = subjects;
	}
	
	public void setRawClasses(List<UserClazzModel> classes){
		// Class order follows each subject's classIds, and ids with no matching class are skipped.
		// For ids [a, b] and classes [b, c], the subject gets [b].
		for(TeacherSubjectBean subject : subjects){
			List<UserClazzModel> classModels = new ArrayList<UserClazzModel>();
			for(String id : subject.getClassIds()){
				for(UserClazzModel classModel : classes){
					if(id.equals(classModel.getClassId())){
						classModels.add(classModel);
						break;
					}
				}
			}
			subject.setClasses(classModels);
		}
	}
	
	public String getPhase(String subjectId){
		for(TeacherSubjectBean subject : subjects){
			if(subjectId.equals(subject.getSubjectId())){
				// Takes the phase from the matched subject's first class, so that class list must
				// be non-empty.
				return subject.getClasses().get(0).getPhase();
			}
		}
		return null;
	}
	
	public String getSubjectName(String subjectId){
		for(TeacherSubjectBean subject : subjects){
			if(subjectId.equals(subject.getSubjectId())){
				return subject.getSubjectName();
			}
		}
		return null;
	}
	
	public List<UserClazzModel> getClassModels(String subjectId){
		List<UserClazzModel> clazzModels =  map_subjectId_classes.get(subjectId);
		// On a miss in the map, falls back to the matched subject's class list, or null when no
		// subject matches.
		if(clazzModels == null){
			for(TeacherSubjectBean subject : subjects){
				if(subjectId.equals(subject.getSubjectId())){
					clazzModels = subject.getClasses();
					return clazzModels;
				}
			}
		}else{
			return clazzModels;
		}
		return null;
	}
	
	public List<SubjectModel> getSubjectModels(){
		List<SubjectModel> models = new ArrayList<SubjectModel>();
		for(TeacherSubjectBean subject : subjects){
			SubjectModel model = new SubjectModel();
			model.setSubjectId(subject.getSubjectId());
			model.setSubjectName(subject.getSubjectName());
			models.add(model);
		}
		return models;
	}
}
