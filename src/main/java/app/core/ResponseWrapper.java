/*
 * Response whose typed DataBean payload, holding a version, result code and package list, is
 * returned by getData.
 */
package app.core;

import com.tmall.wireless.emotion.datatype.TMEmotionPackageBriefInfo;

import java.util.List;

/**
 * 表情包列表接口返回
 */
public class ResponseWrapper extends MtopResult {

    public DataBean data;

    @Override
    public Object getData() {
        return data;
    }

    public static class DataBean implements GatewayBean {
        public String version;
        public String resultCode;
        public List<TMEmotionPackageBriefInfo> packages;

    }
}
