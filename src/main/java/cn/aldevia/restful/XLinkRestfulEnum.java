/*
 * Integer-coded enums for REST payloads; each implements IntValueEnum so the Gson factory from
 * XLinkRestful.createGson writes getValue() and reads back either that number or the constant
 * name.
 */
package cn.aldevia.restful;

/**
 * REST 接口中以整数取值的枚举。JSON 中写入的是 {@link #getValue()} 的数值。
 */
public class XLinkRestfulEnum {

    /**
     * 以数值在 JSON 中出现的枚举
     */
    public interface IntValueEnum {
        int getValue();
    }

    /**
     * 第三方用户来源
     */
    public enum UserSource implements IntValueEnum {
        /**
         * Values skip 9, so 9 reads back as null rather than a constant.
         */
        WEB(1),
        ANDROID(2),
        IOS(3),
        WECHAT(4),
        QQ(5),
        WEIBO(6),
        FACEBOOK(7),
        TWITTER(8),
        OTHER(10);

        private final int value;

        UserSource(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    /**
     * 家庭成员角色：1 超级管理员，2 管理员，3 普通成员，4 访客
     */
    public enum HomeUserType implements IntValueEnum {
        SUPER_ADMIN(1),
        ADMIN(2),
        USER(3),
        VISITOR(4);

        private final int value;

        HomeUserType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    /**
     * 点击推送后的打开方式
     */
    public enum PushMessageOpenType implements IntValueEnum {
        APPLICATION(1),
        URL(2),
        ACTIVITY(3),
        NONE(4);

        private final int value;

        PushMessageOpenType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    /**
     * 推送的提醒方式
     */
    public enum PushMessageNotifyType implements IntValueEnum {
        /**
         * NONE is 0 here but 4 in PushMessageOpenType; reading "NONE" by name resolves within the
         * enum the field declares, so each gets its own value.
         */
        NONE(0),
        VIBRATE(1),
        SOUND(2),
        BOTH(3);

        private final int value;

        PushMessageNotifyType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }
}
