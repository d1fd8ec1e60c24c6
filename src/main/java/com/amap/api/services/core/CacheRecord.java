/*
 * Holds one cache entry's name, content, version and status. A new record starts with status -1
 * and version 1 until the setters replace them, and BaseCacheEntity copies these fields into and
 * out of database rows.
 */
package com.amap.api.services.core;

public class CacheRecord {
    private String name;
    private String content;
    private int version;
    private int status;

    public CacheRecord()
    {
        status = -1;
        version = 1;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getContent()
    {
        return content;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public String getName()
    {
        return name;
    }

    public int getVersion()
    {
        return version;
    }
}
