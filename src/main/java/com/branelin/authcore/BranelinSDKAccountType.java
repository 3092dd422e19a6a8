/*
 * Defines a closed set of account-type constants, each tagged with a wire name, and maps names
 * back to constants. The private constructor means only the static fields exist, so constants can
 * be compared with ==. parse finds a constant by reflecting over the public fields and falls back
 * to Unknow.
 */
package com.branelin.authcore;

import com.IPublic;

import java.lang.reflect.Field;

public class BranelinSDKAccountType implements IPublic {
	public static final BranelinSDKAccountType Account = new BranelinSDKAccountType("ACCOUNT");
	public static final BranelinSDKAccountType CUSTOM_SVC = new BranelinSDKAccountType("CUSTOM_SVC");
	public static final BranelinSDKAccountType Device = new BranelinSDKAccountType("DEVICE");
	public static final BranelinSDKAccountType Email = new BranelinSDKAccountType("EMAIL");
	public static final BranelinSDKAccountType Facebook = new BranelinSDKAccountType("FACEBOOK");
	public static final BranelinSDKAccountType Google = new BranelinSDKAccountType("GOOGLE");
	public static final BranelinSDKAccountType HUAWEI = new BranelinSDKAccountType("HUAWEI");
	public static final BranelinSDKAccountType Mobile = new BranelinSDKAccountType("MOBILE");
	@Deprecated
	public static final BranelinSDKAccountType MobileOneKey = new BranelinSDKAccountType("MOBILE_ONE_KEY");
	public static final BranelinSDKAccountType OPPO_NET = new BranelinSDKAccountType("OPPO_NET");
	public static final BranelinSDKAccountType TapTap = new BranelinSDKAccountType("TAP_TAP");
	public static final BranelinSDKAccountType Unknow = new BranelinSDKAccountType("UNKNOW");
	/**
	 * The wire name TOURIST differs from the field name, and parse matches the string. So
	 * parse("TOURIST") returns Visitor, while parse("Visitor") returns Unknow.
	 */
	public static final BranelinSDKAccountType Visitor = new BranelinSDKAccountType("TOURIST");
	public static final BranelinSDKAccountType WeChat = new BranelinSDKAccountType("WECHAT");
	String name;

	private BranelinSDKAccountType(String str) {
		this.name = str;
	}

	/**
	 * Matching is exact and case-sensitive, so "wechat", an unknown name or null all give Unknow.
	 * The fourteen names are distinct, so the order in which getFields returns fields does not
	 * change the result.
	 */
	public static BranelinSDKAccountType parse(String str) {
		Field fields[] = BranelinSDKAccountType.class.getFields();
		if (fields != null) {
			for (Field field : fields) {
				try {
					// The type check means only fields of this class's type are read and cast.
					// get(null) works because these fields are static.
					if (field.getType() == BranelinSDKAccountType.class) {
						BranelinSDKAccountType branelinSDKAccountType = (BranelinSDKAccountType) field.get((Object) null);
						if (branelinSDKAccountType != null && branelinSDKAccountType.getName().equals(str)) {
							return branelinSDKAccountType;
						}
					}
				} catch (IllegalAccessException e) {
					// An access failure is printed and the loop moves on to the next field.
					e.printStackTrace();
				}
			}
		}
		return Unknow;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return getName();
	}
}
