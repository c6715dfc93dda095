/*
 * Holds a school user's role bits, children ids, schools and classes, and turns them into a JSON
 * string and back for local storage. toSaveString writes the children, schools and classes under
 * fixed keys, and loadInfoFromSaveString reads those keys back, appending to the current lists.
 * The role checks test bits of act, and isTeacher also needs at least one class. A class's group
 * id of 0 marks it as having no class group chat, so the group-chat helpers skip or ignore such
 * classes.
 */
package com.dravivan.basePro.service.school;

import android.text.TextUtils;

import com.dravivan.basePro.service.database.school.TB_ClassSubjectTable;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校用户信息数据结构
 * 
 * 
 */
public class SchoolUser2
{

	/**
	 * JSON keys shared by toSaveString and loadInfoFromSaveString; ID labels both the user and
	 * each child entry.
	 */
	protected static final String CHILDREN = "CHILDREN";

	protected static final String SCHOOL = "SCHOOL";

	protected static final String CLASSES = "CLASSES";

	protected static final String SCHOOLID = "SCHOOLID";

	protected static final String CLASSID = "CLASSID";

	protected static final String SCHOOL_NAME = "SCHOOL_NAME";

	protected static final String ID = "ID";

	/**
	 * Lists start empty, so a fresh instance serialises to empty arrays and loading appends to
	 * them.
	 */
	private List<SchoolEntity2> schools = new ArrayList();

	private List<ClassEntity2> classes = new ArrayList();

	private List<Integer> children = new ArrayList();

	private static final String CLASS_NAME = "CLASS_NAME";

	private static final String CLASS_ACT = "CLASS_ACT";

	private static final String GROUPCHAT_ID = "GROUPCHAT_ID";

	/**
	 * Bit flags combined in act; for example act 6 (2 | 4) makes isParent true and isTeacher true
	 * when classes exist.
	 */
	private static final int STUDENT = 1;

	private static final int PARENT = 2;

	private static final int TREACHER = 4;

	int act;

	private int userId;

	public int getAct()
	{
		return act;
	}

	public void setAct(int act)
	{
		this.act = act;
	}

	public boolean isTeacher()
	{
		LogUtil.d(getClass().getSimpleName(), "character --- " + act);
		// A teacher bit alone is not enough: with no classes the user is not treated as a teacher.
		List<ClassEntity2> classes = this.getClasses();
		if (classes == null || classes.isEmpty()
				|| (act & TREACHER) == 0)
		{
			return false;
		}

		return true;
	}

	public boolean isHaveDepartment()
	{
		return false;
	}

	public boolean isParent()
	{
		return (act & PARENT) != 0;
	}

	public boolean isStudent()
	{
		return (act & STUDENT) != 0;
	}

	public int getUserId()
	{
		return userId;
	}

	public String toSaveString()
	{
		JSONObject j = new JSONObject();
		try
		{
			// The user id is written here, but loadInfoFromSaveString does not read it back; the
			// table keeps it in its own column.
			j.put(ID, getUserId());

			JSONArray jchildren = new JSONArray();
			// Each child id becomes an object {ID: id} rather than a bare number, matching how
			// loading reads it.
			for (int entry : this.getChildren())
			{
				JSONObject child = new JSONObject();
				child.put(ID, entry);

				jchildren.put(child);
			}
			j.put(CHILDREN, jchildren);

			JSONArray jSchools = new JSONArray();
			for (SchoolEntity2 entry : this.getSchools())
			{
				JSONObject child = new JSONObject();
				child.put(SCHOOL_NAME, entry.getSchoolName());
				child.put(SCHOOLID, entry.getSchoolId());

				jSchools.put(child);
			}
			j.put(SCHOOL, jSchools);

			JSONArray jCalss = new JSONArray();
			for (ClassEntity2 entry : classes)
			{
				JSONObject child = new JSONObject();
				child.put(CLASSID, entry.getClassId());
				child.put(CLASS_NAME, entry.getClassName());
				child.put(CLASS_ACT, entry.getAct());
				child.put(GROUPCHAT_ID, entry.getGroupId());
				jCalss.put(child);
			}
			j.put(CLASSES, jCalss);

		}
		catch (JSONException e)
		{
			LogUtil.e(e);
		}

		return j.toString();
	}

	public void loadInfoFromSaveString(String str)
	{
		if (TextUtils.isEmpty(str))
		{
			LogUtil.d("local saved is empty");
			return;
		}

		try
		{
			// Arrays are read in the order children, schools, classes; any exception, including
			// one from a key that is absent, ends loading and is logged, and entries already
			// appended stay.
			JSONObject j = new JSONObject(str);
			JSONArray jchildren = j.optJSONArray(CHILDREN);
			for (int i = 0; i < jchildren.length(); i++)
			{
				ChildUserEntity2 entity = new ChildUserEntity2();
				JSONObject jobj = jchildren.optJSONObject(i);

				// Only the child's ID is kept; a missing ID reads as 0.
				this.getChildren().add(jobj.optInt(ID));
				LogUtil.d("children size = " + this.getChildren().size());
			}

			JSONArray jSchools = j.optJSONArray(SCHOOL);
			for (int i = 0; i < jSchools.length(); i++)
			{
				JSONObject jobj = jSchools.optJSONObject(i);

				SchoolEntity2 entitySchool = new SchoolEntity2();
				entitySchool.setSchoolId(jobj.optInt(SCHOOLID));
				entitySchool.setSchoolName(jobj.optString(SCHOOL_NAME));
				this.getSchools().add(entitySchool);
				LogUtil.d(entitySchool.getSchoolName());
			}

			JSONArray jCalss = j.optJSONArray(CLASSES);
			for (int j2 = 0; j2 < jCalss.length(); j2++)
			{

				JSONObject jobj = jCalss.optJSONObject(j2);

				ClassEntity2 entry = new ClassEntity2();
				// The class id is read as a string, so findClass and findClassByClassId compare it
				// with string ids.
				entry.setClassId(jobj.optString(CLASSID));
				entry.setClassName(jobj.optString(CLASS_NAME));
				entry.setAct(jobj.optInt(CLASS_ACT));
				entry.setGroupId(jobj.optInt(GROUPCHAT_ID));

				// Called for each class before it is added, with the class's own list and its id
				// as a string.
				TB_ClassSubjectTable.getInstance().querySubjects(
						entry.getList(),
						String.valueOf(entry.getClassId()));
				classes.add(entry);
			}
		}
		catch (Exception e)
		{
			LogUtil.e("catch", e);
		}

	}

	public List<SchoolEntity2> getSchools()
	{
		return schools;
	}

	public void setChildren(List<Integer> children)
	{
		this.children = children;
	}

	public List<Integer> getChildren()
	{
		return children;
	}

	public List<Integer> getChildrenId()
	{
		return children;
	}

	public void setSchools(List<SchoolEntity2> schools)
	{
		if (null == schools)
		{
			LogUtil.d("schools --- null ");
		}
		this.schools = schools;
	}

	/**
	 * True only when no role bit is set, i.e. act is 0.
	 */
	public boolean isNoClassRule()
	{
		if (act == 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the first class whose id equals classid, or null when none matches.
	 */
	public ClassEntity2 findClass(String classid)
	{
		for (ClassEntity2 entity : classes)
		{
			if (entity.getClassId().equals(classid))
			{
				return entity;
			}
		}

		return null;
	}

	public boolean isHaveClassGroupChat()
	{
		// 是否有班级群权限
		if ((isTeacher() || isParent()) && getClassGroupIds().size() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Unlike isHaveClassGroupChat, this ignores whether any class has a group id.
	 */
	public boolean isHaveClassGroupChatRight()
	{
		if (isTeacher() || isParent())
		{
			return true;
		}
		return false;
	}

	/**
	 * Collects non-zero group ids in class order; group ids 5, 0, 7 give [5, 7], and no classes
	 * give an empty list.
	 */
	public List<Integer> getClassGroupIds()
	{
		List<Integer> list = new ArrayList<Integer>();
		if (classes == null || classes.isEmpty())
		{
			return list;
		}
		for (int i = 0; i < classes.size(); i++)
		{
			ClassEntity2 entity = classes.get(i);
			if (null != entity && entity.getGroupId() != 0)
			{
				list.add(entity.getGroupId());
			}
		}

		return list;
	}

	/**
	 * Returns the first class whose group id matches, or null; a groupid of 0 matches a class that
	 * has no group chat.
	 */
	public ClassEntity2 findClassByGroupId(int groupid)
	{
		if (classes == null || classes.isEmpty())
		{
			return null;
		}

		for (int i = 0; i < classes.size(); i++)
		{
			ClassEntity2 entity = classes.get(i);
			if (entity.getGroupId() == groupid)
			{
				return entity;
			}
		}

		return null;
	}

	/**
	 * Same search as findClass, but the argument's equals is used and an empty list returns null
	 * early.
	 */
	public ClassEntity2 findClassByClassId(String classid)
	{
		if (classes == null || classes.isEmpty())
		{
			return null;
		}

		for (int i = 0; i < classes.size(); i++)
		{
			ClassEntity2 entity = classes.get(i);
			if (classid.equals(entity.getClassId()))
			{
				return entity;
			}
		}

		return null;
	}

	@Override
	public String toString()
	{
		return "SchoolUser [userId=" + userId + ", schools=" + schools + " act="
				+ act
				+ "]";
	}

	public List<ClassEntity2> getClasses()
	{
		return classes;
	}

	/**
	 * Same filter as getClassGroupIds, returning the class entities instead of their group ids.
	 */
	public List<ClassEntity2> getHaveGroupClasses()
	{
		List<ClassEntity2> list = new ArrayList<ClassEntity2>();
		if (classes == null)
		{
			return list;
		}
		for (int i = 0; i < classes.size(); i++)
		{
			ClassEntity2 entity = classes.get(i);
			if (null != entity && entity.getGroupId() != 0)
			{
				list.add(entity);
			}
		}

		return list;

	}

	public boolean isClassGroupChat(String groupid)
	{
		// Only digit strings are parsed, so "12" can match a class whose group id is 12, while ""
		// or "a1" return false.
		if (TextUtils.isEmpty(groupid)
				|| !TextUtils.isDigitsOnly(groupid))
		{
			return false;
		}

		int id = Integer.parseInt(groupid);
		if (classes != null)
		{
			for (int j = 0; j < classes.size(); j++)
			{
				ClassEntity2 classe = classes.get(j);

				if (classe == null)
				{
					continue;
				}
				if (id == classe.getGroupId())
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns 0 when there are no children.
	 */
	public int getFirstChildId()
	{
		if (children.size() > 0)
		{
			return children.get(0);
		}
		return 0;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	/**
	 * The first class counts as the main one; returns "" when there are no classes.
	 */
	public String getMainClassId()
	{
		if (classes == null || classes.isEmpty())
		{
			return "";
		}

		return classes.get(0).getClassId();
	}
}
