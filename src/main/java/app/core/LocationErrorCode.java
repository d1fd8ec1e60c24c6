/*
 * Maps integer location error codes to Chinese description strings; an instance only carries one
 * code, which defaults to 13.
 */
package app.core;

public final class LocationErrorCode {

    /**
     * Default 13 is the code that getStatus maps to the timeout message.
     */
    public int mErrorCode = 13;

    /**
     * 错误码的描述信息。
     */
    public static String getStatus(int code) {
        // Delegates to the switch below, so this is the single public way to turn a code into
        // text.
        return mappingAMapCode(code);
    }

    /**
     * 地图定位 错误码
     */
    private static String mappingAMapCode(int code) {
        // Codes 0 to 13 each have a message; any other value, including negatives, falls to
        // default and gets the same generic message as code 8.
        switch (code) {
            case 0:
                return "定位成功";
            case 1:
                return "一些重要参数为空，如context";
            case 2:
                return "定位失败，由于仅扫描到单个wifi，且没有基站信息";
            case 3:
                return "获取到的请求参数为空，可能获取过程中出现异常。";
            case 4:
                return "网络连接异常";
            case 5:
                return "返回的XML格式错误，解析失败。";
            case 6:
                return "由于结构体异常导致定位失败。";
            case 7:
                return "KEY建权失败";
            case 8:
                return "Android exception通用错误";
            case 9:
                return "定位初始化时出现异常，请重新启动定位";
            case 10:
                return "定位客户端启动失败，请检查AndroidManifest.xml文件中是否在正确位置配置了";
            case 11:
                return "定位时的基站信息错误";
            case 12:
                return "缺少定位权限";
            case 13:
                return "定位超时";
            default:
                return "Android exception通用错误";
        }
    }

    @Deprecated
    public LocationErrorCode(int errorCode) {
        // Overwrites the default of 13 with the given code.
        this.mErrorCode = errorCode;
    }
}
