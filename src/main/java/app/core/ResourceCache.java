/*
 * Keeps one process-wide cache of downloaded resources in a directory chosen by init. init must
 * run first, since context and cacheDir stay null until then. Each download wraps a URL in a task
 * that runs on a single background thread. Its success callback stores a last-use timestamp under
 * the URL's MD5 and then prunes the directory. Lookups map a URL to a file in the cache directory
 * named by its MD5.
 */
package app.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceCache {
    private ExecutorService executor;
    private boolean initial;
    public Context context;
    private boolean canceled;
    private String cacheDir;
    private Map<String, String> urlCache;

    private ResourceCache(){
        // With one worker thread, tasks run one at a time in the order they were submitted.
        executor = Executors.newSingleThreadExecutor();
        canceled = false;
        urlCache = new HashMap<>();
    }

    public static class SingletonHolder{
        /**
         * The JVM creates the instance when the holder class is first initialised, usually on the
         * first getInstance call.
         */
        public static ResourceCache INSTANCE=new ResourceCache();

        private SingletonHolder(){}
    }

    public static ResourceCache getInstance(){
        return SingletonHolder.INSTANCE;
    }
    //本地缓存文件超过20个时，删除一个无用资源及其使用时间记录
    public void checkLocalResource(){
        List files = CacheUtil.getAllFiles(cacheDir);
        // Only one file is removed per call, so 23 files drop to 22 after one successful download
        // rather than straight to 20.
        if(files != null && files.size() > 20){
            String useLess = CacheUtil.getUselessResource(context);
            CacheUtil.deleteFile(cacheDir + File.separator + useLess);
            CacheUtil.removeResourceUseTimeStamp(context, useLess);
        }
    }
    public void downloadFile(final String url, final OnFetchResourceListener listener){
        FileDownloadTask task = new FileDownloadTask(url, cacheDir, new DownloadTaskCallback() {
            @Override
            public void onDownloadSuccess(String url, String filePath) {
                if(listener != null){
                    listener.onSuccess(url, filePath);
                }
                // The timestamp key is the URL's MD5, the same string getResourceFilePath uses as
                // the file name.
                CacheUtil.writeResourceLastUseTimestamp(context, getMd5(url));
                checkLocalResource();
            }

            @Override
            public void onDownloadFailed(String failMsg) {
                if(listener != null){
                    listener.onFailed(failMsg);
                }
            }
        });
        if(executor != null) {
            executor.execute(task);
        }
    }
    public void downloadResource(final String url, final OnFetchResourceListener listener){
        // Same flow as downloadFile, but the work is done by a ResourceDownloadTask.
        ResourceDownloadTask task = new ResourceDownloadTask(url, cacheDir, new DownloadTaskCallback() {
            @Override
            public void onDownloadSuccess(String url, String filePath) {
                if(listener != null){
                    listener.onSuccess(url, filePath);
                }
                CacheUtil.writeResourceLastUseTimestamp(context, getMd5(url));
                checkLocalResource();
            }

            @Override
            public void onDownloadFailed(String failMsg) {
                if(listener != null){
                    listener.onFailed(failMsg);
                }
            }
        });
        if(executor != null) {
            executor.execute(task);
        }
    }
    //读取目录下指定文件的内容并转为字符串
    public String getJSONAsString(String filePath, String urlMD5){
        if(!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(urlMD5)) {
            // The file is looked up as the directory plus the MD5 name; an empty argument or a
            // missing file gives null.
            File file = new File(filePath + File.separator + urlMD5);
            if(file != null && file.exists()){
                return CacheUtil.byteToString(CacheUtil.readFile(file));
            }
        }
        return null;

    }
    //计算URL的MD5，结果缓存在urlCache中
    public String getMd5(String url){
        String md5 = "";

        if(urlCache != null){
            md5 = urlCache.get(url);
        }
        // A null or empty cached value triggers hashing, so a URL is hashed once and then served
        // from the map.
        if(TextUtils.isEmpty(md5)){
            md5 = CacheUtil.getUrlMD5(url);
            urlCache.put(url, md5);
        }
        return md5;
    }
    public String getResourceFilePath(@NonNull String url){
        // Hashes directly instead of going through the map in getMd5.
        String md5 = CacheUtil.getUrlMD5(url);
        File file = new File(cacheDir  + File.separator + md5);
        if(file != null && file.exists()){
            return file.getAbsolutePath();
        }
        return null;
    }
    public void init(Context context){
        // Later calls are ignored, so the first context and directory stay in use.
        if(!initial){
            this.context = context;
            cacheDir = CacheUtil.getDownloadDir(context);
            initial = true;
        }
    }
    //逐个提交列表中资源的下载任务，取消后不再提交
    public void startDownload(@NonNull List<String> data){
        // canceled is checked before each submission, so it stops only the items not yet queued;
        // tasks already queued still run.
        for(int i = 0; i < data.size() && !canceled; i++){
            ResourceDownloadTask task = new ResourceDownloadTask(data.get(i), cacheDir, new DownloadTaskCallback() {
                @Override
                public void onDownloadSuccess(String url, String filePath) {
                    // Batch downloads have no listener; a failure is dropped and only a success
                    // updates the timestamp and prunes.
                    CacheUtil.writeResourceLastUseTimestamp(context, getMd5(url));
                    checkLocalResource();
                }

                @Override
                public void onDownloadFailed(String failMsg) {

                }
            });
            if(executor != null) {
                executor.execute(task);
            }
        }
    }


    public interface OnFetchResourceListener{
        void onSuccess(String url, String filePath);
        void onFailed(String reason);
    }
}
