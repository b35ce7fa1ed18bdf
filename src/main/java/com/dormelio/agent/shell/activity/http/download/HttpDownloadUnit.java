/*
 * Downloads a remote HTTP resource into a local file of the same length. doDownload reads the size
 * with a HEAD request, preallocates the file, registers one DownloadTask per segment in dlTasks
 * and hands each to Wftool.invokeLater, then polls once a second until the map is empty or the
 * wait runs out. Worker tasks report back through onDownloadTaskFinished or
 * onDownloadTaskException, which remove their segment, collect error text and interrupt the
 * waiting thread once no segment is left. dlTasks, errorMessage and mainTread are shared between
 * the caller and the worker threads.
 */
package com.dormelio.agent.shell.activity.http.download;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：不支持断点续传 http多线程下载
 */
public class HttpDownloadUnit {

    final Log log = LogFactory.getLog();

    /**
     * Base segment length, 100 × 1024 = 102,400 bytes.
     */
    static final long default_SegSize = 1024 * 100;
    long segSize = default_SegSize;

    /**
     * Segments still running, keyed by "seg_" plus their start offset; a concurrent map because
     * worker callbacks remove entries while the caller polls isEmpty.
     */
    final Map<String, DownloadTask> dlTasks = new ConcurrentHashMap();
    /**
     * Thread blocked in doDownload; set to null by releaseMainThread so later callbacks no longer
     * interrupt it.
     */
    Thread mainTread = null;
    /**
     * Length reported by the last HEAD request; 0 before doDownload runs.
     */
    private long fileSize = 0;

    public Ret doDownload(String remoteFileUrl, String localFileName, int maxWaitLen) throws IOException {

        /**
         * 先获取文件的总大小，根据总的大小创建一个和服务端一样大小的空文件，放在本地
         */
        this.fileSize = getRemoteFileSize(remoteFileUrl);
        // The file is sized up front so each task can write its range at its own offset.
        createFile(localFileName, this.fileSize);
        allocSegSize(this.fileSize);
        long threadCount = 1;
        // With segSize equal to fileSize, the test below holds and a single task covers the whole
        // file from offset 0, whatever allocSegSize chose.
        this.segSize = this.fileSize;
        long offset = 0l;

        mainTread = Thread.currentThread();

        if (fileSize <= this.segSize) {
            DownloadTask downloadThread = new DownloadTask(this, "seg_" + offset, remoteFileUrl, localFileName, offset, fileSize);
            dlTasks.put(downloadThread.getDownSegName(), downloadThread);
            Wftool.invokeLater(downloadThread);
        } else {
            // Example with segSize 100, fileSize 250 and threadCount 2: tasks start at 0 and 100
            // with length 100, and the remainder task below starts at 200 with length 250 − 200 =
            // 50.
            for (int i = 1; i <= threadCount; i++) {
                DownloadTask downloadThread = new DownloadTask(this, "seg_" + offset, remoteFileUrl, localFileName, offset, this.segSize);
                Wftool.invokeLater(downloadThread);
                dlTasks.put(downloadThread.getDownSegName(), downloadThread);
                offset += this.segSize;
            }

            if (fileSize % this.segSize != 0) {
                DownloadTask downloadThread = new DownloadTask(this, "seg_" + offset, remoteFileUrl, localFileName, offset, fileSize - (this.segSize * threadCount));
                dlTasks.put(downloadThread.getDownSegName(), downloadThread);
                Wftool.invokeLater(downloadThread);
            }
        }

        // Runs maxWaitLen + 1 one-second sleeps; a negative maxWaitLen skips the loop and reports
        // a timeout at once. The last ending task interrupts this thread while it sleeps.
        for (int i = maxWaitLen; i >= 0; i--) {
            Toolfunc.sleep(1000);
            if (dlTasks.isEmpty()) {
                // Clears the stored thread and its interrupted flag before returning, so a pending
                // interrupt does not reach the caller.
                releaseMainThread();
                log.info("down finished:" + this.errorMessage.toString());
                // An empty error buffer means no task reported an exception.
                if (this.errorMessage.length() == 0) {
                    return Ret.getSuccessRet();
                }
                return Ret.getFailureRet(this.errorMessage.toString());
            }
        }
        
        releaseMainThread();
        log.info("down timeout..... " + this.errorMessage.toString());
        return Ret.getFailureRet("down timeout..... " + this.errorMessage.toString());
    }

    /**
     * 获取文件的大小
     *
     * @param remoteFileUrl
     * @return
     */
    private long getRemoteFileSize(String remoteFileUrl) throws IOException {
        // Throws IOException if Content-Length is absent. A non-numeric value throws
        // NumberFormatException.
        long result = 0;
        URL url = new URL(remoteFileUrl);
        HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
        // HEAD fetches only headers; getHeaderField opens the connection and returns null when the
        // header is absent.
        httpConnection.setRequestMethod("HEAD");
        String contentLength = httpConnection.getHeaderField("Content-Length");
        if (contentLength == null) {
            throw new IOException("Content-Length missing: " + remoteFileUrl);
        }
        result = Long.parseLong(contentLength.trim());
        return result;
    }

    /**
     * 创建一个无内容的文件，文件保存在本地
     *
     * @param fileName
     * @param fileSize
     */
    private void createFile(String fileName, long fileSize) throws IOException {
        File newFile = new File(fileName);
        RandomAccessFile raf = new RandomAccessFile(newFile, "rw");
        // setLength truncates or extends an existing file to exactly fileSize bytes.
        raf.setLength(fileSize);
        raf.close();
    }

    /**
     * 当任务结束
     *
     * @param task
     */
    void onDownloadTaskFinished(DownloadTask task) {
        // Both callbacks remove the segment first, so an empty dlTasks means every task has ended,
        // with or without an error.
        this.dlTasks.remove(task.getDownSegName());
        log.debug("onDownloadTaskFinished:%s, left segs:%d", task.getDownSegName(), this.dlTasks.size());
        if (dlTasks.isEmpty()) {
            interruptMainThread();
        }

    }

    /**
     * Collects messages from failed tasks; doDownload reads it to choose between a success and a
     * failure Ret.
     */
    final StringBuffer errorMessage = new StringBuffer();

    /**
     * 当任务异常
     *
     * @param task
     * @param ex
     */
    void onDownloadTaskException(DownloadTask task, Exception ex) {
        this.dlTasks.remove(task.getDownSegName());
        log.debug("onDownloadTaskException:%s:%s, left segs:%d", task.getDownSegName(), ex.getMessage(), dlTasks.size());
        // Appending stops once the text reaches 200 characters, though the message that crosses
        // the limit is kept whole.
        if (this.errorMessage.length() < 200) {
            this.errorMessage.append(ex.getMessage()).append("\n");
        }
        if (dlTasks.isEmpty()) {
            interruptMainThread();
        }
    }

    /**
     * Files up to 102,400 bytes get one default segment; larger files keep the current segSize
     * unless they hold more than 10 default segments, in which case they are split in tenths, e.g.
     * 5,242,880 bytes gives 51 segments, so segSize becomes 524,288.
     */
    private void allocSegSize(long fileSize) {
        if (fileSize <= default_SegSize) {
            this.segSize = default_SegSize;
            return;
        }
        long segs = fileSize / default_SegSize;
        if (segs > 10) {
            this.segSize = fileSize / 10;
        }
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Synchronized with releaseMainThread, so once the thread reference is cleared no interrupt
     * can hit the caller.
     */
    private synchronized void interruptMainThread() {
        if (this.mainTread != null) {
            this.mainTread.interrupt();
        }
    }

    private synchronized void releaseMainThread() {
        this.mainTread = null;
        // Thread.interrupted() clears the calling thread's interrupt status.
        Thread.interrupted();
    }

}
