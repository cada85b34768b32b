// Stand-in for the FlyVerify one-tap carrier sign-in SDK (cn.fly.verify), which the registry does not serve.
package cn.fly.verify.pure.entity;

/** The carrier's tokens for the SIM's phone number. */
public class VerifyResult {
    private final String opToken;
    private final String token;
    private final String securityPhone;

    public VerifyResult(String opToken, String token, String securityPhone) {
        this.opToken = opToken;
        this.token = token;
        this.securityPhone = securityPhone;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getToken() {
        return token;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }
}
