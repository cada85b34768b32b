// Stand-in for the FlyVerify one-tap carrier sign-in SDK (cn.fly.verify), which the registry does not serve.
package cn.fly.verify.pure.entity;

/** The masked phone number of the SIM and its carrier. */
public class PreVerifyResult {
    private final String securityPhone;
    private final String operator;

    public PreVerifyResult(String securityPhone, String operator) {
        this.securityPhone = securityPhone;
        this.operator = operator;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }

    public String getOperator() {
        return operator;
    }
}
