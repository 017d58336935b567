/*
 * Parses a JSON array string whose first element holds teacher, grade-level and subject arrays,
 * and returns them as lists of TeacherDTO, GradeDTO and SubjectDTO in a map keyed by the same
 * names as those arrays.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.exception.HttpException;

import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TweetSiftDTO {
    
    /**
     * Any JSON fault, such as unparseable content, an empty array or one of the three list keys
     * missing, is rethrown as HttpException carrying the message from Exceptions.getMessage.
     */
    public HashMap<String, Object> getData(String content) throws HttpException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            JSONArray jsonArray = new JSONArray(content);
            // Only the first array element is read; any further elements are ignored.
            JSONObject data = jsonArray.getJSONObject(0);
            JSONArray teacherList = data.getJSONArray("teacherList");
            List<TeacherDTO> list = new ArrayList<TeacherDTO>();
            
            JSONArray levelList = data.getJSONArray("gradLevelList");
            List<GradeDTO> levelLists = new ArrayList<GradeDTO>();
            
            JSONArray subjectList = data.getJSONArray("subjectList");
            List<SubjectDTO> subjectLists = new ArrayList<SubjectDTO>();
            
            int subjectListLength = subjectList.length();
            int levelListLength = levelList.length();
            int teacherListLength = teacherList.length();
            
            for(int i = 0; i < teacherListLength; i++) {
                TeacherDTO dto = new TeacherDTO();
                // Fields read with optString become empty strings when absent, so a missing name
                // or id does not fail the parse.
                JSONObject jsonObject = teacherList.optJSONObject(i);
                dto.setAuthorName(jsonObject.optString("authorName"));
                dto.setTeacherId(jsonObject.optString("teacherId"));
                list.add(dto);
            } 
            
            for(int i = 0; i < levelListLength; i++) {
                GradeDTO dto = new GradeDTO();
                JSONObject jsonObject = levelList.optJSONObject(i);
                dto.setLevelGradeName(jsonObject.optString("levelGradeName"));
                dto.setGrade(jsonObject.optString("grade"));
                dto.setLevelId(jsonObject.optString("levelId"));
                levelLists.add(dto);
            } 
            
            for(int i = 0; i < subjectListLength; i++) {
                SubjectDTO dto = new SubjectDTO();
                JSONObject jsonObject = subjectList.optJSONObject(i);
                dto.setSubjectName(jsonObject.optString("subjectName"));
                dto.setSubjectId(jsonObject.optString("subjectId"));
                subjectLists.add(dto);
            } 
            
            // Keys match the JSON array names; the values are stored as Object, so callers must
            // cast them back to the typed lists.
            map.put("teacherList", list);
            map.put("gradLevelList", levelLists);
            map.put("subjectList", subjectLists);
            
        } catch (JSONException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
        return map;
    }
}
