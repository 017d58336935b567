/*
 * Builds the list of attachment entries (view id, label string id, icon id) for the chat input,
 * and chat and group chat get the same set. Picture, shot, file and voice entries come first. A
 * cloud entry follows when the message-forward flag has bit 2, 3 or 8 set, and a comment entry is
 * added for teachers.
 */
package cn.com.belterix.clover.model;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.ViewType;

import java.util.ArrayList;
import java.util.List;

public class AttachModel
{
    /**
     * The list is kept across calls and not cleared, so each load() appends another full set; a
     * new instance gives a fresh list.
     */
    private List<AttachMentBean> attachMents = new ArrayList<AttachMentBean>();
    
    public List<AttachMentBean> load(ViewType type)
    {
        // Any other view type adds nothing and returns the list as it stands.
        switch (type)
        {
            case CHAT:
                loadChatAttach();
                break;
            case GROUP_CHAT:
                loadGroupAttach();
                break;
        }
        return attachMents;
    }

    
    private void fill(int id, int name, int resId)
    {
        AttachMentBean ament = new AttachMentBean();
        ament.id = id;
        ament.name = name;
        ament.resId = resId;
        attachMents.add(ament);
    }
    
    private void loadGroupAttach()
    {
        fill(R.id.widget_input_attachments_picture, R.string.widget_chat_input_attachments_picture, R.drawable.ic_picture_black);
        fill(R.id.widget_input_attachments_record, R.string.shot, R.drawable.ic_camera_black);
        fill(R.id.widget_input_attachments_document, R.string.file, R.drawable.ic_file_black);
        fill(R.id.widget_input_attachments_voice, R.string.widget_chat_input_voice_input, R.drawable.ic_chats_voice_input);
        // Any of bits 2, 3 or 8 adds the cloud entry, and bit 8 chooses its label. For example,
        // 256 gives the edu_disk_name label, 4 or 8 give the other label, and 0 adds no cloud
        // entry.
        int msgForwardFlag = AppContext.getInstance().getSettingManager().getMsgForwardFlag();
        int model = 1 << 2;
        if((msgForwardFlag&model) != 0 || (msgForwardFlag &(1<<3)) != 0 ||
        		(msgForwardFlag &(1<<8)) != 0){
        	if((msgForwardFlag &(1<<8)) != 0){
        		fill(R.id.widget_input_attachments_cloud, R.string.edu_disk_name, R.drawable.ic_cloud_black);
        	}else{
        		fill(R.id.widget_input_attachments_cloud, R.string.iflytek_online_disk, R.drawable.ic_cloud_black);
        	}
        	
        }
        if (AppContext.getInstance().getHost().isTeacher())
        {
            fill(R.id.widget_input_attachments_comment, R.string.widget_chat_input_attachments_comment, R.drawable.ic_chats_black);
        }
    }
    
    private void loadChatAttach()
    {
        loadGroupAttach();
    }

    
    /**
     * Holds Android resource ids only; name is a string resource id, not text.
     */
    public static class AttachMentBean
    {
        int id;
        int name;
        int resId;
        
        public int getId()
        {
            return id;
        }
        public void setId(int id)
        {
            this.id = id;
        }
        public int getName()
        {
            return name;
        }
        public void setName(int name)
        {
            this.name = name;
        }
        public int getResId()
        {
            return resId;
        }
        public void setResId(int resId)
        {
            this.resId = resId;
        }
        
    }
}
