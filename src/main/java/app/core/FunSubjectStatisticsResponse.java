/*
 * Holds one statistics model as a gateway response bean; toString prints it inside the response's
 * name.
 */
package app.core;

public class FunSubjectStatisticsResponse implements GatewayBean {
    /**
     * 统计信息的实体bean
     */
    public StatisticsModel model;

    @Override
    public String toString() {
        return "MtopTmallWirelessFunSubjectGetstatisticsResponseData{" +
                "model=" + model +
                '}';
    }
}
