/*
 * Stand-in for the maker's upload SDK: the file an upload task sends and its business code.
 */
package app.core;

public class UploadFileInfo {

    private String mBizCode;
    private String mFilePath;

    public String getBizCode() {
        return mBizCode;
    }

    public void setBizCode(String bizCode) {
        mBizCode = bizCode;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }
}
