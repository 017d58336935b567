/*
 * One node of a folder tree whose children are nodes of the same type, so a whole tree is walked
 * recursively from one root node.
 */
package cn.com.belterix.educlouddisk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 教育云盘-目录树节点（选择目标文件夹时使用）
 */
public class SchoolShareResourceFolderResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private int isShareFolder; //1共享文件夹
	private boolean owner; //是否自己创建
	private List<SchoolShareResourceFolderResult> children; //子文件夹

	/**
	 * Sets only id and name, leaving isShareFolder 0, owner false and children null, so a node
	 * built this way reads as a leaf.
	 */
	public SchoolShareResourceFolderResult(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getIsShareFolder() {
		return isShareFolder;
	}

	public boolean isOwner() {
		return owner;
	}

	public List<SchoolShareResourceFolderResult> getChildren() {
		return children;
	}
}
