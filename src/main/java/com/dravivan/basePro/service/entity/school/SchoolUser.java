/*
 * Holds one user's school profile: a role flag string, the schools with their classes, and the
 * children with each child's class. The role checks read single characters of character. The class
 * and group lookups walk getAllClasses, which merges every school's classes with the children's
 * classes. toSaveString writes only ids to JSON. loadInfoFromSaveString rebuilds schools and
 * children from those ids through the class, school and subject tables, appending them to the
 * current lists.
 */
package com.dravivan.basePro.service.entity.school;

import android.text.TextUtils;

import com.dravivan.basePro.service.database.school.ClassTable;
import com.dravivan.basePro.service.database.school.SchoolTable;
import com.dravivan.basePro.service.database.school.TB_ClassSubjectTable;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 用户的实体
 */
public class SchoolUser {

	private int userId;

	/**
	 * Role flags by position: a '1' at index 0 is checked by isTeacher and isHaveDepartment, index
	 * 1 by isParent and index 2 by isStudent; for example "011" makes isParent and isStudent true
	 * and isTeacher false.
	 */
	private String character;
	
	private String nickName;

	private int head;

	private String phone;

	/**
	 * Starts empty; getAllClasses and toSaveString iterate it directly.
	 */
	private List<SchoolEntity> schools = new ArrayList<SchoolEntity>();
	
	private List<ChildUserEntity> children= new ArrayList<ChildUserEntity>();
	
	/**
	 * JSON keys shared by toSaveString and loadInfoFromSaveString; changing one stops earlier
	 * saved strings from loading back.
	 */
	protected static final String ID = "ID";
	protected static final String CLASSID = "CLASSID";
	protected static final String CHILDREN = "CHILDREN";
	protected static final String CLASSES = "CLASSES";
	protected static final String SCHOOL = "SCHOOL";
	protected static final String SCHOOLID = "SCHOOLID";
	
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getHead() {
		return head;
	}

	public void setHead(int head) {
		this.head = head;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public List<SchoolEntity> getSchools() {
		return schools;
	}
	
	
	public void setChildren(List<ChildUserEntity> children) {
		this.children = children;
	}
	
	public List<ChildUserEntity> getChildren() {
		return children;
	}

	public List<Integer> getChildrenId(){
		// Builds a new list of child ids in the order of children; it is empty when there are no
		// children.
		List<Integer> cid = new ArrayList<Integer>();
		for(ChildUserEntity entry : children){
			cid.add(entry.getUserId());
		}
		return cid;
	}
	
	public void setSchools(List<SchoolEntity> schools) {

		// A null argument is only logged, then stored as given.
		if(schools == null){
			LogUtil.d("schools --- null ");
		}
		
		this.schools = schools;

	}
	

	/**
	 * 描述 是否是老师
	 * @return
	 */
	public boolean isTeacher() {
		// True only when character starts with '1' and the first school has at least one class;
		// for example "100" with no schools gives false here, while isHaveDepartment gives true
		// for the same string.
		boolean isTeach = false;
		String info = getClass().getSimpleName();

		LogUtil.d(info,"character --- " + character);
		if (!TextUtils.isEmpty(character)) {
			List<ClassEntity> teachClass = getClasses();
			if (teachClass != null && !teachClass.isEmpty()) {
				if (character.charAt(0) == '1') {
					isTeach = true;
				}

			}
		}
		return isTeach;
	}

	public boolean isHaveDepartment(){
		LogUtil.d("character --- " + character);
		// Same first-character test as isTeacher, but no class is required.
		if(!TextUtils.isEmpty(character)){
			if(character.charAt(0) == '1'){
				return true;
			} else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * 描述 是否是家长
	 * @return
	 */
	public boolean isParent() {
		// The length check keeps charAt(1) in range, so "1" alone is not a parent.
		if(!TextUtils.isEmpty(character) && character.length() >= 2) {
			return character.charAt(1) == '1' ? true : false;
		}
		
		return false;
	}
	
	/**
	 * 描述 是否是学生
	 * @return
	 */
	public boolean isStudent() {
		// Needs at least three characters, so "11" gives false.
		if(!TextUtils.isEmpty(character) && character.length() >= 3) {
			return character.charAt(2) == '1' ? true : false;
		}
		
		return false;
	}


	
	public boolean isNoClassRule(){
		// True for a null or empty character, the case in which every role check above returns
		// false.
		return TextUtils.isEmpty(character);
	}
	
	public ClassEntity findClass(String classId){
		for(ClassEntity entry:getAllClasses()){
			if(entry.getClassId().equals(classId)){
				return entry;
			}
		}
		return null;
	}
	
	
	public int findChild(String classId){
		// Returns the id of the first child whose class id equals classId, or 0 when no child
		// matches or no child has a class.
		for(ChildUserEntity entry:children){
			if(entry.getClassEntity() != null && classId.equals(entry.getClassEntity().getClassId())){
				return entry.getUserId();
			}
		}
		
		return 0;
	}

	
	public int findChild(int childId){
		
		// Returns childId itself when it belongs to a child, else 0, so the result works as a
		// membership test with 0 meaning not found.
		for(ChildUserEntity entry:children){
			if(entry.getUserId() == childId){
				return childId;
			}
		}
		
		return 0;
	}

	
	public String findSchool(int childId){
		// Gives null when the child is unknown or has no class entity.
		for(ChildUserEntity entry:children){
			if(entry.getUserId() == childId && entry.getClassEntity() != null){
				return entry.getClassEntity().getSchoolId();
			}
		}
		
		return null;
	}
	
	public ClassEntity findClassByChildId(int childId){
		for(ChildUserEntity entry:children){
			if(entry.getUserId() == childId && entry.getClassEntity() != null){
				return entry.getClassEntity();
			}
		}
		
		return null;
	}
	
	
	/**
	 * 描述 是否有班级群
	 * @return
	 */
	public boolean isHaveClassGroupChat() {
		// The role is checked first, then the groups: a teacher or parent whose classes all have
		// group id 0 gets false.
		return (isTeacher() || isParent()) ? getClassGroupIds().size() > 0 : false;
	}
	
	
	/**
	 * 描述 有班级群权限
	 * @return
	 */
	public boolean isHaveClassGroupChatRight() {
		return isTeacher() || isParent();
	}
	
	
	/**
	 * 获取用户有群组班级的Id列表
	 * @return List<Integer>
	 */
	public List<Integer> getClassGroupIds() {
		// A group id of 0 counts as no group. Because ids come from getAllClasses, a class reached
		// both through a school and through a child can be listed twice.
		List<Integer> group = new ArrayList<Integer>();
		List<ClassEntity> classes = getAllClasses();
		if (classes != null && !classes.isEmpty()) {
			for (int i = 0; i < classes.size(); i++) {
				ClassEntity classEntity = classes.get(i);
				if (classEntity != null && classEntity.getGroupId() !=0) {
					group.add(classEntity.getGroupId());
				}
			}
		}
		return group;
	}
	
	/**
	 * 描述 根据群组id找到班级
	 * @param groupId
	 * @return
	 */
	public ClassEntity findClassByGroupId(int groupId) {
		// Returns the first class whose group id matches, or null; a groupId of 0 would match a
		// class without a group.
		List<ClassEntity> classes = getAllClasses();
		if (classes != null && !classes.isEmpty()) {
			for (int i = 0; i < classes.size(); i++) {
				ClassEntity classEntity = classes.get(i);
				if (classEntity.getGroupId() == groupId) {
					return classEntity;
				}
			}
		} else {
			return null;
		}
		
		return null;
	}
	
	

	@Override
	public String toString() {
		return "SchoolUser [userId=" + userId + ", character=" + character + ", nickName=" + nickName + ", head=" + head
				+ ", phone=" + phone + ", schools=" + schools + "]";
	}



	public List<ClassEntity> getClasses(){
		// Only the first school's classes are returned, and null rather than an empty list when
		// there are no schools.
		if(schools == null || schools.isEmpty()){
			return null;
		} else{
			return schools.get(0).getClasses();
		}
	}
	
	
	/**
	 * 描述 得到所有的班级
	 * @return
	 */
	private List<ClassEntity> getAllClasses(){
		// School classes come first, then each child's class; duplicates are not removed.
		List<ClassEntity> allClassEntitys = new ArrayList<ClassEntity>();
		for(SchoolEntity entry : schools){
			allClassEntitys.addAll(entry.getClasses());
		}
		
		for(ChildUserEntity child : children ){
			if(child.getClassEntity() != null){
				allClassEntitys.add(child.getClassEntity());
			}
		}
		
		return allClassEntitys;
	}
	
	/**
	 * 描述 得到所有的班群组的班级
	 * @return
	 */
	public List<ClassEntity> getHaveGroupClasses() {
		List<ClassEntity> group = new ArrayList<ClassEntity>();
		List<ClassEntity> classes = getAllClasses();
		if (classes != null) {
			for (int i = 0; i < classes.size(); i++) {
				ClassEntity classEntity = classes.get(i);
				if (classEntity != null && classEntity.getGroupId() !=0) {
					group.add(classEntity);
				}
			}
		}
		return group;
	}
	
	
	/**
	 * 描述 是不是班级群
	 * @param chatId
	 * @return
	 */
	public boolean isClassGroupChat(String chatId){
		
		// Only non-empty all-digit ids are parsed, so "-3" or "abc" return false without parsing.
		if(!TextUtils.isEmpty(chatId) && TextUtils.isDigitsOnly(chatId)){
			int groupId = Integer.parseInt(chatId);
			
			List<ClassEntity> classes = getAllClasses();
			if(classes != null){
				for(int i = 0; i < classes.size(); i++){
					ClassEntity classEntity = classes.get(i);
					if(classEntity != null){
						if(groupId == classEntity.getGroupId()){
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	
	public int getFirstChildId(){
		// Gives 0 when there are no children.
		return children.size() >0 ? children.get(0).getUserId() :0;
	}
	
	
	public String toSaveString(){
		
		// Output shape:
		// {"ID":userId,"CHILDREN":[{"ID":..,"CLASSID":..}],"SCHOOL":[{"SCHOOLID":..,"CLASSES":[{"CLASSID":..}]}]}.
		// Nick name, phone, character and head are not saved.
		JSONObject saveData = new JSONObject();
		try {
			saveData.put(ID, userId);
			JSONArray jchildren = new JSONArray();
			for(ChildUserEntity entry: children){
				JSONObject child = new JSONObject();
				child.put(ID, entry.getUserId());
				// A child without a class entity is saved with its id only.
				if(entry.getClassEntity() != null){
					child.put(CLASSID, entry.getClassEntity().getClassId());
				}
				jchildren.put(child);
			}
			
			saveData.put(CHILDREN, jchildren);
			
			JSONArray jSchools = new JSONArray();
			for(SchoolEntity entry:schools){
				JSONObject school = new JSONObject();
				JSONArray jCalss = new JSONArray();
				for(ClassEntity classEntry:entry.getClasses()){
					JSONObject child = new JSONObject();
					child.put(CLASSID, classEntry.getClassId());
					jCalss.put(child);
				}
				school.put(SCHOOLID, entry.getSchoolId());
				school.put(CLASSES, jCalss);
				jSchools.put(school);
			}
			saveData.put(SCHOOL, jSchools);
		
		} catch (JSONException e) {
			// On a JSON error the object built so far is still returned.
			LogUtil.e(e);
		}
		
		return saveData.toString();
	}
	
	public void loadInfoFromSaveString(String str){
		
		// Empty input leaves the object unchanged.
		if(TextUtils.isEmpty(str)) {
			LogUtil.d("local saved is empty");
		}else{
		
			try {
	            JSONObject saveData = new JSONObject(str);
	            // Entries are appended to the existing lists, so loading twice duplicates children
	            // and schools; the top-level ID is not read back.
	            JSONArray jchildren = saveData.optJSONArray(CHILDREN);
	
	            for(int i = 0;i < jchildren.length(); i++){
	                ChildUserEntity entity = new ChildUserEntity();
	                JSONObject jobj = jchildren.optJSONObject(i);
	                entity.setUserId(jobj.optInt(ID));
	                String classId =  jobj.optString(CLASSID);
	                // The class is looked up again in the local table, and the child keeps
	                // whatever the lookup returns, including null.
	                entity.setClassEntity(ClassTable.getInstance().queryClassById(classId));
	                children.add(entity);
	                LogUtil.d("children size = " + children.size());
	            }
	
	            JSONArray jSchools = saveData.optJSONArray(SCHOOL);
	            for(int i =0;i<jSchools.length();i++){
	                JSONObject jobj = jSchools.optJSONObject(i);
	                String schoolId = jobj.optString(SCHOOLID);
	
	                SchoolEntity entitySchool = new SchoolEntity();
	                entitySchool.setSchoolId(schoolId);
	                entitySchool.setSchoolName(SchoolTable.getInstance().querySchoolName(schoolId));
	                JSONArray jCalss = jobj.optJSONArray(CLASSES);
	                for(int j =0 ;j < jCalss.length();j++ ){
	                    String classId = jCalss.getJSONObject(j).optString(CLASSID);
	                    // Classes not found in the table are dropped; a found class gets its
	                    // subject list filled before it is added.
	                    ClassEntity entry = ClassTable.getInstance().queryClassById(classId);
	                    if(entry != null){
	                        TB_ClassSubjectTable.getInstance().querySubjects(entry.getList(), classId);
	                        entitySchool.getClasses().add(entry);
	                    }
	                }
	                schools.add(entitySchool);
	                LogUtil.d(entitySchool.getSchoolName() + "cless size = " +entitySchool.getClasses().size());
	            }
	
	        } catch (Exception e){
	            // Any exception, such as a missing array key, stops loading here and is only
	            // logged; entries already added stay.
	            LogUtil.e("catch",e);
	        }
		}
	}  
	
	
}
