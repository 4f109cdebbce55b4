/*
 * A RequestCallback whose parsed result is a file. The response body is streamed into
 * dir/fileName, creating dir if needed. After each chunk, progress goes to onProgress on
 * HttpManager's callback executor. The file is returned when the stream ends, and the body and
 * both streams are closed however the copy ends.
 */
package com.calvanex.tech.network.request;

import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileCallback extends RequestCallback<File> {
    private String dir;
    private String fileName;

    public FileCallback(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }


    @Override
    public File parseResponse(Response response, int id) throws Exception {
        return parseFile(response, id);
    }

    public File parseFile(Response response, int id) throws Exception {
        return writeToFile(response, id);
    }

    public File writeToFile(Response response, int id) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // contentLength is -1 when the reply states no length, which makes every progress
            // value negative.
            final long total = response.body().contentLength();//总大小
            long sum = 0;
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(dirFile, fileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // Copied into a final local so each posted runnable reports the count at its own
                // chunk. For example, a 10000-byte body read in full 2048-byte chunks reports
                // 0.2048 first and 1.0 after the fifth read.
                final long finalSum = sum;
                HttpManager.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(finalSum * 1.0f / total, total, id);
                    }
                });
            }
            fos.flush();
            return file;
        } finally {
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }
}
