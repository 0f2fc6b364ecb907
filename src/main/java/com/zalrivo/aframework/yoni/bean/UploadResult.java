/*
 * Holds the answer to a file upload: a status code, a message and a nested FileInfo for the kept
 * file. YoniClient.uploadFile and uploadImage return it, and callers read the file's id, url,
 * stored name and original name from it.
 */
package com.zalrivo.aframework.yoni.bean;

/**
 * 上传文件返回结果, code 0 为成功
 */
public class UploadResult {
    private int code;
    private String message;
    private FileInfo file;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public FileInfo getFile() {
        return file;
    }

    public void setFile(FileInfo file) {
        this.file = file;
    }

    /**
     * Describes one stored file: id is the server's record id, url fetches the kept bytes again,
     * name is the stored name keeping the uploaded extension, originalName is the name the file
     * had on the device.
     */
    public static class FileInfo {
        private String id;
        private String url;
        private String name;
        private String originalName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOriginalName() {
            return originalName;
        }

        public void setOriginalName(String originalName) {
            this.originalName = originalName;
        }
    }
}
