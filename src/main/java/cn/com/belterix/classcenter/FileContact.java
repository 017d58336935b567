/*
 * Declares the contract between a presenter that deletes files and loads file and class lists, and
 * a view that receives loaded or deleted files, failures, paging state, manager status and
 * classes.
 */
package cn.com.belterix.classcenter;

import cn.com.belterix.clover.manager.dto.CategoryClassFileDTO;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.schoolreport.ClassModel;

import java.util.List;

interface FileContact {

	interface Presenter {

		void deleteFiles();

		void getFileList(String category, ForumDTO forumDTO, String userType, String name);

		void getClassList();

	}

	interface View {

		void setPullLoadEnable(boolean enable);

		void setLoadFailed();

		void loadComplete(List<CategoryClassFileDTO> dataList, boolean isRefresh);

		void deleteComplete(List<CategoryClassFileDTO> data);

		boolean isManager();

		void showClassList(List<ClassModel> classModes);
	}

}
