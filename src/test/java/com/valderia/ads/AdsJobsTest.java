package com.valderia.ads;

import static com.branelin.testing.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branelin.BraneLinRewardedVideoListener;
import com.branelin.BraneLinSDK;
import com.branelin.BranelinAdInfo;
import com.branelin.example.ExampleApplication;
import com.branelin.server.SdkServer;
import com.branelin.server.routes.AdsRoutes;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.valderia.ads.inner.JDAdMasterManager;
import com.valderia.ads.jmopub.internal.JDAdBean;
import com.valderia.ads.jmopub.ui.JDVideoPlayActivity;
import com.valderia.ads.jmopub.ui.WebInfoActivity;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.mediation.custom_adn.CustomerAdapterConfig;
import com.valderia.mediation.custom_adn.CustomerRewardAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Ads as a game runs them: mediation choice, a rewarded video, and a self-served ad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class AdsJobsTest {

    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer().start();
        // The host is set before any test loads an ad, so fetches and click posts go to this
        // server.
        BraneLinSDK.setAdsHost(server.getBaseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ads code reads its context from this holder, so each test sets its own fresh
        // activity.
        ApplicationContextHolder.set(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The server's adMediation: versions of this app first, then the rest; the ratios decide. */
    private String adMediation(int versionCode) throws Exception {
        // A range one to nine above this version, which excludes it. For example, version 1 gives
        // "2-10".
        JSONArray otherVersion = new JSONArray().put(mediation("topon_china", "t-other", 100));
        // This version's list holds a ratio-0 TopOn bean followed by a ratio-100 GroMore bean, so
        // the ratio decides, not the list order.
        JSONArray thisVersion = new JSONArray()
                .put(mediation("topon_china", "t-zero", 0))
                .put(mediation("gromore", "g-this", 100));
        // An entry with an empty appVer, listed first. The test expects the exact-version entry to
        // win over it.
        JSONArray anyVersion = new JSONArray().put(mediation("topon_china", "t-any", 100));
        JSONArray versions = new JSONArray()
                .put(new JSONObject().put("appVer", "").put("mediation", anyVersion))
                .put(new JSONObject().put("appVer", (versionCode + 1) + "-" + (versionCode + 9)).put("mediation", otherVersion))
                .put(new JSONObject().put("appVer", String.valueOf(versionCode)).put("mediation", thisVersion));
        // The OVERSEA channel has an empty list, and CHN holds all the versions, so the result
        // also depends on which channel is chosen.
        return new JSONArray()
                .put(new JSONObject().put("channel", "OVERSEA").put("appVerMediation", new JSONArray()))
                .put(new JSONObject().put("channel", "CHN").put("appVerMediation", versions))
                .toString();
    }

    /**
     * One mediation bean with empty banner and interstitial ids and its ratio as a string. The id
     * is prefixed app- and rv-, so the assertions can tell which bean won.
     */
    private static JSONObject mediation(String type, String id, int ratio) throws Exception {
        return new JSONObject().put("type", type).put("appId", "app-" + id)
                .put("rewarded_placementId", "rv-" + id).put("banner_placementId", "")
                .put("inter_placementId", "").put("ratio", String.valueOf(ratio));
    }

    @Test
    public void initPicksMediationOfThisVersionByRatio() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("adMediation", adMediation(AppUtils.getVersionCode(activity)));

        // parseAdConfig rewrites the map in place: it removes adMediation and adds the chosen
        // bean's type, app id and rewarded placement as flat keys.
        JDAdMasterManager.getInstance().parseAdConfig(activity, data);

        // channel CHN (distributor CHN_ANDROID), this version's entry, and the ratio-100 bean for
        // every puid bucket (a ratio-0 bean gets none)
        assertEquals("gromore", data.get("mediation_type"));
        assertEquals("app-g-this", data.get("appId"));
        assertEquals("rv-g-this", data.get("rewarded_placementId"));
        assertFalse(data.containsKey("adMediation"));
    }

    @Test
    public void rewardedVideoThroughGroMoreReachesReward() throws Exception {
        final List<String> events = new ArrayList<>();
        // Each listener call is recorded as a short string, so the assertions can check both the
        // order-free set of events and the entry and ad unit they carried.
        BraneLinSDK.setRewardedVideoListener(new BraneLinRewardedVideoListener() {
            public void onRewardedVideoLoadSuccess(String entry, BranelinAdInfo info) {
                events.add("loaded");
            }

            public void onRewardedVideoLoadFailure(String entry, int code, String msg) {
                events.add("loadFailed:" + code);
            }

            public void onRewardedVideoStarted(String entry, BranelinAdInfo info) {
                events.add("started:" + entry);
            }

            public void onRewardedVideoClosed(String entry, BranelinAdInfo info) {
                events.add("closed");
            }

            public void onRewardedVideoCompleted(String entry, BranelinAdInfo info) {
                // The reward event carries the entry and the ad unit id, so the check below can
                // require the GroMore bean's rv-g-this placement.
                events.add("reward:" + entry + ":" + info.getAdUnitId());
            }

            public void onRewardedVideoClicked(String entry, BranelinAdInfo info) {
                events.add("clicked");
            }

            public void onRewardedVideoPlaybackError(String entry, int code, String msg) {
                events.add("playError");
            }
        });
        Map<String, String> data = new HashMap<>();
        data.put("adMediation", adMediation(AppUtils.getVersionCode(activity)));
        // The config map is built the same way as in the parsing test, so init gets the same
        // GroMore bean.
        BraneLinSDK.initAds(activity, null, null, data);
        // The wait ends on a load callback or when an ad is ready. A load failure does not end it,
        // so a failed load ends in a timeout.
        waitFor(() -> events.contains("loaded") || BraneLinSDK.hasRewardedVideo("level_end"));
        assertTrue(events.toString(), BraneLinSDK.hasRewardedVideo("level_end"));

        BraneLinSDK.showVideoAd("level_end");
        // The test waits on the close event and then asserts that the start and reward events were
        // recorded.
        waitFor(() -> events.contains("closed"));

        assertTrue(events.toString(), events.contains("started:level_end"));
        assertTrue(events.toString(), events.contains("reward:level_end:rv-g-this"));
    }

    @Test
    public void selfServedAdIsFetchedParsedAndItsClickPosted() throws Exception {
        CustomerAdapterConfig adn = new CustomerAdapterConfig();
        // Init of the custom network adapter is awaited before any load.
        adn.initializeADN(activity, new MediationCustomInitConfig(), new HashMap<String, Object>());
        waitFor(adn::isInit);
        assertTrue(adn.isInit());

        CustomerRewardAdapter adapter = new CustomerRewardAdapter();
        // Placement p7 is both the slot's code id and the service config's id; the campaign id
        // asserted below ends in that placement.
        adapter.load(activity, new AdSlot.Builder().setCodeId("p7").build(), new MediationCustomServiceConfig("p7"));
        waitFor(() -> !adapter.getEvents().isEmpty());
        // Exactly one event, loadSuccess, is expected before showing.
        assertEquals("[loadSuccess]", adapter.getEvents().toString());
        assertEquals(MediationConstant.AdIsReadyStatus.AD_IS_READY, adapter.isReadyCondition());
        // The loaded ad info is static on RewardVideoAd, so it is read from the class.
        assertEquals("10001-p7", RewardVideoAd.info.getCampaignId());

        adapter.showAd(activity);
        // Showing starts the play activity and sets its static status model. The test waits on
        // that model and then reads the started intent from the application's shadow.
        waitFor(() -> JDVideoPlayActivity.videoStatusModel != null);
        Intent play = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(JDVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // the video and end card come out of the VAST document
        assertTrue(play.getStringExtra("extra_video_url").endsWith("/ads/media/10001-p7.mp4"));
        assertTrue(play.getStringExtra("extra_image_url").endsWith("/ads/media/10001-p7.png"));

        // A click through the status model must post a click to the server and report "click" to
        // the adapter.
        JDVideoPlayActivity.videoStatusModel.onVideoClick(activity);
        waitFor(() -> !AdsRoutes.clicks(server).isEmpty());

        JSONObject click = AdsRoutes.clicks(server).get(0);
        assertEquals("click", click.getString("actionType"));
        assertEquals("10001-p7", click.getJSONObject("adInfo").getString("campaignId"));
        assertEquals("p7", click.getJSONObject("adInfo").getString("placementId"));
        assertTrue(adapter.getEvents().contains("click"));
        // a web campaign opens its page
        Intent web = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(WebInfoActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void aRewardAdLoadsItsOwnPlacementAndIsValidWhenItSaysLoaded() throws Exception {
        CustomerAdapterConfig adn = new CustomerAdapterConfig();
        adn.initializeADN(activity, new MediationCustomInitConfig(), new HashMap<String, Object>());
        waitFor(adn::isInit);
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        // The reference lets the listener reach the ad, which is created after the listener, so
        // onADLoad can ask that ad whether it is valid at that moment.
        final AtomicReference<RewardVideoAd> ad = new AtomicReference<>();
        RewardVideoAdListener listener = new RewardVideoAdListener() {
            public void onADLoad() {
                heard.add("loaded, valid " + ad.get().isValid());
            }

            public void onVideoCached() {
            }

            public void onADShow() {
            }

            public void onReward(Map<String, Object> map) {
            }

            public void onADClick() {
            }

            public void onVideoComplete() {
            }

            public void onADClose() {
            }

            public void onError(BranelinCoreError error) {
                heard.add("error " + error);
            }
        };
        ad.set(new RewardVideoAd(activity, "p7", listener));
        // a second placement's ad made before the first loads
        new RewardVideoAd(activity, "p8", listener);

        ad.get().loadAD();
        waitFor(() -> !heard.isEmpty());
        // isValid is read inside onADLoad, so it must already be true when the load is reported.
        assertEquals("[loaded, valid true]", heard.toString());
        assertEquals("10001-p7", RewardVideoAd.info.getCampaignId());
    }

    @Test
    public void theWeightStrategyPicksCampaignsByWeight() throws Exception {
        // Two campaigns for placement p7 under the weight strategy: c-none with weight 0 and c-all
        // with weight 100.
        JSONObject response = new JSONObject().put("placementId", "p7").put("showStrategy", "weight")
                .put("resource", new JSONArray().put(campaign("c-none", 0)).put(campaign("c-all", 100)));
        JDAdBean bean = new JDAdBean(response);
        // Twenty draws, each of which must give the weight-100 campaign.
        for (int i = 0; i < 20; i++) {
            assertEquals("c-all", bean.getJDAdInfoByStrategy().getCampaignId());
        }
    }

    private static JSONObject campaign(String id, int weight) throws Exception {
        // A web-promoted campaign with an empty vastXml. The one id fills its id, name, cid, cname
        // and app name, and the page sits on localhost.
        JSONObject web = new JSONObject().put("webName", id).put("webUrl", "http://localhost/" + id);
        return new JSONObject().put("campaignId", id).put("campaignName", id).put("cid", id).put("cname", id)
                .put("vastXml", "").put("weight", weight).put("appName", id)
                .put("promoteObject", new JSONObject().put("promoteType", "web").put("webInfo", web));
    }
}
