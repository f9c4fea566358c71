/*
 * Spring configuration bean bound from properties under the "third-app.type" prefix, holding one
 * ThirdAppTypeItemVo for enterprise WeChat and one for DingTalk, which property binding fills
 * through the setters. equals, hashCode and toString each use both entries together, so two
 * configs match only when each pair of entries is equal or both null.
 */
package org.jeecg.config.thirdapp;

import org.jeecg.common.system.query.QueryCondition;
import org.jeecg.config.RestTemplateConfig;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 第三方APP类别配置
 */
@Configuration
@ConfigurationProperties(prefix = "third-app.type")
public class ThirdAppTypeConfig {
    private ThirdAppTypeItemVo WECHAT_ENTERPRISE;
    private ThirdAppTypeItemVo DINGTALK;

    @Override
    public String toString() {
        // String concatenation prints a null entry as the text null rather than throwing.
        return RestTemplateConfig.decode("")
                + this.getWECHAT_ENTERPRISE()
                + QueryCondition.decode("")
                + this.getDINGTALK()
                + RestTemplateConfig.decode("");
    }

    @Override
    public int hashCode() {
        // Each entry is folded in as result * 59 plus its hash, with 43 used for null; for
        // example, two null entries give (1*59+43)*59+43 = 6061.
        final int prime = 59;
        int result = 1;
        final Object $WECHAT_ENTERPRISE = this.getWECHAT_ENTERPRISE();
        result = result * prime + (($WECHAT_ENTERPRISE == null) ? 43 : $WECHAT_ENTERPRISE.hashCode());
        final Object $DINGTALK = this.getDINGTALK();
        result = result * prime + (($DINGTALK == null) ? 43 : $DINGTALK.hashCode());
        return result;
    }

    public ThirdAppTypeItemVo getWECHAT_ENTERPRISE() {
        return this.WECHAT_ENTERPRISE;
    }

    public void setDINGTALK(final ThirdAppTypeItemVo DINGTALK) {
        this.DINGTALK = DINGTALK;
    }

    public void setWECHAT_ENTERPRISE(final ThirdAppTypeItemVo WECHAT_ENTERPRISE) {
        this.WECHAT_ENTERPRISE = WECHAT_ENTERPRISE;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ThirdAppTypeConfig)) {
            return false;
        }
        final ThirdAppTypeConfig other = (ThirdAppTypeConfig) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse equality
        // with a plain ThirdAppTypeConfig, which keeps equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object THIS$WECHAT_ENTERPRISE = this.getWECHAT_ENTERPRISE();
        final Object OTHER$WECHAT_ENTERPRISE = other.getWECHAT_ENTERPRISE();
        // Null-safe comparison: two nulls count as equal, but a null against a non-null entry
        // makes the configs unequal.
        if ((THIS$WECHAT_ENTERPRISE == null) ? (OTHER$WECHAT_ENTERPRISE != null) : !THIS$WECHAT_ENTERPRISE.equals(OTHER$WECHAT_ENTERPRISE)) {
            return false;
        }
        final Object THIS$DINGTALK = this.getDINGTALK();
        final Object OTHER$DINGTALK = other.getDINGTALK();
        if ((THIS$DINGTALK == null) ? (OTHER$DINGTALK != null) : !THIS$DINGTALK.equals(OTHER$DINGTALK)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ThirdAppTypeConfig;
    }

    public ThirdAppTypeItemVo getDINGTALK() {
        return this.DINGTALK;
    }
}
