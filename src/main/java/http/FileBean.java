/*
 * Holds one part of a multipart upload: the form field name, the file name given for the upload,
 * and the local file.
 */
package http;

import java.io.File;

/**
 * multipart 请求中的一个文件：表单字段名、上传时的文件名和本地文件。
 */
public class FileBean {

    public String key;
    public String fileName;
    public File file;

    public FileBean(String key, String fileName, File file) {
        this.key = key;
        this.fileName = fileName;
        this.file = file;
    }
}
