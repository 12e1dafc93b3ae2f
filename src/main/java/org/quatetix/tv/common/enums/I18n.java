/*
 * Holds the app's user-facing strings as enum constants, each with a Chinese description, built-in
 * Chinese and English text and, for menu entries, an icon code and a second pair of texts. Callers
 * read text through getValue and getSecondaryValue. Each looks up an I18nStrings entry keyed by
 * the constant's name, and only when that returns null falls back to the built-in Chinese or
 * English text chosen via Locales. The shorter constructors all delegate down to the six-argument
 * one, which stores every field and converts the icon code.
 */
package org.quatetix.tv.common.enums;

import org.quatetix.tv.common.I18nStrings;
import org.quatetix.tv.common.Locales;
import org.quatetix.tv.common.Strs;

/**
 * The number of arguments a constant passes picks its constructor. Three means title, Chinese and
 * English text; six adds an icon code and a second Chinese and English text.
 */
public enum I18n {
	/**
	 * Passes empty strings for title and both texts and has no icon. getValue still returns an
	 * I18nStrings entry named NULL if one exists.
	 */
	NULL("", "", ""),
	COPYRIGHT("版权信息", "版本©2024 Nordbyte版权所有", "©2024 Nordbyte Limited. All Rights Reserved"),
	
	BTN_RETRY("重试按钮", "点击重试", "RETRY NOW"),
	BTN_INSTALL("安装按钮", "点击安装", "INSTALL NOW"),
	BTN_ENTER("进入按钮", "点击进入", "ENTER NOW"),
	BTN_APPLY("申请按钮", "立即申请", "APPLY NOW"),
	BTN_VIEW("查看详情", "查看详情", "VIEW NOW"),
	BTN_OK("OK按钮", "好的", "OK"),
	BTN_SURE("确认按钮", "确认", "CONFIRM"),
	BTN_CANCEL("取消按钮", "取消", "CANCEL"),
	
	/**
	 * Six-argument order is title, icon code, Chinese text, second Chinese text, English text,
	 * second English text. An empty second text, as in MENU_ABOUT, is returned as an empty string
	 * by getSecondaryValue, because only null triggers the fallback.
	 */
	MENU_SEARCH("菜单项: 搜索", "&#xe775", "搜索", "搜索结果", "SEARCH", "SEARCH RESULT"),
	MENU_ABOUT("菜单项: 关于", "&#xe785", "关于", "", "ABOUT", ""),
	
	MENU_ALL("菜单项: 全部", "&#xe778", "全部", "全部应用", "ALL", "All APPLICATIONS"),
	MENU_TV("菜单项: 电视", "&#xe77f", "电视", "电视应用", "TELEVISION", "TV APPLICATIONS"),
	MENU_TOOL("菜单项: 工具", "&#xe77b;", "工具", "工具应用", "TOOL", "TOOL APPLICATIONS"),
	MENU_GAME("菜单项: 游戏", "&#xe777", "游戏", "游戏应用", "GAME", "GAME APPLICATIONS"),
	MENU_OFFICIAL("菜单项: 办公", "&#xe78b;", "办公", "办公应用", "OFFICIAL", "OFFICIAL APPLICATIONS"),
	MENU_MESSENGER("菜单项: 通讯", "&#xe78c;", "通讯", "通讯应用", "MESSAGE", "MESSAGE APPLICATIONS"),
	MENU_SOCIAL("菜单项: 社交", "&#xe795;", "社交", "社交应用", "SOCIAL", "SOCIAL APPLICATIONS"),
	MENU_HEALTH("菜单项: 健康", "&#xe78d;", "健康", "健康应用", "HEALTH", "HEALTH APPLICATIONS"),
	MENU_SHOW("菜单项: 娱乐", "&#xe78e;", "娱乐", "娱乐应用", "SHOW", "SHOW APPLICATIONS"),
	MENU_EDU("菜单项: 教育", "&#xe78f;", "教育", "教育应用", "EDU", "EDU APPLICATIONS"),
	MENU_NEWS("菜单项: 新闻", "&#xe797;", "新闻", "新闻应用", "NEWS", "NEWS APPLICATIONS"),
	MENU_ROM("菜单项: ROM", "&#xe794;", "ROM", "ROM应用", "ROM", "ROM APPLICATIONS"),
	MENU_SHOP("菜单项: 购物", "&#xe796;", "购物", "购物应用", "SHOP", "SHOP APPLICATIONS"),
	MENU_OTHER("菜单项: 其他", "&#xe799;", "其他", "其他应用", "OTHER", "OTHER APPLICATIONS"),
	
	/**
	 * TAG_ and STATUS_ constants share the same texts but are separate lookup keys, so an
	 * I18nStrings entry can override one without touching the other.
	 */
	TAG_INSTALLED("标签: 已安装", "已安装", "INSTALLED"),
	TAG_UNINSTALLED("标签: 未安装", "未安装", "UNINSTALLED"),
	TAG_UPGRADABLE("标签: 待升级", "待升级", "UPGRADE"),
	
	STATUS_INSTALLED("应用状态: 已安装", "已安装", "INSTALLED"),
	STATUS_UNINSTALLED("应用状态: 未安装", "未安装", "UNINSTALLED"),
	STATUS_UPGRADABLE("应用状态: 待升级", "待升级", "UPGRADE"),

	/**
	 * The %s and %d in these texts are left as stored: getValue returns them unformatted.
	 */
	TIPS_DOWNLOADING_PROGRESS("下载进度", "\ue77a  %s%", "\ue77a  %s%"),
	TIPS_INVALID_APK("无效APK", "无效的APK安装包", "Invalid APK installation package"),
	TIPS_INSTALL_FAIL("安装失败", "安装失败", "Failed to install apk"),
	TIPS_APPLY_ADV("广告申请参加提示", "如有意向点击上方的“立即申请”按钮，我们将第一时间联系您！", "if you are interested, please submit your information and we will contact you as soon as possible!"),
	TIPS_SAFE("安全提示", "该应用已经通过安全验证", "The application has passed security verification"),
	TIPS_LOADING("加载中提示", "正在加载中...", "Loading..."),
	TIPS_DOWNLOADING("下载中提示", "正在下载中(%d%)...", "Downloading(%d%)..."),
	TIPS_PRESS_EXIT("再按退出", "再按一次%s键退出", "Press the %s key again to exit"),
	TIPS_PRESS_CLOSE("再按关闭", "再按一次%s键关闭", "Press the %s key again to close"),
	TIPS_PRESS_CANCEL("再按取消", "再按一次%s键取消", "Press the %s key again to cancel"),
	TIPS_PRESS_CANCEL_DOWN("再按取消", "再按一次%s键取消下载", "Press the %s key again to cancel download"),
	TIPS_DELAY_CLOSE("延时关闭", "%d秒后自动关闭", "Automatically close after %d seconds"),	
	TIPS_DELAY_CANCEL("延时取消", "%d秒后自动取消", "Automatically cancel after %d seconds"),
	
	TIPS_SUBMIT_OK("提交成功提示", "提交成功", "Submitted successfully"),
	TIPS_SUBMIT_OK_DESC("提交成功描述", "我们已收到您的申请，将会在1-3个工作日给您回复，谢谢", "We have received your application and will reply to you within 1-3 working days. Thank you"),
	TIPS_SEARCH_INPUT("搜索输入提示", "请输入您想要搜索的关键字", "Please enter keywords to search"),
	TIPS_DENY("禁止服务描述", "抱歉，您所在的地区暂无法提供服务，请切换到可用的服务地区", "Sorry, this service is not available in your region"),

	TIPS_INVALID_VERSION("无效版本提示", "无效的APK版本", "Invalid apk version"),
	TIPS_EXCEPTION("异常提示", "操作失败，发生异常", "Operation failed, exception occurred"),
	TIPS_UNKNOWN("未知错误", "未知错误", "Unknown error"),
	TIPS_DOING("操作进行中", "操作进行中", "Operation in progress"),
	
	TIPS_SUBMIT_CONTACT_DUPLICATE("提交联系重复", "您已提交过联系号码: %s", "You have already submitted a contact number: %s"),
	TIPS_SUBMIT_CONTACT_LIMIT("提交联系限制", "抱歉，提交次数过多(%d)" , "Sorry, too many submissions(%d)"),
	
	REQUIRED_CONTACT_METHOD("必需项: 联系方式", "请选择您的联系方式", "Please select your contact method"),
	REQUIRED_CONTACT_NUMBER("必需项: 联系号码", "请输入您的联系号码", "Please enter your contact number"),
	INVALID_EMAIL("无效项: 邮件地址", "无效的邮件地址", "Invalid email address"),
	INVALID_PHONE("无效项: 电话号码", "无效的电话号码", "Invalid telephone number"),
	INVALID_WHATSAPP("无效项: WhatsApp", "无效的WhatsApp账号", "Invalid WhatsApp account"),
    UNKNOWN_CONTACT_METHOD("未知项: 联系方式", "暂未支持的联系方式", "Unsupported contact method"),
	
	CONTACT_METHOD("联系方式", "请选择联系方式", "Please select contact information"),
	CONTACT_EMAIL("邮件联系方式", "Email", "Email"),
	CONTACT_WHATS_APP("WhatsApp联系方式", "WhatsApp", "WhatsApp"),
	CONTACT_TELEPHONE("电话联系方式", "电话号码", "Telephone"),

    /**
     * A single comma-separated string, and the Chinese and English sets list different entries.
     */
    COMMON_SUFFIXES("常用后缀", ".com, qq.com, 126.com", ".com, @gmail.com, @yahoo.com, @hotmail.com"),

    TITLE_VER("版本标题", "版本号", "Version"),
	TITLE_SIZE("APK大小", "大小", "Size"),
	TITLE_SHOT("截图标题", "应用界面", "INTRODUCE PICTURES"),
	TITLE_INTRO("简介标题", "应用简介", "INTRODUCE"),
	TITLE_REC("推荐标题", "推荐应用", "RECOMMENDED"),
	TITLE_SEARCH("搜索标题", "搜索结果", "SEARCH RESULT"),
	TITLE_PERM("应用权限", "应用权限", "PERMISSIONS"),
	TITLE_PRIVACY("隐私政策", "隐私政策", "PRIVACY POLICY"),
	TITLE_DENY("地区禁止标题", "地区服务已禁止", "REGION SERVICE UNAVAILABLE"),
	TITLE_DOWNLOADING("下载中比较", "当前正在下载中", "Currently downloading"),
	
	APP_OPEN("应用按钮: 打开应用", "打开应用", "OPEN"),
	APP_INSTALL("应用按钮: 安装应用", "安装应用", "INSTALL"),
	APP_UNINSTALL("应用按钮: 卸载应用", "卸载应用", "UNINSTALL"),
	APP_UPGRADE("应用按钮: 升级应用", "升级应用", "UPGRADE"),
	
	//BEGIN: TERMS
    TERM_TITLE("使用条款: 标题", "注 意", "ATTENTION"),
    /**
     * Paragraph breaks are embedded as \n\n inside the string. The Chinese and English texts split
     * their paragraphs differently.
     */
    TERM_CONTENT("使用条款: 内容", "此应用程序是一个简单的应用安装程序。若您在安装、使用、传播或分享本应用程序以及相关内容的过程中，违反了适用法律法规或侵害了任何第三方权益，您将自行承担相应的法律责任，与本应用程序的开发者及发行方无关。本应用程序中部分功能或内容含有第三方广告。\n\n大多数应用程序来自4PDA论坛及互联网，并不包含病毒。如果您有任何疑问，请关闭此应用程序并将其删除。\n\n当您点击“同意”按钮或继续使用本应用程序，即表示您已充分阅读、理解并接受本条款与条件。",
    "This application is a simple installer for loading programs from embedded files or those provided by the user.\n\nIf during the installation, use, distribution, or sharing of this application and related materials you violate applicable laws or the rights of third parties, you bear sole responsibility for your actions. The developer and publisher of this application are not responsible for any such violations. Some features or content of this application may include third-party advertisements.\n\nMost applications are sourced from the 4PDA forum and the web and do not contain viruses. If you have any concerns, please close the application and delete it.\n\nBy clicking the \"Agree\" button or continuing to use this application, you confirm that you have fully read, understood, and accepted these terms and conditions."),
    TERM_NK_BTN("使用条款: 取消", "取 消", "CANCEL"),
    TERM_OK_BTN("使用条款: 同意", "同 意", "AGREE"),
	//END: TERMS

    ERR_90700("错误信息: 无链接", "无可用的下载链接", "No download link available"),
    /**
     * Error constants are reached the same way as the rest. Their full name, digits included, is
     * the key sent to I18nStrings, so renaming a constant detaches it from any override.
     */
    ERR_90720("错误信息: IO异常", "发生IO异常", "IO exception occurred"),
    ERR_90750("错误信息: 网络异常", "请求网络异常", "Request network exception"),
    ERR_90751("错误信息: UI线程", "在UI线程上请求网络异常", "Failed request network on the main thread"),
    ERR_90752("错误信息: 连接异常", "连接网络发生异常", "Failed to connect network"),
    ERR_90753("错误信息: 连接超时", "连接网络超时", "Failed to connect to network timeout"),
    ERR_90754("错误信息: 连接异常", "连接网络失败(未知服务)", "Failed to connect to network(unknown service)"),
    ERR_90755("错误信息: 连接取消", "网络请求已被取消", "The network request has been canceled"),
    ERR_90756("错误信息: 连接关闭", "网络请求已被关闭", "The network request has been closed"),
    ERR_90800("错误信息: 验证失败", "验证下载数据失败", "Failed to check download data"),

    ERR_90900("错误信息: 禁止服务", "地区服务已禁止", "This service is not available in your region");

    /**
     * Chinese description of the entry. No locale check selects it, and only getTitle returns it.
     */
    private final String title;
    /**
     * Holds the output of Strs.parseUnicodeChar, computed once per constant. Constants without an
     * icon pass null into that call.
     */
    private final String iconChar;
    private final String zhValue;
    /**
     * Second texts stay null for every constant built through the three- or four-argument
     * constructor.
     */
    private final String zhValue2;
    private final String enValue;
    private final String enValue2;

	/**
	 * Supplies null as icon code and goes through the four-argument constructor, which also leaves
	 * both second texts null.
	 */
	private I18n(String title, String zhValue, String enValue) {
        this(title, null, zhValue, enValue);
    }

    /**
     * Supplies null as icon code and keeps both second texts.
     */
    private I18n(String title, String zhValue, String zhValue2, String enValue, String enValue2) {
        this(title, null, zhValue, zhValue2, enValue, enValue2);
    }

	/**
	 * Supplies null for both second texts.
	 */
	private I18n(String title, String iconCode, String zhValue, String enValue) {
		this(title, iconCode, zhValue, null, enValue, null);
	}

	/**
	 * Every constructor path ends here. This runs for each constant while the enum class
	 * initialises, so parseUnicodeChar is never called again afterwards.
	 */
	private I18n(String title, String iconCode, String zhValue, String zhValue2, String enValue, String enValue2) {
        this.title = title;
		this.iconChar = Strs.parseUnicodeChar(iconCode);
		this.zhValue = zhValue;
        this.zhValue2 = zhValue2;
		this.enValue = enValue;
        this.enValue2 = enValue2;
	}

	/**
	 * The override from I18nStrings, keyed by name(), wins over the built-in text. For example, an
	 * entry for BTN_OK replaces both "好的" and "OK". Without one, Chinese is chosen when the
	 * language is zh or the country is CN, so language en with country CN still gets Chinese.
	 * Every other locale gets English.
	 */
	public String getValue() {
		String value = I18nStrings.getLocaleValue(name(), true);

        if (value == null) {
            if (Locales.isLang("zh") || Locales.isCountry("CN")) {
                value = zhValue;
            } else {
                value = enValue;
            }
        }

        return value;
	}

    /**
     * Same two-step resolution as getValue, but it uses getSecondaryLocaleValue and the second
     * texts. For a three-argument constant such as BTN_OK with no override, it returns null in any
     * locale.
     */
    public String getSecondaryValue() {
        String value = I18nStrings.getSecondaryLocaleValue(name(), true);

        if (value == null) {
            if (Locales.isLang("zh") || Locales.isCountry("CN")) {
                value = zhValue2;
            } else {
                value = enValue2;
            }
        }

        return value;
    }

	/**
	 * Returns the stored description as is, without consulting I18nStrings or the locale.
	 */
	public String getTitle() {
		return title;
	}

    /**
     * These getters return the built-in text directly and skip both the I18nStrings lookup and the
     * locale check.
     */
    public String getZhValue() {
        return zhValue;
    }

    public String getEnValue() {
        return enValue;
    }

    public String getZhValue2() {
        return zhValue2;
    }

    public String getEnValue2() {
        return enValue2;
    }

    /**
     * Returns the value converted in the constructor, so no parsing happens per call.
     */
    public String getIconChar() {
        return iconChar;
    }
}
