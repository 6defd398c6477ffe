package com.melvitix.alipay;

/**
 * Payment settings of the merchant. The app holds none of its own: PartnerConfigRequest fills the
 * one instance from funcid 205043, and until then every value is null.
 */
public class PartnerConfig {

	private static final PartnerConfig INSTANCE = new PartnerConfig();

	/** Filled on a worker thread and read on the UI thread. */
	private volatile String partner;// 合作者身份ID
	private volatile String seller;// 卖家支付宝账号
	private volatile String rsaPrivate;// 商户私钥,PKCS#8,Base64
	private volatile String rsaAlipayPublic;// 支付宝公钥,X.509,Base64
	private volatile String alipayPluginName;// 支付宝插件包名

	private PartnerConfig() {
	}

	public static PartnerConfig getInstance() {
		return INSTANCE;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getRsaPrivate() {
		return rsaPrivate;
	}

	public void setRsaPrivate(String rsaPrivate) {
		this.rsaPrivate = rsaPrivate;
	}

	public String getRsaAlipayPublic() {
		return rsaAlipayPublic;
	}

	public void setRsaAlipayPublic(String rsaAlipayPublic) {
		this.rsaAlipayPublic = rsaAlipayPublic;
	}

	public void setAlipayPluginName(String alipayPluginName) {
		this.alipayPluginName = alipayPluginName;
	}
}
