package com.amap.api.services.core;

public class CacheRecord {
    private String name;
    private String content;
    private int version;
    private int status;

    /**
     * A record keeps status -1 and version 1 when parsing stops before their setters run.
     */
    public CacheRecord()
    {
        status = -1;
        version = 1;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int i)
    {
        status = i;
    }

    public void setContent(String s)
    {
        content = s;
    }

    public String getContent()
    {
        return content;
    }

    public void setName(String s)
    {
        name = s;
    }

    public void setVersion(int i)
    {
        version = i;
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
