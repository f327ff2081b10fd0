/*
 * Helpers that save downloads to external storage and read files back, with every path taken
 * relative to the storage root found at construction. downFile drives the work: it opens an HTTP
 * stream, works out a folder and file name from the URL when none are given, and saves the result
 * as text for .html, .js or .css URLs and as raw bytes otherwise. The URL reading methods build on
 * one connection method that picks GET or POST and unwraps gzip replies.
 */
package com.syvofen.sdk;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 类描述：文件工具
 */
public class FileUtils {
    /**
     * Root directory ending in "/" when external storage is mounted; otherwise it stays null and
     * every path built from it starts with "null".
     */
    private String SDPATH;

    public String getSDPATH() {
        return SDPATH;
    }

    public FileUtils() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            SDPATH = Environment.getExternalStorageDirectory() + "/";
        }
    }

    public File creatSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        file.createNewFile();
        return file;
    }

    public File creatSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        dir.mkdirs();
        return dir;
    }

    public void removeSDFile(String fileName) {
        try {
            File file = new File(SDPATH + fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other file helpers, the name is resolved against the storage root, not against the
     * working directory.
     */
    public boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

    /**
     * Returns null when the file is missing; otherwise decodes it as UTF-8 one character at a
     * time, and if a read error occurs it returns whatever was read before it.
     */
    public String readSDFile(String fileName) {
        File file = new File(SDPATH + fileName);
        if (!file.exists())
            return null;
        StringBuffer sb = new StringBuffer();
        InputStreamReader is = null;
        try {
            is = new InputStreamReader(new FileInputStream(file), "UTF-8");
            int c;
            while ((c = is.read()) != -1) {
                sb.append((char) c);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Gives 0 for a missing file, so callers can treat "never written" as the oldest possible
     * time.
     */
    public Long getLastTime(String fileName) {
        File file = new File(SDPATH + fileName);
        if (!file.exists())
            return 0L;
        else
            return file.lastModified();
    }

    /**
     * Creates the folder first and then the file, copies the stream in 4 KB chunks and rethrows
     * any error unchecked so that downFile reports -1.
     */
    public void write2SDFromInput(String dirPath, String fileName,
                                  InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            creatSDDir(dirPath);
            file = creatSDFile(dirPath + fileName);
            Log.i("writeFile", file.getAbsolutePath());
            output = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a 0xFEFF byte-order mark first, then each line of the UTF-8 input followed by "\n",
     * so line endings become "\n" and a final newline is always added.
     */
    public void write2SDFromString(String dirPath, String fileName,
                                   InputStream input) {
        FileWriter output = null;
        try {
            creatSDDir(dirPath);
            output = new FileWriter(SDPATH + dirPath + fileName);
            BufferedReader in = new BufferedReader(new InputStreamReader(input,
                    "UTF-8"));
            output.write(0xFEFF);
            String str = null;
            while ((str = in.readLine()) != null) {
                output.write(str + "\n");
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the file at the given path; any error is printed and not passed on to the caller.
     */
    public void write2SDFromString(String fileName, String content) {
        FileWriter output = null;
        try {
            output = new FileWriter(SDPATH + fileName);
            output.write(content);
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes blank path and name, which makes the next overload work both out from the URL.
     */
    public int downFile(String downUrl) {
        String path = "";
        String fileName = "";
        return downFile(downUrl, path, fileName);
    }


    public int downFile(String downUrl, String path, String fileName) {
        InputStream input = null;
        try {
            if (path == "" || fileName == "") {
                String url = downUrl.split("\\u003F")[0].split("#")[0];
                String[] urls = url.split("/");
                String serverUrl = urls[2];
                fileName = urls[urls.length - 1];
                path = "9133"
                        + url.substring((urls[0] + "//" + serverUrl).length(),
                        url.length() - fileName.length());
                Log.i("downFile", path + "|" + fileName);
            }

            input = getInputStreamFromUrl(downUrl);
            Log.i("downFile", "finish download ,save file..." + path + "|"
                    + fileName);
            // The extension check matches anywhere in the URL, query included, and sends those
            // downloads through the line-based text writer.
            if (downUrl.indexOf(".html") != -1 || downUrl.indexOf(".js") != -1
                    || downUrl.indexOf(".css") != -1)
                write2SDFromString(path, fileName, input);
            else
                write2SDFromInput(path, fileName, input);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 0 means saved; -1 means any step failed, including the write helpers that rethrow.
        return 0;
    }

    /**
     * Asks for the first byte and the last byte through a Range header and closes the reply at
     * once; errors are only printed.
     */
    public void testDown(String downUrl) {
        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Range", "bytes=0-0,-1");
            getInputStreamFromUrl(downUrl, "", headers).close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public InputStream getInputStreamFromUrl(String downUrl) throws Exception {
        return getInputStreamFromUrl(downUrl, "");
    }

    public InputStream getInputStreamFromUrl(String downUrl, String postParams)
            throws Exception {
        return getInputStreamFromUrl(downUrl, postParams, null);
    }

    public InputStream getInputStreamFromUrl(String downUrl, String postParams,
                                             Map<String, String> headers) throws Exception {
        // The fragment is dropped before connecting, since it is never sent to the server.
        downUrl = downUrl.split("#")[0];
        URL url = new URL(downUrl);
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        // Only the connect step has a 5 second limit; reading has no timeout set here.
        http.setConnectTimeout(5000);
        http.setRequestProperty("Accept",
                "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        http.setRequestProperty("Accept-Encoding", "gzip,deflate");
        http.setRequestProperty("Charset", "UTF-8");
        http.setRequestProperty("Connection", "Keep-Alive");
        System.setProperty("http.keepAlive", "true");
        if (headers != null) {
            // Caller headers are applied after the defaults, so a matching key replaces the
            // default value.
            for (String key : headers.keySet())
                http.setRequestProperty(key, headers.get(key));
        }
        // An empty parameter string means GET; anything else is sent as a POST body using the
        // platform's default charset.
        if (postParams.equals(""))
            http.setRequestMethod("GET");
        else {
            http.setRequestMethod("POST");
            http.getOutputStream().write(postParams.getBytes());
            http.getOutputStream().flush();
            http.getOutputStream().close();
        }
        try {
            http.connect();
        } catch (SocketTimeoutException ex) {
            // A connect timeout comes out as an unchecked exception with no cause attached.
            throw new RuntimeException();
        }
        InputStream input = http.getInputStream();
        // The reply is wrapped for decompression only when its Content-Encoding mentions gzip,
        // compared in lower case.
        if (http.getHeaderField("Content-Encoding") != null
                && http.getHeaderField("Content-Encoding")
                .toLowerCase().indexOf("gzip") > -1) {
            Log.d("getInputStreamFromUrl", "got gzip stream");
            input = new GZIPInputStream(http.getInputStream());
        }
        return input;
    }

    public String getStringFromUrl(String url) throws Exception {
        return getStringFromUrl(url, "");
    }

    /**
     * Reads the reply as UTF-8 lines and appends "\n" to each, so the result always ends with a
     * newline when the reply is not empty.
     */
    public String getStringFromUrl(String url, String postParams)
            throws Exception {
        InputStream input = getInputStreamFromUrl(url, postParams);
        BufferedReader in = new BufferedReader(new InputStreamReader(input,
                "UTF-8"));
        String str = null;
        StringBuilder sb = new StringBuilder();
        try {
            while ((str = in.readLine()) != null)
                sb.append(str + "\n");
        } finally {
            in.close();
        }
        return sb.toString();
    }

}
