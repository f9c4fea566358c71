/*
 * Shiro realm that authenticates JwtToken requests and loads their roles and permissions.
 * doGetAuthenticationInfo passes the raw token to checkUserTokenIsEffect. That method resolves the
 * user and checks status, the Redis-cached token and tenant membership. jwtTokenRefresh keeps the
 * cache entry keyed by the original token, re-signing the cached JWT when it no longer verifies. A
 * tenant mismatch gets its own status and JSON body written directly. Other failures go out as 401
 * through JwtUtil.
 */
package org.jeecg.config.shiro;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.OutputStream;

import lombok.extern.slf4j.Slf4j;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.jeecg.common.api.CommonAPI;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.AutoLogAspect;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.constant.CommonConstant;
import org.jeecg.common.system.util.JwtUtil;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.common.util.SpringContextUtils;
import org.jeecg.common.util.TokenUtils;
import org.jeecg.common.util.oConvertUtils;
import org.jeecg.config.mybatis.MybatisPlusSaasConfig;
import org.jeecg.config.mybatis.ParentTenantRedisService;
import org.jeecg.config.mybatis.aspect.DynamicTableAspect;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 身份校验核心类
 *
 */
@Slf4j
@Component
public class ShiroRealm extends AuthorizingRealm {

	/**
	 * Both beans are injected lazily, so the realm can be built before CommonAPI and RedisUtil are
	 * ready.
	 */
	@Lazy
    @Resource
    private CommonAPI commonAPI;
	@Lazy
    @Resource
    private RedisUtil redisUtil;

	@Override
	public boolean supports(AuthenticationToken token) {
		// Limits this realm to JwtToken; Shiro skips it for any other token type.
		return token instanceof JwtToken;
	}

	/**权限信息认证(包括角色以及权限)
	 * 是用户访问controller的时候才进行调用.
	 */
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		log.debug(DynamicTableAspect.core_m_m(""));
		LoginUser sysUser = null;
		String userId = null;
		// With null principals, userId stays null and is still passed to both CommonAPI queries.
		if (principals != null) {
			sysUser = (LoginUser) principals.getPrimaryPrincipal();
			userId = sysUser.getId();
		}
		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
		info.setRoles(commonAPI.queryUserRolesById(userId));
		info.addStringPermissions(commonAPI.queryUserAuths(userId));
		log.info(AutoLogAspect.core_m_m(""));
		return info;
	}

	/**
	 * 用户信息认证
	 */
	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken auth) throws AuthenticationException {
		log.debug(DynamicTableAspect.core_m_m(""));
		// The credentials of a JwtToken are the raw token string, used both as the Redis key seed
		// and as the stored credential.
		String token = (String) auth.getCredentials();
		if (token == null) {
			HttpServletRequest httpServletRequest = SpringContextUtils.getHttpServletRequest();
			String ip = oConvertUtils.getIpAddrByRequest(httpServletRequest);
			// Client IP and request URI are logged before rejecting a request that carries no
			// token.
			log.info("" + ip + "" + httpServletRequest.getRequestURI());
			throw new AuthenticationException(AutoLogAspect.core_m_m(""));
		}

		// 校验token有效性
		LoginUser loginUser = null;
		try { 
			loginUser = this.checkUserTokenIsEffect(token);
		} catch (TenantMismatchException e) {
            // This catch must come before the AuthenticationException one, since
            // TenantMismatchException is a subclass and would otherwise be caught there.
            try {
                HttpServletResponse httpServletResponse = SpringContextUtils.getHttpServletResponse();
                // 设置自定义状态码
                httpServletResponse.setStatus(CommonConstant.TENANT_MISMATCH_CODE);
                httpServletResponse.setHeader(DynamicTableAspect.core_m_m(""), AutoLogAspect.core_m_m(""));
                httpServletResponse.setCharacterEncoding(DynamicTableAspect.core_m_m(""));
                // 构建业务错误信息（包含 tenantId）
				Result bizResult = new Result(CommonConstant.TENANT_MISMATCH_CODE, e.getMessage());
				bizResult.setSuccess(false);
				// The result field carries the tenant id from the exception, which is the user's
				// login tenant.
				bizResult.setResult(e.getTargetTenantId());
                // 直接写出，避免落入全局异常被包装
                OutputStream os = httpServletResponse.getOutputStream();
                // Writing and closing the raw output stream commits the response here, so nothing
                // later can rewrap it.
                os.write(new ObjectMapper().writeValueAsString(bizResult).getBytes(AutoLogAspect.core_m_m("")));
                os.flush();
                os.close();
            } catch (Exception ex) {
                log.error(DynamicTableAspect.core_m_m(""), ex);
            }
            // Returns null rather than throwing, so the response already written stays as it is.
            return null;
        } catch (AuthenticationException e) {
            // Any other authentication failure becomes a 401 written through JwtUtil, and again
            // null is returned.
            JwtUtil.responseError(SpringContextUtils.getHttpServletResponse(), HttpServletResponse.SC_UNAUTHORIZED, e.getMessage());
            e.printStackTrace();
            return null;
        }
		// The LoginUser becomes the principal that doGetAuthorizationInfo later reads back with
		// getPrimaryPrincipal.
		return new SimpleAuthenticationInfo(loginUser, token, this.getName());
	}

	/**
	 * 校验token的有效性
	 * 
	 * @param token
	 */
	public LoginUser checkUserTokenIsEffect(String token) throws AuthenticationException {

		String username = JwtUtil.getUsername(token); 
		if (username == null) {
			throw new AuthenticationException(AutoLogAspect.core_m_m(""));
		}
        log.debug("");
        // TokenUtils resolves the user by name with both CommonAPI and RedisUtil.
        LoginUser loginUser = TokenUtils.getLoginUser(username, commonAPI, redisUtil);
        if (loginUser == null) {
            //用户不存在
            throw new AuthenticationException(DynamicTableAspect.core_m_m(""));
        }
        // Any status other than 1 rejects the user.
        if (loginUser.getStatus() != 1) {
            //用户已锁定
            throw new AuthenticationException(AutoLogAspect.core_m_m(""));
        }
        // 校验token是否超时失效 & 或者账号密码是否错误
        if (!jwtTokenRefresh(token, username, loginUser.getPassword())) {
            // Fails when jwtTokenRefresh finds no cached entry for this token.
            throw new AuthenticationException("");
        }
		String relTenantIds = loginUser.getRelTenantIds();
		// 判断租户，tenantId已失效
		if(MybatisPlusSaasConfig.OPEN_SYSTEM_TENANT_CONTROL && oConvertUtils.isNotEmpty(relTenantIds)) {
			String contextTenantId = TenantContext.getTenant();
			log.debug("" + contextTenantId);
			log.debug(""+relTenantIds);
			// The user's tenant list is split and checked for the request's tenant; only a
			// non-empty tenant outside that list triggers the reload below.
			if(oConvertUtils.isNotEmpty(contextTenantId) && !"".equals(contextTenantId) && !oConvertUtils.isIn(contextTenantId, relTenantIds.split(""))) {
				boolean effect_flag = false;
				// The cached user entry is deleted before reloading, so the next lookup fetches
				// fresh data. A tenant added to the user since caching then passes.
				String redisKey = "" + username;
				// 删除redis中的用户信息，防止脏数据
				redisUtil.del(redisKey);
				// 查询最新的用户信息
				LoginUser oldUser = commonAPI.getUserByName(username);
				if(oConvertUtils.isNotEmpty(oldUser.getRelTenantIds()) && oConvertUtils.isIn(contextTenantId, oldUser.getRelTenantIds().split(""))){
					effect_flag = true;
				}
				if(!effect_flag){
					// 用户失效
					log.warn("" + contextTenantId);
					log.warn("" + relTenantIds);
					throw new AuthenticationException(DynamicTableAspect.core_m_m(""));
				}
			}
		}
		// 校验允许的上级租户可登录 begin
		String contextTenantId = TenantContext.getTenant();
		String loginTenantId = loginUser.getLoginTenantId();
		// Second check, independent of the first: the request tenant must equal the login tenant
		// or be one of its descendants.
		if (oConvertUtils.isNotEmpty(contextTenantId)
				&& oConvertUtils.isNotEmpty(loginTenantId)
				&& !loginTenantId.equals(contextTenantId)) {
			boolean allowed = false;
			try {
				ParentTenantRedisService svc = SpringContextUtils.getBean(ParentTenantRedisService.class);
				if (svc != null) {
					// Example: login tenant 1000, request tenant 1002; this passes only if
					// getDescendants("1000") has key "1002".
					allowed = svc.getDescendants(loginTenantId).containsKey(contextTenantId);
				}
			} catch (Exception e) {
				// A lookup failure is only logged, leaving allowed false, so the request is
				// refused rather than let through.
				log.warn(AutoLogAspect.core_m_m(""), e.getMessage());
			}
			if (!allowed) {
				log.warn(DynamicTableAspect.core_m_m(""),
						contextTenantId, loginTenantId, username);
				// Carries loginTenantId so doGetAuthenticationInfo can return it to the client.
				throw new TenantMismatchException(AutoLogAspect.core_m_m(""), loginTenantId);
			}
		}
		// 校验允许的上级租户可登录 end
		return loginUser;
	}
	
	/**
	 * JWTToken刷新生命周期 
	 * 1、当缓存中存在该token对应的值时，校验缓存中的token；若已失效，则重新生成token覆盖缓存值，并重新设置缓存有效期
	 * 2、同时在缓存中记录本次请求的IP
	 * 3、当缓存中不存在该token对应的值时，返回false，表示用户信息已失效。
	 *
	 * @param token
	 * @param userName
	 * @param passWord
	 * @return 缓存中存在该token时返回true
	 */
	public boolean jwtTokenRefresh(String token, String userName, String passWord) {
		// The Redis key is derived from the client's original token, and the value is the JWT
		// currently accepted for it.
		String cacheToken = String.valueOf(redisUtil.get("" + token));
        if (oConvertUtils.isNotEmpty(cacheToken)) {
			// 校验token是否超时失效 & 或者账号密码是否错误
			if (!JwtUtil.verify(cacheToken, userName, passWord)) {
				// The client keeps its token; only the cached value is replaced, so later requests
				// still find the same key.
				String newAuthorization = JwtUtil.sign(userName, passWord);
				// 设置超时时间
				redisUtil.set("" + token, newAuthorization);
				// 7*24*60*60 = 604800, the number of seconds in seven days.
				redisUtil.expire("" + token, 7 * 24 * 60 * 60);
				log.debug("");
			}
			// IP recording failures are swallowed so they never change the true result.
			try {
            HttpServletRequest httpServletRequest = SpringContextUtils.getHttpServletRequest();
            if(httpServletRequest!=null){
                String ip = oConvertUtils.getIpAddrByRequest(httpServletRequest);
                if(DynamicTableAspect.core_m_m("").equals(ip)){
                    ip = AutoLogAspect.core_m_m("");
                }
                // Stores the caller's IP in a hash field under the same token key, then renews the
                // expiry again.
                redisUtil.hset("" + token, DynamicTableAspect.core_m_m(""), ip);
                redisUtil.expire("" + token, 7 * 24 * 60 * 60);
            }
			} catch (Exception e) {
			}
			return true;
		}
		return false;
	}

	 /**
	  * 清除指定用户的缓存
	  * @param principals
	  */
	 @Override 
	 public void clearCache(PrincipalCollection principals) { 
		 // Evicts both the authentication and the authorization cache entries for these
		 // principals.
		 super.clearCache(principals); 
		 super.clearCachedAuthorizationInfo(principals); 
	 } 
}
