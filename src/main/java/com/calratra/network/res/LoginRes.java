/*
 * Gson target for the login reply; APPConfig.isVip parses the stored JSON back into it and reads
 * the VIP flag from userVo.
 */
package com.calratra.network.res;

public class LoginRes {

    private UserVo userVo;

    public UserVo getUserVo() {
        return userVo;
    }

    public static class UserVo {
        private String username;
        private String token;
        private boolean vip;

        public String getToken() {
            return token;
        }

        public boolean isVip() {
            return vip;
        }
    }
}
