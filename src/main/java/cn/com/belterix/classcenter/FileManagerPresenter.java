/*
 * Loads a paged list of files for a class or, when a forum is given, for a group, sorts the rows
 * under today, this week and earlier headers, and deletes the checked rows. getFileList runs
 * LoadFilesTask in the background and passes the result through prepareData, which appends to
 * fileList and keeps curSort as the group of the last row so later pages continue that group.
 * deleteFiles reads the checked rows from the same fileList and sends them through DeleteFilesTask
 * to the source chosen by the forumDTO stored at the last getFileList, so a list must be loaded
 * before deleting. getClassList separately fetches classes into listClass. Results and errors
 * reach the view through FileContact.View and warning toasts.
 */
package cn.com.belterix.classcenter;

import android.widget.Toast;

import cn.com.belterix.classcenter.api.ClassesApiImpl;
import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.CategoryClassFileDTO;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.groupcenter.api.GroupApi;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupFileModel;
import cn.com.belterix.schoolreport.ClassModel;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.api.TweetApiImpl;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class FileManagerPresenter implements FileContact.Presenter {
    /**
     * Page size sent to both file APIs; a page of exactly 12 rows is taken to mean more may
     * follow, so pull-load stays enabled.
     */
    private static final int LIMIT = 12;
    /**
     * Stored by getFileList and reused by deleteFiles; when null, both load and delete go through
     * the class APIs instead of the group APIs.
     */
    private ForumDTO forumDTO;


    private AppContext appContext = AppContext.getInstance();
    private FileContact.View fileView;
    /**
     * Each task field keeps the running request so that starting a new one of the same kind
     * cancels the old one first.
     */
    private BaseTask<Void, List<ClassFileDTO>> loadFilesTask;
    private BaseTask<Void, MsgResult> deleteFilesTask;
    private FindClassesTask loadClassesTask;

    //根据时间分类后的列表
    private List<CategoryClassFileDTO> fileList = new ArrayList<>();
    //所有班级对象
    private List<ClassModel> listClass = new ArrayList<>();

    /**
     * Time group (0 today, 1 this week, 2 earlier) of the last row appended to fileList; -1 means
     * none, which getTimeSort never returns, so the first row after a reset always gets a header.
     */
    private int curSort = -1;


    FileManagerPresenter(FileContact.View _fileView) {
        this.fileView = _fileView;
    }

    @Override
    public void getFileList(String classId, ForumDTO forumDTO, String cond, final String maxIdNotIncludeSelf) {
        this.forumDTO = forumDTO;
        if (loadFilesTask != null) loadFilesTask.cancelTask();
        loadFilesTask = new LoadFilesTask(classId, maxIdNotIncludeSelf, forumDTO, cond);
        loadFilesTask.setTaskListener(new BaseTask.TaskListener<List<ClassFileDTO>>() {

            @Override
            public void onSuccess(List<ClassFileDTO> datas) {

                // A short page, such as 7 rows when LIMIT is 12, ends paging; a full page keeps
                // pull-load on, though the next request may come back empty.
                if (datas.size() == LIMIT) {
                    fileView.setPullLoadEnable(true);
                } else {
                    fileView.setPullLoadEnable(false);
                }
                // A null max id marks a first page or refresh, so the grouped list and its group
                // state start over before the new rows are added; otherwise rows are appended
                // after the existing ones.
                if (maxIdNotIncludeSelf == null) {
                    curSort = -1;
                    fileList.clear();
                }
                fileView.loadComplete(prepareData(datas), maxIdNotIncludeSelf == null);
            }

            @Override
            public void onFailed(HttpConnectException e) {

                // On failure the view gets the list as it was; a failed refresh turns pull-load
                // off, while a failed next page is reported to the view as a load failure.
                fileView.loadComplete(fileList, maxIdNotIncludeSelf == null);
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
                if (maxIdNotIncludeSelf == null) {
                    fileView.setPullLoadEnable(false);
                } else {
                    fileView.setLoadFailed();
                }
            }
        });
        loadFilesTask.execute();
    }

    /**
     * Wraps each file in a row and appends it to fileList, inserting a header row whenever its
     * time group differs from curSort, and returns fileList itself rather than a copy. Example: if
     * the last page ended in group 1 and the new page brings two group-1 files then a group-2
     * file, the rows added are file, file, earlier header, file. A group that reappears after
     * another gets a second header.
     */
    private List<CategoryClassFileDTO> prepareData(List<ClassFileDTO> datas) {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                CategoryClassFileDTO item = new CategoryClassFileDTO();
                item.setIsItem(true);
                ClassFileDTO dto = datas.get(i);
                item.setClassFileDTO(dto);
                int sort = getTimeSort(dto);
                if (sort == curSort) {
                    fileList.add(item);
                } else {
                    curSort = sort;
                    CategoryClassFileDTO header = new CategoryClassFileDTO();

                    switch (curSort){
                        case 0:
                            header.setCourseName(appContext.getString(R.string.classfile_today));
                            break;
                        case 1:
                            header.setCourseName(appContext.getString(R.string.classfile_week));
                            break;
                        case 2:
                            header.setCourseName(appContext.getString(R.string.classfile_earlier));
                            break;
                    }
                    fileList.add(header);
                    fileList.add(item);
                }
            }
        }
        return fileList;
    }

    private int getTimeSort(ClassFileDTO dto) {
        int index = 0;
        // dateline holds seconds, scaled to milliseconds to compare with Calendar times; a
        // non-numeric value makes Long.valueOf throw.
        long variable = Long.valueOf(dto.getDateline()) * 1000;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // zeroTs must be read here, before the calendar is moved to Monday.
        long zeroTs = cal.getTimeInMillis();
        // Setting Monday as first day before DAY_OF_WEEK keeps the chosen Monday inside the
        // current Monday-to-Sunday week, so on a Sunday it is six days back. Example: on a
        // Wednesday, a file from Tuesday afternoon falls between Monday midnight and today's
        // midnight and gets 1.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); // 将星期设为星期一
        long firstDayOfCurrentWeek = cal.getTimeInMillis();// 获取日历此时时间,即本周一的时间

        // The result is 0 for anything after today's midnight, 1 for earlier this week and 2 for
        // before this week's Monday; a timestamp exactly at today's midnight also stays 0.
        if (variable <= zeroTs) {
            if (variable >= firstDayOfCurrentWeek && variable < zeroTs) {
                index = 1;
            } else if (variable < firstDayOfCurrentWeek) {
                index = 2;
            }
        }

        return index;
    }

    @Override
    public void getClassList() {
        if (loadClassesTask != null) loadClassesTask.cancelTask();

        // Runs with the host's id and an empty second argument; on failure the view is shown
        // whatever listClass held from the last success, or an empty list.
        loadClassesTask = new FindClassesTask(appContext);
        loadClassesTask.setTaskListener(new BaseTask.TaskListener<List<ClassModel>>() {
            @Override
            public void onSuccess(List<ClassModel> datas) {
                listClass.clear();
                if (datas != null && datas.size() > 0) {
                    for (ClassModel model : datas) {
                        // Only classes whose isApprove() is false are added, and they replace
                        // what listClass held before.
                        if (!model.isApprove()) {
                            listClass.add(model);
                        }
                    }
                }
                fileView.showClassList(listClass);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
                fileView.showClassList(listClass);
            }
        });

        loadClassesTask.execute(appContext.getHost().getId(), "");


    }

    @Override
    public void deleteFiles() {
        // Collects the checked rows and joins their file ids with commas, so checked ids 5 and 9
        // give "5,9"; count places a comma only between ids.
        final List<CategoryClassFileDTO> files = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0, count = 0; i < fileList.size(); i++) {
            CategoryClassFileDTO t = fileList.get(i);
            if (t.isChecked()) {
                if (count != 0) {
                    builder.append(",");
                }
                builder.append(t.getClassFileDTO().getId());
                files.add(t);
                count++;
            }
        }
        if (deleteFilesTask != null) deleteFilesTask.cancelTask();
        // forumDTO is the one from the latest getFileList, so the delete goes to the same group or
        // class source the list came from.
        deleteFilesTask = new DeleteFilesTask(forumDTO, builder.toString());
        deleteFilesTask.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
            @Override
            public void onSuccess(MsgResult result) {
                if (result.isSuccess()) {
                    // Rows leave the local list only after the server reports success; a failed
                    // result or request leaves fileList and the view unchanged apart from the
                    // toast.
                    fileList.removeAll(files);

                    // After removal, a header left alone or followed directly by another header
                    // has no files under it. Every such header is removed here.
                    for (int i = fileList.size() - 1; i >= 0; i--) {
                        // Walking from the end means a removal only shifts rows already visited,
                        // and the i + 1 lookup still sees the row that follows. Example: [today
                        // header, f1, week header, f2] with f2 deleted leaves the week header
                        // last, so it is removed.
                        if (!fileList.get(i).isItem() && (i == fileList.size() - 1 || !fileList.get(i + 1).isItem())) {
                            fileList.remove(i);
                        }
                    }
                    // The next page continues the group of the last row left, so a group whose
                    // header was removed gets a new one.
                    curSort = fileList.isEmpty() ? -1 : getTimeSort(fileList.get(fileList.size() - 1).getClassFileDTO());
                    fileView.deleteComplete(fileList);

                } else {
                    FoxToast.showWarning(result.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        deleteFilesTask.execute();
    }


    /**
     * Fetches one page of files off the UI thread, passing maxIdNotIncludeSelf through as the
     * paging cursor, with null for the first page.
     */
    private static class LoadFilesTask extends BaseTask<Void, List<ClassFileDTO>> {
        private String classId;
        private String maxIdNotIncludeSelf;
        private ForumDTO forumDTO;
        private String cond;

        private LoadFilesTask(String class_id, String maxIdNotIncludeSelf, ForumDTO forumDTO, String cond) {
            this.classId = class_id;
            this.maxIdNotIncludeSelf = maxIdNotIncludeSelf;
            this.forumDTO = forumDTO;
            this.cond = cond;
        }

        @Override
        protected List<ClassFileDTO> doInBackground(Void... params) {
            List<ClassFileDTO> listFiles = null;
            // With a forum the group API is used and its JSON is parsed into GroupFileModel;
            // classId and cond apply only to the class branch.
            if (forumDTO != null) {
                GroupApi groupApi = new GroupApiImpl();
                try {
                    String result = groupApi.getGroupFile(AppContext.getInstance(), forumDTO.getId(), forumDTO.getFieldId(), LIMIT, null, maxIdNotIncludeSelf, true);
                    GroupFileModel model = new Gson().fromJson(result, GroupFileModel.class);
                    listFiles = model.getList();
                } catch (Exception e) {
                    // Any failure is wrapped in HttpConnectException and published as progress,
                    // and null is returned.
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
            } else {
                TweetApi tweetApi = new TweetApiImpl();

                try {
                    listFiles = tweetApi.loadClassFiles(classId, AppContext.getInstance().getHost().getId(), cond, LIMIT, null, maxIdNotIncludeSelf, AppContext.getInstance(), true);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
            }
            return listFiles;
        }
    }

    /**
     * Sends the comma-joined ids to the group API when a forum is set, else to the class API, and
     * parses the JSON reply into MsgResult; a null reply or an exception leaves the result null,
     * with exceptions published as HttpConnectException progress.
     */
    private static class DeleteFilesTask extends BaseTask<Void, MsgResult> {
        private ForumDTO forumDTO;
        private String resourceModuleIds;

        private DeleteFilesTask(ForumDTO forumDTO, String resourceModuleIds) {
            this.forumDTO = forumDTO;
            this.resourceModuleIds = resourceModuleIds;
        }

        @Override
        protected MsgResult doInBackground(Void... params) {
            MsgResult result = null;
            String s = null;
            try {
                if (forumDTO != null) {
                    GroupApiImpl groupApi = new GroupApiImpl();
                    s = groupApi.groupDelFile(AppContext.getInstance(), String.valueOf(forumDTO.getId()), String.valueOf(forumDTO.getFieldId()), resourceModuleIds);
                } else {
                    ClassesApiImpl classesApi = new ClassesApiImpl();
                    s = classesApi.deleteFiles(resourceModuleIds);
                }
                if (s != null) {
                    Gson gson = new Gson();
                    result = gson.fromJson(s, MsgResult.class);
                }
            } catch (Exception e) {
                publishProgress(new HttpConnectException(e.getMessage()));
            }
            return result;
        }
    }
}
