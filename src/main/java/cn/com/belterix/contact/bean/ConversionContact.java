/*
 * Holds role-specific contact payloads and turns each into the ordered tree of ContactGroup
 * entries the contact screens show. TeacherContact and StudentContact implement getExGroups, and
 * ParentContact overrides it, laying out top-level groups with fixed small ids (friends 5,
 * teachers 2, parents 3, students 4, colleagues 6). When the lists prefixed fcb hold data, a group
 * is split into administrative-class and teaching-class children. Per-class subgroups get ids from
 * a counter local to one call, starting at 40000 for teachers and 90000 otherwise, shared across
 * the groups built in that call. Parent, Group, Student and Teacher each carry a class id or group
 * id, a name and a user list.
 */
package cn.com.belterix.contact.bean;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConversionContact {
	/**
	 * MY_FRIEND is resolved once, when this class is initialized, so AppContext must be available
	 * by then; the other labels are looked up on every getExGroups call.
	 */
	public static AppContext app = AppContext.getInstance();
    public static final String MY_FRIEND = app.getString(R.string.friends_friends);

	
	/**
	 * Common view over the role payloads: one call yields the ordered top-level groups.
	 */
	public interface Contacts{
		public List<ContactGroup> getExGroups();
	}
	
	public static class TeacherContact implements Contacts {

		/**
		 * Gson maps the JSON key fcbparent onto this list; a non-empty list switches the parents
		 * group to the split layout.
		 */
		@Expose
		@SerializedName("fcbparent")
		private List<Parent> fcbParent;
		private List<User> friend;
		private List<Group> groups;
		private List<Student> fcbStudent;
		public List<Parent> getFcbParent() {
			return fcbParent;
		}
		public void setFcbParent(List<Parent> fcbParent) {
			this.fcbParent = fcbParent;
		}
		public List<Student> getFcbStudent() {
			return fcbStudent;
		}
		public void setFcbStudent(List<Student> fcbStudent) {
			this.fcbStudent = fcbStudent;
		}
		/**
		 * When non-empty, each school becomes a child of the colleagues group, after an entry for
		 * the user's own school.
		 */
		private List<School> schools;
		public List<School> getSchools() {
			return schools;
		}
		public void setSchools(List<School> schools) {
			this.schools = schools;
		}
		private List<Student> student;
		private List<Parent> parent;
		private List<User> teacher;
		public List<Student> getStudent() {
			return student;
		}
		public void setStudent(List<Student> student) {
			this.student = student;
		}
		public List<Parent> getParent() {
			return parent;
		}
		public void setParent(List<Parent> parent) {
			this.parent = parent;
		}
		public List<User> getTeacher() {
			return teacher;
		}
		public void setTeacher(List<User> teacher) {
			this.teacher = teacher;
		}
		public List<User> getFriend() {
			return friend;
		}
		public void setFriend(List<User> friend) {
			this.friend = friend;
		}
		
		public List<Group> getGroups() {
			return groups;
		}
		public void setGroups(List<Group> groups) {
			this.groups = groups;
		}
		@Override
		public List<ContactGroup> getExGroups() {
			List<ContactGroup> cgs = new ArrayList<ContactGroup>();
			// Friends always comes first and colleagues second, even when their lists are null.
			cgs.add(new ContactGroup(MY_FRIEND,getFriend(),5L));//我的好友
			ContactGroup myCollea = new ContactGroup(app.getString(R.string.friends_colleagoe), null, 6L);
			cgs.add(myCollea);//我的同事
			if(!CollectionUtils.isEmpty(getSchools())){//联校
				// The own-school entry is named from shared preferences under key_school_name,
				// with a built-in fallback, and is passed 60000; no members are attached to it
				// here.
				String mSchoolName = AppContext.getSharedPreferenceUtils().getString("key_school_name", "本校");
				ContactGroup mySchool = new ContactGroup(mSchoolName, 60000L);
				myCollea.addChild(mySchool);
				
				for(School school : getSchools()){
					ContactGroup group = new ContactGroup(school.getSchoolName(), school.getSchoolId());
					
					// A school without an org supplies a flat teacher list. An org flagged as tree
					// supplies prebuilt child groups instead; otherwise its own teacher list is
					// used.
					SchoolOrg org = school.getAllianceTeacherOrg();
					if (org == null) {
						group.setList(school.getTeacher());
					} else {
						if (org.tree) { // 树形结构的
							group.setChilds(org.list);
						} else { // 列表形结构的
							group.setList(org.teacher);
						}
					}
					myCollea.addChild(group);
				}
				myCollea.setHasSchool(true);
			}
			
			//我的学生
			int groupId = 40000;
			// The students group is added only when plain or fcb student data exists. With two
			// plain classes and no fcb data, the class groups get 40001 and 40002, and the parents
			// groups then continue from 40003.
			if((getStudent()!=null&&getStudent().size()>0)|| (!CollectionUtils.isEmpty(fcbStudent))){
				ContactGroup myStudent = new ContactGroup();
				myStudent.setName(app.getString(R.string.view_note_publish_teacher_visual_for_my_student));
				myStudent.setId(4L);
				cgs.add(myStudent);
				if(!CollectionUtils.isEmpty(fcbStudent)){
					ContactGroup children = new ContactGroup();
					// The administrative node takes 40001 and the counter moves there, so its
					// class groups start at 40002; the teaching node uses the fixed id 7.
					groupId = 40001;
					children.setId(40001);
					children.setName(app.getString(R.string.administration_class));
					myStudent.addChild(children);
					if(this.student != null){
						for(Student student : this.student){
							children.addChild((new ContactGroup(student.getClassName()+app.getString(R.string.friends_student), student.getStudents(), ++groupId)));
						}
					}
					
					ContactGroup children$ = new ContactGroup();
					children$.setId(7L);
					children$.setName(app.getString(R.string.teaching_class));
					myStudent.addChild(children$);
					for(Student student : fcbStudent){
						children$.addChild((new ContactGroup(student.getClassName()+app.getString(R.string.friends_student), student.getStudents(), ++groupId)));
					}
				}else{
					// Reached only when fcbStudent is empty, so the outer test guarantees student
					// is non-null and non-empty.
					for(Student student : this.student){
						myStudent.addChild((new ContactGroup(student.getClassName()+app.getString(R.string.friends_student), student.getStudents(), ++groupId)));
					}
				}
			}
			//学生家长
			ContactGroup myParent = new ContactGroup();
			myParent.setName(app.getString(R.string.friends_stuparents));
			myParent.setId(3L);
			cgs.add(myParent);
			// The parents group is always added, even when empty. Without fcb parents each class
			// hangs directly under it. Otherwise the administrative and teaching nodes take the
			// next counter values themselves, each followed by its class groups.
			if(CollectionUtils.isEmpty(fcbParent)){
				if(getParent()!=null&&getParent().size()>0){
					for(Parent p : getParent()){
						myParent.addChild((new ContactGroup(p.getClassName()+app.getString(R.string.friends_parents), p.getParents(), ++groupId)));
					}
				}	
			}else{
				ContactGroup children = new ContactGroup();
				children.setId(++groupId);
				children.setName(app.getString(R.string.administration_class));
				if(getParent()!=null){
					for(Parent p : getParent()){
						children.addChild(new ContactGroup(p.getClassName()+app.getString(R.string.friends_parents), p.getParents(), ++groupId));
					}
				}
				myParent.addChild(children);
				
				ContactGroup children$ = new ContactGroup();
				children$.setId(++groupId);
				children$.setName(app.getString(R.string.teaching_class));
				myParent.addChild(children$);
				for(Parent p : fcbParent){
					children$.addChild(new ContactGroup(p.getClassName()+app.getString(R.string.friends_parents), p.getParents(), ++groupId));
				}
			}
			return cgs;
		}
		
		
		/**
		 * One school's name, id and teachers, plus an optional org that decides how its teacher
		 * group is shaped.
		 */
		public static class School{
			private String schoolName;
			private long schoolId;
			private List<User> teacher;
			private SchoolOrg allianceTeacherOrg;
			
			SchoolOrg getAllianceTeacherOrg() {
				return allianceTeacherOrg;
			}
			public void setAllianceTeacherOrg(SchoolOrg allianceTeacherOrg) {
				this.allianceTeacherOrg = allianceTeacherOrg;
			}
			public long getSchoolId() {
				return schoolId;
			}
			public void setSchoolId(long schoolId) {
				this.schoolId = schoolId;
			}
			public String getSchoolName() {
				return schoolName;
			}
			public void setSchoolName(String schoolName) {
				this.schoolName = schoolName;
			}
			public List<User> getTeacher() {
				return teacher;
			}
			public void setTeacher(List<User> teacher) {
				this.teacher = teacher;
			}
		}
		
		/**
		 * Teacher layout for a school: when tree is true, list holds prebuilt child groups;
		 * otherwise teacher holds a flat list.
		 */
		static class SchoolOrg {
			List<ContactGroup> list;
			List<User> teacher;
			boolean tree;
		}
		
	}
	
	/**
	 * Inner, non-static class, so each instance needs an enclosing ConversionContact.
	 */
	public class StudentContact implements Contacts{
		private List<User> parent;
		private List<User> teacher;
		private List<User> friend;
		private List<User> student;
		private List<Group> groups;
		private List<Teacher> fcbTeacher;
		private List<Student> fcbStudent;
		public List<Teacher> getFcbTeacher() {
			return fcbTeacher;
		}
		public void setFcbTeacher(List<Teacher> fcbTeacher) {
			this.fcbTeacher = fcbTeacher;
		}
		public List<Student> getFcbStudent() {
			return fcbStudent;
		}
		public void setFcbStudent(List<Student> fcbStudent) {
			this.fcbStudent = fcbStudent;
		}
		public List<Group> getGroups() {
			return groups;
		}
		public void setGroups(List<Group> groups) {
			this.groups = groups;
		}
		public List<User> getStudent() {
			return student;
		}
		public void setStudent(List<User> student) {
			this.student = student;
		}
		public List<User> getParent() {
			return parent;
		}
		public void setParent(List<User> parent) {
			this.parent = parent;
		}
		public List<User> getTeacher() {
			return teacher;
		}
		public void setTeacher(List<User> teacher) {
			this.teacher = teacher;
		}
		public List<User> getFriend() {
			return friend;
		}
		public void setFriend(List<User> friend) {
			this.friend = friend;
		}
		@Override
		public List<ContactGroup> getExGroups() {
			List<ContactGroup> cgs = new ArrayList<ContactGroup>();
			cgs.add(new ContactGroup(MY_FRIEND,getFriend(),5L));//我的好友
			// Post-incremented for fcb teacher classes (90000, 90001, ...) and pre-incremented
			// afterwards. With two fcb teacher classes it ends at 90002, so the students'
			// administrative node gets 90003, the teaching node 90004 and their classes 90005
			// onward.
			int groupId = 90000;
			ContactGroup myTeacher = new ContactGroup(app.getString(R.string.friends_myteacher), 2L);
			cgs.add(myTeacher);
			// Without fcb teachers the group holds the plain list. Otherwise plain teachers move
			// into an administrative child with id 8, and fcb classes go under a teaching child
			// with id 7.
			if(CollectionUtils.isEmpty(getFcbTeacher())){
				myTeacher.setList(this.getTeacher());
			}else{
				ContactGroup children = new ContactGroup();
				children.setId(8L);
				children.setName(app.getString(R.string.administration_class));
				children.setList(teacher);
				myTeacher.addChild(children);
				
				ContactGroup children$ = new ContactGroup();
				children$.setId(7L);
				children$.setName(app.getString(R.string.teaching_class));
				myTeacher.addChild(children$);
				for(Teacher teacher : fcbTeacher){
					children$.addChild(new ContactGroup(teacher.getClassName()+app.getString(R.string.role_teacher), teacher.getTeacher(), groupId++));	
				}
				
				
			}
			// Parents stay one flat group with id 3.
			cgs.add(new ContactGroup(app.getString(R.string.friends_myparent), getParent(), 3L));//我的家长
			
			
			ContactGroup mystudent = new ContactGroup(app.getString(R.string.friends_mystudent), 4L);//我的学生
			cgs.add(mystudent);
			// Same split as the teachers group, except both intermediate nodes take counter ids
			// rather than fixed ones.
			if(CollectionUtils.isEmpty(fcbStudent)){
				mystudent.setList(this.getStudent());
			}else{
				ContactGroup children = new ContactGroup();
				children.setId(++groupId);
				children.setName(app.getString(R.string.administration_class));
				children.setList(student);
				mystudent.addChild(children);
				
				ContactGroup children$ = new ContactGroup();
				children$.setId(++groupId);
				children$.setName(app.getString(R.string.teaching_class));
				mystudent.addChild(children$);
				for(Student student : fcbStudent){
					children$.addChild((new ContactGroup(student.getClassName()+app.getString(R.string.friends_student), student.getStudents(), ++groupId)));
				}
			}
			return cgs;
		}
		
	}
	
	/**
	 * Reuses StudentContact's lists but lays out only class teachers (2), children (4) and parents
	 * (3), with no friends group; fcbStudent is not consulted.
	 */
	public class ParentContact extends StudentContact{

		@Override
		public List<ContactGroup> getExGroups() {
			List<ContactGroup> cgs = new ArrayList<ContactGroup>();
			ContactGroup myColleague = new ContactGroup(app.getString(R.string.friends_classteacher), 2L);
			cgs.add(myColleague);
			if(CollectionUtils.isEmpty(getFcbTeacher())){
				myColleague.setList(this.getTeacher());
			}else{
				// Here the administrative child takes id 7 and the teaching child id 8, and a
				// fresh counter from 90000 numbers the fcb teacher classes.
				ContactGroup children = new ContactGroup();
				children.setId(7L);
				children.setName(app.getString(R.string.administration_class));
				children.setList(getTeacher());
				myColleague.addChild(children);
				
				int groupId = 90000;
				ContactGroup children$ = new ContactGroup();
				children$.setId(8L);
				children$.setName(app.getString(R.string.teaching_class));
				myColleague.addChild(children$);
				for(Teacher teacher : getFcbTeacher()){
					children$.addChild(new ContactGroup(teacher.getClassName()+app.getString(R.string.role_teacher), teacher.getTeacher(), groupId++));
				}
			}
			
			cgs.add(new ContactGroup(app.getString(R.string.friends_mychild), getStudent(), 4L));
			//家长
			cgs.add(new ContactGroup(app.getString(R.string.friends_stuparents), getParent(), 3L));
			
			return cgs;
		}
	}

	/**
	 * Parents of one class; getParents and setParents read and write the singular parent field.
	 */
	class Parent{
		
		private String classId;
		private String className; 
		private List<User> parent;
		
		public List<User> getParents() {
			return parent;
		}
		public void setParents(List<User> parent) {
			this.parent = parent;
		}
		public String getClassId() {
			return classId;
		}
		public void setClassId(String classId) {
			this.classId = classId;
		}
		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		
	}
	
	/**
	 * A named group of users with its numeric id.
	 */
	class Group{
		
		private int groupId;
		private String groupName;
		private List<User> users;
		public int getGroupId() {
			return groupId;
		}
		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}
		
		public List<User> getUsers() {
			return users;
		}
		public void setUsers(List<User> users) {
			this.users = users;
		}
		public String getGroupName() {
			return groupName;
		}
		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}
		
	}
	
	/**
	 * Students of one class; the plural getter and setter use the singular student field.
	 */
	class Student{
		private String classId;
		private String className; 
		private List<User> student;

		public List<User> getStudents() {
			return student;
		}
		public void setStudents(List<User> student) {
			this.student = student;
		}
		
		public String getClassId() {
			return classId;
		}
		public void setClassId(String classId) {
			this.classId = classId;
		}
		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}
	}
	
	/**
	 * Teachers of one class, read by the fcb teacher split in StudentContact and ParentContact.
	 */
	class Teacher{
		private String classId;
		private String className; 
		private List<User> teacher;
		public List<User> getTeacher() {
			return teacher;
		}
		public void setTeacher(List<User> teacher) {
			this.teacher = teacher;
		}
		public String getClassId() {
			return classId;
		}

		public void setClassId(String classId) {
			this.classId = classId;
		}

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}
	}
}
