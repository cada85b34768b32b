/*
 * Agent variant that marks the context as running outside the main process and uses the GID
 * server's provider. It answers device GUID, OAID, GID status and switch queries through a
 * ContentProviderIdClient instead of the local context.
 */
package com.renvozo.library.analytics;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.gid.GidServer;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.bradalin.assembler.ContentProviderIdClient;

final class BaseModeAgent extends AbstractTeemoAgent {

    private final ContentProviderIdClient agent;

    BaseModeAgent(final Teemo.Config config) {
        super(config);
        // Assigned only after super() returns. It is still null while the superclass constructor
        // calls configureBuilder and onContextCreated, and neither of those uses it.
        agent = new ContentProviderIdClient(config.mApplication);
    }

    @Override
    protected boolean isGidRequired() {
        return false;
    }

    @Override
    void configureBuilder(final TeemoContext.Builder builder) {
        // Runs during the superclass constructor, before the client above exists.
        builder.setInMainProcess(false).setGidProvider(GidServer.INSTANCE.getGidProvider());
    }

    @Override
    void onContextCreated(final TeemoContext con) {
    }

    @Override
    public String getDeviceGuid() {
        return agent.getGidString();
    }

    @Override
    public String getOaid() {
        return agent.getSubGidString();
    }

    @Override
    public int getGidStatus() {
        return agent.getGidStatus();
    }

    @Override
    public boolean isSwitchOn(final Switcher switcher) {
        return agent.isSwitchOn(switcher);
    }
}
