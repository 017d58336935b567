/*
 * Defines one constant per app build variant, each supplying its own APK download path, invite and
 * homepage addresses, a branch value and an authentication type. getUpdateAPKUrl appends the
 * variant's relative APK path to a base given by the caller, while getAppUpdateUrl joins the
 * device role held in Constants.DEVICE_APP_ROLE with getValue to form a relative config path.
 * getAuthType returns AppVersion.CLOVER unless a constant overrides it with AppVersion.I_FLY_TEK.
 * getVersion looks a constant up by its enum name, ignoring case, so a caller holding a variant
 * string gets the constant whose methods it then calls.
 */
package cn.com.belterix.clover.enums;

import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.StringUtils;

/**
 * Every constant body must implement the four abstract methods below; getAuthType and
 * getAppUpdateUrl are shared and may be overridden per constant.
 */
public enum CustomVersion {
	/**
	 * Empty branch value, so getAppUpdateUrl adds no branch segment, and the APK sits directly
	 * under the download folder.
	 */
	NORMAL() {
		@Override
		public String getUpdateAPKUrl(String localUrl) {
			// The path is appended with no separator, so localUrl must end with a slash: a base
			// ending in "/" gives ".../download/fleaf.apk", while a base without one would run the
			// host and "download" together.
			return localUrl + "download/fleaf.apk";
		}

		@Override
		public String getFriendInviteUrl() {
			return "http://app.portal.example";
		}

		@Override
		public String getHomepageUrl() {
			return "http://www.portal.example";
		}
		
		@Override
		public String getValue() {
			// An empty value drops the branch segment in getAppUpdateUrl; MMJY and SYC_NORMAL
			// return an empty value as well and therefore share this config path.
			return "";
		}
	},
	/**
	 * Keeps NORMAL's invite and homepage addresses and changes only the APK subfolder and the
	 * branch value.
	 */
	APPSTORE() {
		@Override
		public String getUpdateAPKUrl(String localUrl) {
			return localUrl + "download/appstore/fleaf.apk";
		}

		@Override
		public String getFriendInviteUrl() {
			return "http://app.portal.example";
		}

		@Override
		public String getHomepageUrl() {
			return "http://www.portal.example";
		}
		@Override
		public String getValue() {
			return "appstore";
		}
	},
	/**
	 * Unlike most constants, the invite address here is a separate host rather than a "/m" path
	 * under the homepage host.
	 */
	HDERXIAO() {
		@Override
		public String getUpdateAPKUrl(String localUrl) {
			return localUrl + "download/erxiao/fleaf.apk";
		}

		@Override
		public String getFriendInviteUrl() {
			return "http://m.portal.example";
		}

		@Override
		public String getHomepageUrl() {
			return "http://www.portal.example";
		}

		@Override
		public String getValue() {
			return "erxiao";
		}
	},
	/**
	 * Has its own host, with the invite page at that host's "/m" path, the pattern most later
	 * constants follow.
	 */
	DAXING() {
		@Override
		public String getUpdateAPKUrl(String localUrl) {
			return localUrl + "download/daxing/fleaf.apk";
		}

		@Override
		public String getFriendInviteUrl() {
			return "http://site01.portal.example/m";
		}

		@Override
		public String getHomepageUrl() {
			return "http://site01.portal.example";
		}

		@Override
		public String getValue() {
			return "daxing";
		}
	},
	FCD() {
		@Override
		public String getUpdateAPKUrl(String localUrl) {
			return localUrl + "download/fcd/fleaf.apk";
		}

		@Override
		public String getFriendInviteUrl() {
			return "http://site02.portal.example/m";
		}

		@Override
		public String getHomepageUrl() {
			return "http://site02.portal.example";
		}

		@Override
		public String getValue() {
			return "fcd";
		}
	},
	JXUT() {
		@Override
		public String getUpdateAPKUrl(String localUrl) {
			return localUrl + "download/jxut/fleaf.apk";
		}

		@Override
		public String getFriendInviteUrl() {
			return "http://www.school-a.example/m";
		}

		@Override
		public String getHomepageUrl() {
			return "http://www.school-a.example";
		}

		@Override
		public String getValue() {
			return "jxut";
		}
	},
	LEZHIYUNYS() {
		@Override
		public String getUpdateAPKUrl(String localUrl) {
			return localUrl + "download/lezhiyunys/fleaf.apk";
		}

		@Override
		public String getFriendInviteUrl() {
			return "http://app.portal.example";
		}

		@Override
		public String getHomepageUrl() {
			return "http://www.portal.example";
		}

		@Override
		public String getValue(){
			return "lezhiyunys";
		}
	},
    /**
     * Its APK is a differently named file at the download root, not in a per-variant subfolder.
     */
    DEV(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/fleaf-dev.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://app.portal.example";
        }

        @Override
        public String getHomepageUrl() {
            return "http://www.portal.example";
        }

        @Override
        public String getValue() {
            return "dev";
        }
    },
	/**
	 * The branch value differs from the constant's name, so getVersion("cdhysyxx") returns null;
	 * only "HUAYANGSHIYAN", in any case, finds this constant.
	 */
	HUAYANGSHIYAN(){
		@Override
		public String getUpdateAPKUrl(String localUrl) {
			return localUrl+"download/cdhysyxx/fleaf.apk";
		}

		@Override
		public String getFriendInviteUrl() {
			return "http://site03.portal.example/m";
		}

		@Override
		public String getHomepageUrl() {
			return "http://site03.portal.example";
		}

        @Override
        public String getValue() {
            return "cdhysyxx";
        }
    },
    /**
     * Its APK has its own subfolder, yet its branch value is empty, so its update config path is
     * the same one NORMAL gets.
     */
    MMJY(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl+"download/mmjy/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://m.school-b.example";
        }

        @Override
        public String getHomepageUrl() {
            return "http://www.school-b.example";
        }

        @Override
        public String getValue() {
            return "";
        }
    },
    WHGGWX(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl+"download/whggwx/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://site04.portal.example/m";
        }

        @Override
        public String getHomepageUrl() {
            return "http://site04.portal.example";
        }

        @Override
        public String getValue() {
            return "whggwx";
        }
    },
    /**
     * Folder and branch value extend HUAYANGSHIYAN's with "jj"; as there, getVersion must be given
     * the constant name, not this value.
     */
    HSJJ(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl+"download/cdhysyxxjj/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://site05.portal.example/m";
        }

        @Override
        public String getHomepageUrl() {
            return "http://site05.portal.example";
        }

        @Override
        public String getValue() {
            return "cdhysyxxjj";
        }
    },
    /**
     * The value "bjckjyxy" is used both as the APK subfolder and as the branch segment, and
     * differs from the name "CKJY".
     */
    CKJY(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl+"download/bjckjyxy/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://site06.portal.example/m";
        }

        @Override
        public String getHomepageUrl() {
            return "http://site06.portal.example";
        }

        @Override
        public String getValue() {
            return "bjckjyxy";
        }
    },
    /**
     * Downloads the same root-level APK as NORMAL but has its own branch value, so only its update
     * config path differs.
     */
    SXJYZY(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl+"download/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://m.school-c.example";
        }

        @Override
        public String getHomepageUrl() {
            return "http://www.school-c.example";
        }

        @Override
        public String getValue() {
            return "sxjyzy";
        }
    },
    /**
     * First constant with a different APK file name and a non-default authentication type.
     */
    CHANGYAN(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl+"download/changyan/changyanxiaoxin.apk";
        }

        // I_FLY_TEK carries the name "changyan", which is also this constant's branch value.
        @Override
        public AppVersion getAuthType() {
            return AppVersion.I_FLY_TEK;
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://site07.portal.example/m";
        }

        @Override
        public String getHomepageUrl() {
            return "http://site07.portal.example";
        }

        @Override
        public String getValue() {
            return "changyan";
        }
    },
    /**
     * CHANGYANJXT, JXT and CYHL all return "changyanjxt" from getValue and share one APK, so
     * getAppUpdateUrl yields the same path for all three; they differ only in invite address and
     * enum name.
     */
    CHANGYANJXT(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl+"download/changyan/changyanjxt.apk";
        }

        @Override
        public AppVersion getAuthType() {
            return AppVersion.I_FLY_TEK;
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://home.partner.example/m";
        }

        @Override
        public String getHomepageUrl() {
            return "http://home.partner.example";
        }

        @Override
        public String getValue() {
            return "changyanjxt";
        }
    },
    /**
     * Same APK, auth type, homepage and branch value as CHANGYANJXT; only the invite address
     * points to a download page instead.
     */
    JXT(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl+"download/changyan/changyanjxt.apk";
        }

        @Override
        public AppVersion getAuthType() {
            return AppVersion.I_FLY_TEK;
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://dl.partner.example/download/index.html";
        }

        @Override
        public String getHomepageUrl() {
            return "http://home.partner.example";
        }

        @Override
        public String getValue() {
            return "changyanjxt";
        }
    },
    /**
     * Uses the I_FLY_TEK auth type with a fleaf.apk build in its own subfolder, unlike the other
     * I_FLY_TEK constants that ship a differently named APK.
     */
    XFNORMAL(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl+"download/xfnormal/fleaf.apk";
        }

        @Override
        public AppVersion getAuthType() {
            return AppVersion.I_FLY_TEK;
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://home.partner.example/m";
        }

        @Override
        public String getHomepageUrl() {
            return "http://home.partner.example";
        }

        @Override
        public String getValue() {
            return "xfnormal";
        }
    },
    /**
     * Shares CHANGYANJXT's APK but has its own branch value; its homepage is the only one here
     * given over https. Method order inside a constant body has no effect.
     */
    SHENZHENJXT(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl+"download/changyan/changyanjxt.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://open.partner-b.example/desktop-web/downloadapp/index.html";
        }

        @Override
        public String getHomepageUrl() {
            return "https://home.partner.example";
        }

        @Override
        public String getValue() {
            return "shenzhenjxt";
        }

        @Override
        public AppVersion getAuthType() {
            return AppVersion.I_FLY_TEK;
        }
    },
    /**
     * Returns the same four values and auth type as JXT, so the two constants behave the same
     * except for their name and ordinal.
     */
    CYHL(){
        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl+"download/changyan/changyanjxt.apk";
        }

        @Override
        public AppVersion getAuthType() {
            return AppVersion.I_FLY_TEK;
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://dl.partner.example/download/index.html";
        }

        @Override
        public String getHomepageUrl() {
            return "http://home.partner.example";
        }

        @Override
        public String getValue() {
            return "changyanjxt";
        }
    },
    /**
     * Every method here returns exactly what NORMAL returns, including the default auth type, so
     * getVersion is the only place where these two constants can be told apart.
     */
    SYC_NORMAL(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://app.portal.example";
        }

        @Override
        public String getHomepageUrl() {
            return "http://www.portal.example";
        }

        @Override
        public String getValue() {
            return "";
        }
    },
    QSX365(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/qsx365/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://m.school-d.example";
        }

        @Override
        public String getHomepageUrl() {
            return "http://www.school-d.example";
        }

        @Override
        public String getValue() {
            return "qsx365";
        }
    },
    /**
     * Follows the common pattern: the APK subfolder and the branch value both equal the lowercased
     * constant name.
     */
    BJ8Z(){

        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/bj8z/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://site08.portal.example/m";
        }

        @Override
        public String getHomepageUrl() {
            return "http://site08.portal.example";
        }

        @Override
        public String getValue() {
            return "bj8z";
        }
    },
    /**
     * Same per-host pattern as BJ8Z, with the invite page at "/m" under the homepage host.
     */
    HSZYD(){
        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/hszyd/fleaf.apk";
        }
        @Override
        public String getFriendInviteUrl() {
            return "http://site09.portal.example/m";
        }
        @Override
        public String getHomepageUrl() {
            return "http://site09.portal.example";
        }
        @Override
        public String getValue() {
            return "hszyd";
        }
    },
    /**
     * Lowercased name doubles as both subfolder and branch value.
     */
    BJZXX(){
        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/bjzxx/fleaf.apk";
        }
        @Override
        public String getFriendInviteUrl() {
            return "http://site10.portal.example/m";
        }
        @Override
        public String getHomepageUrl() {
            return "http://site10.portal.example";
        }
        @Override
        public String getValue() {
            return "bjzxx";
        }
    },
	/**
	 * Same pattern; the name in lowercase gives the folder and the branch value.
	 */
	BJSYEX(){
		@Override
		public String getUpdateAPKUrl(String localUrl) {
			return localUrl + "download/bjsyex/fleaf.apk";
		}
		@Override
		public String getFriendInviteUrl() {
			return "http://site11.portal.example/m";
		}
		@Override
		public String getHomepageUrl() {
			return "http://site11.portal.example";
		}
		@Override
		public String getValue() {
			return "bjsyex";
		}
	},
    /**
     * Same pattern as the constants above.
     */
    FTEDU(){
        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/ftedu/fleaf.apk";
        }
        @Override
        public String getFriendInviteUrl() {
            return "http://site12.portal.example/m";
        }
        @Override
        public String getHomepageUrl() {
            return "http://site12.portal.example";
        }
        @Override
        public String getValue() {
            return "ftedu";
        }
    },

    /**
     * Same pattern as the constants above.
     */
    CDSSZX(){
        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/cdsszx/fleaf.apk";
        }
        @Override
        public String getFriendInviteUrl() {
            return "http://site13.portal.example/m";
        }
        @Override
        public String getHomepageUrl() {
            return "http://site13.portal.example";
        }
        @Override
        public String getValue() {
            return "cdsszx";
        }
    },

    /**
     * Not the same as WHGGWX: folder, branch value and hosts all differ.
     */
    WHSGGWX(){
        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/whsggwx/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://site14.portal.example/m";
        }

        @Override
        public String getHomepageUrl() {
            return "http://site14.portal.example";
        }

        @Override
        public String getValue() {
            return "whsggwx";
        }
    },

    /**
     * Same pattern; each address uses its own host.
     */
    BEIJINGZX(){
        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/beijingzx/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://site15.portal.example/m";
        }

        @Override
        public String getHomepageUrl() {
            return "http://site15.portal.example";
        }

        @Override
        public String getValue() {
            return "beijingzx";
        }
    },
    /**
     * Same pattern; the folder and branch value match the lowercased name.
     */
    HDQJKYJY(){
        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/hdqjkyjy/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://site16.portal.example/m";
        }

        @Override
        public String getHomepageUrl() {
            return "http://site16.portal.example";
        }

        @Override
        public String getValue() {
            return "hdqjkyjy";
        }
    },

    /**
     * Ships a fleaf.apk like the CLOVER-auth constants but overrides getAuthType to I_FLY_TEK, so
     * the APK name alone does not show the auth type.
     */
    SCSJYZX(){
        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/scsjyzx/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://site17.portal.example/m";
        }

        @Override
        public String getHomepageUrl() {
            return "http://site17.portal.example";
        }

        @Override
        public String getValue() {
            return "scsjyzx";
        }

        @Override
        public AppVersion getAuthType() {
            return AppVersion.I_FLY_TEK;
        }
    },

    /**
     * Same pattern; the folder and branch value match the lowercased name.
     */
    CDPTSXQ(){
        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/cdptsxq/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://site18.portal.example/m";
        }

        @Override
        public String getHomepageUrl() {
            return "http://site18.portal.example";
        }

        @Override
        public String getValue() {
            return "cdptsxq";
        }
    },

    /**
     * Same pattern; the folder and branch value match the lowercased name.
     */
    CDQZ(){
        @Override
        public String getUpdateAPKUrl(String localUrl) {
            return localUrl + "download/cdqz/fleaf.apk";
        }

        @Override
        public String getFriendInviteUrl() {
            return "http://site19.portal.example/m";
        }

        @Override
        public String getHomepageUrl() {
            return "http://site19.portal.example";
        }

        @Override
        public String getValue() {
            return "cdqz";
        }
    },

	/**
	 * Same pattern; the folder and branch value match the lowercased name.
	 */
	GANJIAOYUN(){
		@Override
		public String getUpdateAPKUrl(String localUrl) {
			return localUrl + "download/ganjiaoyun/fleaf.apk";
		}

		@Override
		public String getFriendInviteUrl() {
			return "http://site20.portal.example/m";
		}

		@Override
		public String getHomepageUrl() {
			return "http://site20.portal.example";
		}

		@Override
		public String getValue() {
			return "ganjiaoyun";
		}
	},

	/**
	 * Same pattern; the folder and branch value match the lowercased name.
	 */
	FZJQ(){
		@Override
		public String getUpdateAPKUrl(String localUrl) {
			return localUrl + "download/fzjq/fleaf.apk";
		}
		@Override
		public String getFriendInviteUrl() {
			return "http://site21.portal.example/m";
		}
		@Override
		public String getHomepageUrl() {
			return "http://site21.portal.example";
		}
		@Override
		public String getValue() {
			return "fzjq";
		}
	},

	/**
	 * Shares its homepage host with CHANGYAN and uses the same APK file name, but from its own
	 * folder, with its own branch value and an invite page on the NORMAL homepage host.
	 */
	JZXCHANGYAN(){
		@Override
		public String getUpdateAPKUrl(String localUrl) {
			return localUrl+"download/jzxchangyan/changyanxiaoxin.apk";
		}
		@Override
		public AppVersion getAuthType() {
			return AppVersion.I_FLY_TEK;
		}
		@Override
		public String getFriendInviteUrl() {
			return "http://www.portal.example/download/ahjzjz/android_xiaoxin.htm";
		}
		@Override
		public String getHomepageUrl() {
			return "http://site07.portal.example";
		}
		@Override
		public String getValue() {
			return "jzxchangyan";
		}
	}
    /**
     * The semicolon closes the constant list; the members below are shared by all constants.
     */
    ;

    /**
     * Receives the base address and returns base plus this variant's relative APK path; no
     * separator or null handling is added, so a null base yields the text "null" followed by the
     * path.
     */
    public abstract String getUpdateAPKUrl(String localUrl);
	
	/**
	 * Builds the relative config path "services/lexin/config/android[-role][-branch]-version"; for
	 * example NORMAL with role NORM gives "services/lexin/config/android-version", and APPSTORE
	 * with a non-NORM role R gives "services/lexin/config/android-R-appstore-version", where R is
	 * role.toString().
	 */
	public String getAppUpdateUrl(){
		// The role is read from the static field on every call, so a change to it shows up in the
		// next path built.
		AppType role = Constants.DEVICE_APP_ROLE;
		String branch = getValue();
		StringBuilder builder = new StringBuilder();
		// The branch check compares with the literal "" by identity; the empty values returned
		// above are also literals, so for NORMAL, MMJY and SYC_NORMAL the branch segment is left
		// out.
		return builder.append("services/lexin/config/android")
				.append(role == AppType.NORM ? "" :  ("-" + role.toString()))
				.append(branch == "" ? "" :  ("-" + branch)).append("-version")
				.toString();
	}

    /**
     * Returns a fixed absolute address with no base parameter, unlike getUpdateAPKUrl.
     */
    public abstract String getFriendInviteUrl();

    /**
     * Returns the variant's fixed homepage; several constants share a host.
     */
    public abstract String getHomepageUrl();

    /**
     * Default for constants that do not override it; only the eight constants returning I_FLY_TEK
     * replace it.
     */
    public AppVersion getAuthType() {
        return AppVersion.CLOVER;
    }

    /**
     * Branch segment for getAppUpdateUrl and usually the APK subfolder too; values are not unique
     * (several constants return "changyanjxt" or an empty value) and often differ from name().
     */
    public abstract String getValue();

    /**
     * Returns null for a blank input or when no constant's name matches; unlike
     * AppVersion.valueOfName it never falls back to a default.
     */
    public static CustomVersion getVersion(String v) {
		// Blank input returns null before the loop, so callers must handle null and never get a
		// default constant.
		if (StringUtils.isBlank(v)) return null;
    	CustomVersion result = null;
    	// The search goes in declaration order and stops at the first match; enum names are
    	// unique, so at most one constant can match.
    	for(CustomVersion cVersion : CustomVersion.values()){
    		// The match is on name(), not getValue: "appstore" finds APPSTORE, but "cdhysyxx"
    		// finds nothing, because that value belongs to HUAYANGSHIYAN.
    		if (cVersion.name().equalsIgnoreCase(v)) {
    			result = cVersion;
    			break;
			}
    	}
		// Stays null when the loop finds no match.
		return result;
	}
}
