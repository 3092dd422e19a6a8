package com.branelin.core.info;

import com.IPublic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the invite bonus list (CmdFetchInviteBonusList): an invite campaign, how many
 * players the account invited in it, and the bonuses it holds ("pkey" names one, the key that
 * acceptInviteBonus sends back).
 */
public class BranelinSDKInviteBonusData implements IPublic {

    public static class BonusBean implements IPublic {
        private final String inviteId;
        private final String bonusId;
        private final boolean accept;

        BonusBean(String inviteId, JSONObject json) {
            this.inviteId = json.optString("inviteId", inviteId);
            this.bonusId = json.optString("pkey");
            this.accept = json.optBoolean("accept");
        }

        public String getInviteId() {
            return inviteId;
        }

        public String getBonusId() {
            return bonusId;
        }

        /** True once the bonus was accepted. */
        public boolean isAccept() {
            return accept;
        }
    }

    private final String inviteId;
    private final int totalInviteCount;
    private final String category;
    private final List<BonusBean> bonusBeanList = new ArrayList<>();

    /**
     * Reads {"inviteId", "total", "category", "bonusList":[{"pkey", "accept"}]}; a missing
     * bonusList throws.
     */
    public BranelinSDKInviteBonusData(JSONObject json) throws JSONException {
        inviteId = json.optString("inviteId");
        totalInviteCount = json.optInt("total");
        category = json.optString("category");
        JSONArray list = json.getJSONArray("bonusList");
        for (int i = 0; i < list.length(); i++) {
            bonusBeanList.add(new BonusBean(inviteId, list.getJSONObject(i)));
        }
    }

    public String getInviteId() {
        return inviteId;
    }

    public int getTotalInviteCount() {
        return totalInviteCount;
    }

    public String getCategory() {
        return category;
    }

    public List<BonusBean> getBonusBeanList() {
        return bonusBeanList;
    }
}
