/*
 * Update check answer: whether an update is needed, where to get it, a description, and whether it
 * is forced.
 */
package com.zalrivo.hxyz.model.main;

/**
 * 检查更新结果, needUpdate 与 force 为 1 时成立
 */
public class CheckUpdateResult {
    /**
     * Both flags are Integer, so they may be null when absent; per the class note only the value 1
     * means true for needUpdate and force.
     */
    private Integer needUpdate;
    private String url;
    private String desc;
    private Integer force;

    public Integer getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(Integer needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getForce() {
        return force;
    }

    public void setForce(Integer force) {
        this.force = force;
    }
}
