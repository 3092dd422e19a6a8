package com.valderia.announcement;

import com.IPublic;
import com.valderia.announcement.service.AnnouncementProviderService;
import com.valderia.core.service.IAnnouncementProviderService;
import com.valderia.core.service.ServiceManager;

/**
 * Registers the announcement module's service, like the other modules' providers.
 */
public class AnnouncementProvider implements IPublic {

    public static void initService() {
        ServiceManager.getInstance().register(IAnnouncementProviderService.class, new AnnouncementProviderService());
    }
}
