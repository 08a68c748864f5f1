/*
 * Wires the message module into the app: the delegate is looked up as a shared instance, reads its
 * own config by cast, and on module start registers the entity converters and then installs one
 * service instance per message-related component interface. The rest of the app reaches these
 * services through ComponentServiceFactory by interface class, as SHSceneLogDetailConverter does
 * for the smart-home service, so initModuleApp must have run before any such lookup. Converters
 * are registered before the services so they exist once any service is in place.
 */
package cn.aldevia.message;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.base.BaseApp;
import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.base.BaseAppDelegate;
import cn.aldevia.component.ComponentServiceFactory;
import cn.aldevia.component.base.ISceneLogActivityService;
import cn.aldevia.component.message.IArticleDetailActivityService;
import cn.aldevia.component.message.IDeviceAlarmActivityService;
import cn.aldevia.component.message.IMessageCenterFragmentService;
import cn.aldevia.component.message.IMessageNoticeActivityService;
import cn.aldevia.component.message.IMessageService;
import cn.aldevia.component.message.ISceneLogFragmentService;
import cn.aldevia.message.converter.ParkMessageConverter;
import cn.aldevia.message.converter.ParkMessageDataConverter;
import cn.aldevia.message.converter.SHSceneLogDetailConverter;
import cn.aldevia.message.service.ArticleDetailActivityService;
import cn.aldevia.message.service.DeviceAlarmActivityService;
import cn.aldevia.message.service.MessageCenterFragmentService;
import cn.aldevia.message.service.MessageNoticeActivityService;
import cn.aldevia.message.service.MessageService;
import cn.aldevia.message.service.SceneLogActivityService;
import cn.aldevia.message.service.SceneLogFragmentService;

public class MessageAppDelegate extends BaseAppDelegate {

    public static MessageAppDelegate getInstance() {
        return getInstance(MessageAppDelegate.class);
    }

    /**
     * The cast assumes the delegate was constructed with a MessageConfig; any other BaseAppConfig
     * subclass makes this throw ClassCastException.
     */
    public static MessageConfig getMessageConfig() {
        return (MessageConfig) getInstance().getAppConfig();
    }


    public MessageAppDelegate(@NonNull BaseAppConfig appConfig) {
        super(appConfig);

    }

    @Override
    public void initModuleApp(@NonNull BaseApp baseApp) {
        // The base setup runs first, before any of this module's registrations.
        super.initModuleApp(baseApp);

        initConverter();

        // Each call maps one interface class to a fresh instance, so lookups by that interface
        // return this object; running initModuleApp again would replace all seven with new
        // instances.
        ComponentServiceFactory.getInstance().setComponentService(
                IMessageCenterFragmentService.class,
                new MessageCenterFragmentService()
        );
        ComponentServiceFactory.getInstance().setComponentService(
                IArticleDetailActivityService.class,
                new ArticleDetailActivityService()
        );
        ComponentServiceFactory.getInstance().setComponentService(
                IDeviceAlarmActivityService.class,
                new DeviceAlarmActivityService()
        );
        ComponentServiceFactory.getInstance().setComponentService(
                IMessageNoticeActivityService.class,
                new MessageNoticeActivityService()
        );
        ComponentServiceFactory.getInstance().setComponentService(
                IMessageService.class,
                new MessageService()
        );
        ComponentServiceFactory.getInstance().setComponentService(
                ISceneLogActivityService.class,
                new SceneLogActivityService()
        );
        ComponentServiceFactory.getInstance().setComponentService(
                ISceneLogFragmentService.class,
                new SceneLogFragmentService()
        );
    }

    /**
     * Registers the three converters together so that ParkMessageDataConverter can fetch
     * ParkMessageConverter from the registry when converting its nested list.
     */
    private void initConverter() {
        EntityConverter.registerConverters(
                ParkMessageConverter.class,
                ParkMessageDataConverter.class,
                SHSceneLogDetailConverter.class
        );
    }
}
