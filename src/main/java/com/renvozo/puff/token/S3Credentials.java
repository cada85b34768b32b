/*
 * Holds the three parts of a temporary S3 session credential as public mutable fields, read by
 * S3AWSCredentialsProvider; toString prints every field, including the secret key and session
 * token.
 */
package com.renvozo.puff.token;

public class S3Credentials {
   public String access_key;
   public String secret_key;
   public String session_token;

    public S3Credentials(String access_key, String secret_key, String session_token) {
        this.access_key = access_key;
        this.secret_key = secret_key;
        this.session_token = session_token;
    }

    @Override
    public String toString() {
        return "S3Credentials{" +
                "access_key='" + access_key + '\'' +
                ", secret_key='" + secret_key + '\'' +
                ", session_token=" + session_token +
                '}';
    }
}
