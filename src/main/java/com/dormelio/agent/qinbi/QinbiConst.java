package com.dormelio.agent.qinbi;

/**
 * 亲笔应用的常量。各枚举的 name() 存入数据库的状态和类型字段，改名会使已存的数据无法解析。
 */
public class QinbiConst {

	/** 序列号的种类，与 QinbiSerialPool 中的计数器一一对应 */
	public enum QinbiSerialType {
		BnMember, BnCardWorksTemplate, BnCardWork, QinbiTemplRechgLog, BnCardAppraiseInfo, CimgLog,
		QinbiQrcParser_p, QinbiQrcParser_t, MtAttensionPrizeOrder, MeituThemeManage, MeituDraftManage,
		MtWorksFwdLog, QinbiComment, MtpProductOrder, MtpMemFinDetail, MtpProdFinList, MtpSupplierFinList,
		MtmxMemEnpChangeLog, MtmxRedPackage, MtmxNotifyBoard, BnCardCollectInfo, MtmxShareRedpkgReg,
		MtmxTaskQueue
	}

	/** 作品列表的种类：精品画廊、明星画作、最高点赞、最新作品、草图、我的作品、他人的作品 */
	public enum QinbiSquareWorksOrderType {
		PerfectGallery, SuperStar, ByPriority, ByNew, Sketch, MyWorks, HisWorks
	}

	/** 向后或向前翻一个作品 */
	public enum PreviousNext {
		Previous, Next
	}

	/** 机构广场的种类，序号存于 BnEnpReg.privateSquareType */
	public enum EnpSquareType {
		UsePubSquare, PrivateSquare, PriToPub;

		public static EnpSquareType valueOf(int v) {
			return values()[v];
		}
	}

	/** 云端文件编号的种类 */
	public enum QinbiCloudFileNoType {
		WorksImg, WorksThumbnail, DraftImg, DraftThumbnail, ShareImg, CommentImg, Image
	}

	/** 主题的种类，value() 为主题id */
	public enum QinbiThemeType {
		Festival(1);

		private final int value;

		QinbiThemeType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/** 会员的VIP种类，value() 存于 BnMember.vipType（0 为普通会员） */
	public enum QinbiVipType {
		vip(1), golden(2);

		private final int value;

		QinbiVipType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/** 申请红包的原因 */
	public enum QinbiRedPkgReason {
		RedPkg_byWorks, Share_byWorks
	}

	/** 活动红包的种类 */
	public enum QinbiRedPkgType {
		None, Cash, ShareCash
	}

	/** 红包的状态 */
	public enum QinbiRedPkgState {
		Unknown, Ready, PayOK, ShareWait, ShareFinish
	}

	/** 分享红包的领取条件：关注公众号、公司白名单用户、完成员工认证 */
	public enum ShareRedPkgEnableMode {
		MtmxUser, WhiteUser, WhiteStaff
	}

	/** 资金流水的业务种类 */
	public enum QinbiFinBusiType {
		AddMoney, PickCash, RedPkg, Order
	}

	/** 资金流水的对象种类 */
	public enum QinbiFinTargetType {
		User
	}

	/** 资金流水的状态 */
	public enum QinbiFinActState {
		Unknown, Ready, Finish, Abort
	}

	/** 商城订单的状态 */
	public enum MtmxOrderState {
		Unknown, Ready, Payok, Abort
	}
}
