/*
 * Declares the callbacks a view receives for a disk file list: a result for a refresh or an
 * appended page, an error, an operation outcome, and a deletion by id and row position.
 */
package cn.com.belterix.onlinedisk.ui.view;

import cn.com.belterix.onlinedisk.bean.OnlineDiskFileListResult;

public interface IOnlinediskView {


    void refreash(OnlineDiskFileListResult result);

    void loadMore(OnlineDiskFileListResult result);

    void showError(String error);

    void operateSuccess(String mes);

    void operateFailed(String mes);


    void deleteSuccess(String id, int position);
}
