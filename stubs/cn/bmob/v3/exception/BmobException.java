// Stand-in for the Bmob cloud database SDK's error type: the SDK is not served from Maven Central here
// and its cloud can't be reached, so the local store reports its failures with this class.
package cn.bmob.v3.exception;

public class BmobException extends Exception {
    private int mErrorCode = 0;

    public BmobException(int code, String message) {
        super(message);
        mErrorCode = code;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
