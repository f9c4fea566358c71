/*
 * Logs a member in with a WeChat OAuth code. The code is exchanged for an openid and access token,
 * and the user profile is fetched. The member with that openid is then either updated or created.
 * Both paths sign a JWT, store it in Redis under a key built from the token, and return it
 * together with the member record. The method runs in one transaction, so a runtime exception
 * after the insert or update rolls that database write back.
 */
package org.jeecg.modules.service.impl;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import jakarta.annotation.Resource;
import org.springframework.transaction.annotation.Transactional;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.system.util.JwtUtil;
import org.jeecg.common.util.PasswordUtil;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.modules.bean.ConvertUtils;
import org.jeecg.modules.bean.HttpConf;
import org.jeecg.modules.bean.LoginReq;
import org.jeecg.modules.hanHaiMember.entity.HanHaiMember;
import org.jeecg.modules.hanHaiMember.service.IHanHaiMemberService;
import org.jeecg.modules.service.ApiLoginService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ApiLoginServiceImpl implements ApiLoginService {
    private static final Logger log = LoggerFactory.getLogger(ApiLoginServiceImpl.class);
    @Resource
    private IHanHaiMemberService hanHaiMemberService;
    @Resource
    private RedisUtil redisUtil;
    @Resource
    private HttpConf httpConf;

    /**
     * The configured app id and secret are sent as the appid and secret parameters of the code
     * exchange.
     */
    @Value("${weixin.mpAppId}")
    private String mpAppId;
    @Value("${weixin.mpAppSecret}")
    private String mpAppSecret;

    @Override
    @Transactional
    public Result<?> officialLogin(LoginReq loginReq) {
        // Collects the response data, returned under the keys token and userInfo.
        Map<Object, Object> loginMap = new HashMap<>();
        // Rejects a blank code before any HTTP call is made.
        if (StringUtils.isBlank(loginReq.getCode())) {
            throw new JeecgBootException("code为空");
        }
        String loginUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + mpAppId + "&secret=" + mpAppSecret + "&code=" + loginReq.getCode() + "&grant_type=authorization_code";

        JSONObject tokenJson = httpConf.getJSONObject(loginUrl);
        log.info("{} -- {}",mpAppId,tokenJson);
        String wxOpenid = tokenJson.getString("openid");
        String wxUnionId = tokenJson.getString("unionid");
        String access_token = tokenJson.getString("access_token");
        // Only openid is required here; a missing unionid or access_token is passed along
        // unchecked.
        if (StringUtils.isBlank(wxOpenid)) {
            throw new JeecgBootException("未获取到openid");
        }
        // MyBatis-Plus one() throws if more than one member shares this openid.
        HanHaiMember hanHaiMember = hanHaiMemberService.lambdaQuery().eq(HanHaiMember::getOfficialOpenid, wxOpenid).one();
        //判断是否存在当前openid记录
        if (hanHaiMember != null) {
            // Fetches the profile with the access token returned by the code exchange.
            String memberUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + wxOpenid + "&lang=zh_CN";
            JSONObject json_member = httpConf.getJSONObject(memberUrl);
            String nickname = json_member.getString("nickname");
            String headimgurl = json_member.getString("headimgurl");

            try {
                // Re-encodes the nickname's characters as ISO-8859-1 bytes and decodes them as
                // UTF-8, which recovers UTF-8 text that was read as Latin-1; a null nickname
                // throws NullPointerException, not the caught exception.
                nickname = new String(nickname.getBytes("ISO-8859-1"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            hanHaiMember.setNickName(nickname);
            hanHaiMember.setHeadImage(headimgurl);
            hanHaiMember.setWxUnionid(wxUnionId);
            // Both arguments are the stored account; for members created below the account equals
            // the openid.
            String token = JwtUtil.sign(hanHaiMember.getAccount(), hanHaiMember.getAccount());
            hanHaiMember.setToken(token);
            hanHaiMember.setUpdateTime(new Date());

            // Persists the refreshed nickname, avatar, unionid, token and update time; vid and
            // shareId stay unchanged for existing members.
            hanHaiMemberService.updateById(hanHaiMember);
            redisUtil.set("prefix_user_token_" + token, token);
            // The expiry value passed is 60 * 60 * 1000 = 3,600,000.
            redisUtil.expire("prefix_user_token_" + token, 60 * 60 * 1000);

            loginMap.put("token", token);
            loginMap.put("userInfo", hanHaiMember);
            return Result.OK("登录成功", loginMap);
        }

        //保存记录
        String memberUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + wxOpenid + "&lang=zh_CN";
        JSONObject json_member = httpConf.getJSONObject(memberUrl);
        String nickname = json_member.getString("nickname");
        String headimgurl = json_member.getString("headimgurl");
        try {
            nickname = new String(nickname.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HanHaiMember save = new HanHaiMember();
        // Account and officialOpenid both hold the openid, so the next login finds this row
        // through the lookup above.
        save.setAccount(wxOpenid);
        save.setVid(loginReq.getVid());
        save.setVtime(new Date());
        save.setNickName(nickname);
        save.setHeadImage(headimgurl);
        save.setWxUnionid(wxUnionId);
        save.setShareId(loginReq.getShareId());
        save.setOfficialOpenid(wxOpenid);
        save.setCreateTime(new Date());
        //设置密码
        String salt = ConvertUtils.randomGen(8);
        // The hashed plaintext is a fresh random UUID that is neither stored nor returned.
        String encrypt = PasswordUtil.encrypt(wxOpenid, UUID.randomUUID().toString(), salt);
        save.setPassword(encrypt);
        save.setPasswordSalt(salt);
        // New members start with deleteFlag N and role 0.
        save.setDeleteFlag("N");
        save.setRole("0");
        //设置token
        String token = JwtUtil.sign(wxOpenid, wxOpenid);
        save.setToken(token);

        //保存
        hanHaiMemberService.save(save);
        // Same Redis key scheme and expiry as the existing-member branch.
        redisUtil.set("prefix_user_token_" + token, token);
        redisUtil.expire("prefix_user_token_" + token, 60 * 60 * 1000);

        loginMap.put("token", token);
        loginMap.put("userInfo", save);
        return Result.OK("登录成功", loginMap);
    }
}
