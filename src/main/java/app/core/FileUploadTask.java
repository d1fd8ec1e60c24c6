/*
 * Describes one file upload: wraps an UploadFileInfo whose business code is fixed at construction
 * and whose file path callers set through setPath.
 */
package app.core;

public class FileUploadTask extends UploadTaskBase {

    private UploadFileInfo mUploadFileInfo = new UploadFileInfo();

    public FileUploadTask(Object caller, String taskId) {
        super(caller, taskId);

        mUploadFileInfo.setBizCode("tmallfun");
    }

    public UploadFileInfo getUploadFileInfo() {
        return mUploadFileInfo;
    }

    public void setPath(String path) {
        mUploadFileInfo.setFilePath(path);
    }
}
