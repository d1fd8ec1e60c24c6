/*
 * Builds a statistics request from the app name and source id given at construction, then passes
 * it to BaseRequester's startRequest with 0 as the first argument and StatisticsResult.class as
 * the type to build; StatisticsResult's getData hands back its data field.
 */
package app.core;

/**
 * Fetches a subject's statistics; the listener's result holds them as a
 * FunSubjectStatisticsResponse.
 */
public class SubjectInfoBusiness extends BaseRequester {

    private String mAppName;
    private String mSourceId;

    public SubjectInfoBusiness(String appName, String sourceId, RequestListener listener) {
        super(listener);
        mAppName = appName;
        mSourceId = sourceId;
    }

    public void sendRequest() {
        StatisticsRequest request = new StatisticsRequest();
        request.app = mAppName;
        request.sourceId = mSourceId;
        startRequest(0, request, StatisticsResult.class);
    }

    /**
     * The upper-case fields are public instance fields that sit beside the query fields; app and
     * sourceId stay null until sendRequest fills them.
     */
    public static class StatisticsRequest implements GatewayBean {
        public String API_NAME = "mtop.tmall.wireless.fun.subject.getstatistics";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String app = null;
        public String sourceId = null;
    }

    public static class StatisticsResult extends MtopResult {

        public FunSubjectStatisticsResponse data;

        @Override
        public Object getData() {
            return data;
        }
    }
}
