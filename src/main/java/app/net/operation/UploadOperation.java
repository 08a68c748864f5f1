/*
 * Uploads local files one at a time as multipart POSTs to the upload URL and collects the remote
 * address each reply reports. execute decodes a JSON array of paths from the "json" parameter,
 * calls uploadFile for each path, and takes the "url1" entry from each reply's data map. The
 * addresses are returned under "result"; the Bundle is null when the path list decodes to null.
 */
package app.net.operation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.config.AppConfig;
import app.model.payment.BaseData;

import app.util.error.ApiException;

import app.util.request.ApiRequest;

import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 描述:
 *
 *  文件上传
 */
public class UploadOperation implements RequestService.Operation {
    public static final String TAG = "UploadOperation";

    /**
     * 远程调用时远程文件列表
     */
    public ArrayList<CharSequence> results = new ArrayList<>();
    @Override
    public Bundle execute(Context context, ApiRequest request) throws ApiException {
        Bundle bundle = null;
        //从请求中得到路径+文件名的集合
        String requestData = request.getParam("json");
        Gson gson = new Gson();
        List<String> paths = gson.fromJson(requestData, new TypeToken<ArrayList<String>>() {
        }.getType());
        //逐个上传文件
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                String response = uploadFile(new File(paths.get(i)));
                // A reply that parses to null adds nothing, so the result list can end up shorter
                // than the path list.
                BaseData<HashMap<String,String>,Object> baseData = gson.fromJson(response, new TypeToken<BaseData<HashMap<String,String>,Object>>(){}.getType());
                if(baseData != null){
                    results.add(baseData.getBody().getData().get("url1"));
                }
            }
            bundle = new Bundle();
            bundle.putCharSequenceArrayList("result", results);
        }
        return bundle;
    }

    /**
     * Sends one file as the single form field "file1" and returns the reply decoded as UTF-8. A
     * non-2xx status, a bad URL or an I/O failure is rethrown as ApiException, and an opened
     * connection is always disconnected.
     */
    private String uploadFile(File file) throws ApiException {
        // A random UUID serves as the multipart boundary, so it is unlikely to appear inside the
        // file bytes.
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--", LINEND = "\r\n";
        String MULTIPART_FROM_DATA = "multipart/form-data";
        String CHARSET = "utf-8";
        String urlpath = AppConfig.UPLOAD_URL;
        String result = null;
        HttpURLConnection conn = null;
        try {
            URL uri = new URL(urlpath);

            conn = (HttpURLConnection) uri.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(10000 /* milliseconds */);
            conn.setDoInput(true);  //从服务器获取响应
            conn.setDoOutput(true); //向服务器写数据
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);

            // With a null file nothing is sent, and the method falls through to return null.
            if (file != null) {
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                StringBuffer sb = new StringBuffer();
                // Part header: the boundary line, a Content-Disposition naming field file1 and the
                // file's name, the content type, then the blank line that separates headers from
                // data.
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINEND);
                sb.append("Content-Disposition: form-data; name=\"file1\"; filename=\"" + file.getName() + "\"" + LINEND);
                sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
                sb.append(LINEND);
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                try {
                    // The file is copied in 1024-byte chunks; a read may fill fewer bytes, so only
                    // len bytes are written each time.
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, len);
                    }
                } finally {
                    is.close();
                }
                dos.write(LINEND.getBytes());
                // The closing delimiter adds a trailing "--" after the boundary, which tells the
                // server that no further parts follow.
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
                dos.write(end_data);
                dos.flush();
                dos.close();

                // The body must be fully written and its stream closed before this call, since it
                // completes the request.
                int res = conn.getResponseCode();
                Log.e(TAG, "response code:" + res);
                if (res < 200 || res >= 300) {
                    throw new ApiException("HTTP " + res, res);
                }
                Log.e(TAG, "request success");
                InputStream input = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int ss;
                // Bytes are buffered whole before decoding, so multi-byte UTF-8 characters are
                // never split.
                while ((ss = input.read()) != -1) {
                    bos.write(ss);
                }
                input.close();
                result = bos.toString(CHARSET);
                Log.e(TAG, "result : " + result);
                return result;
            }
        } catch (MalformedURLException e) {
            throw new ApiException("bad upload url: " + urlpath, e);
        } catch (IOException e) {
            throw new ApiException("upload failed: " + urlpath, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }}
