/*
 * Stand-in for the platform servers (backend stand-in): the "me" extras — learning beans on the platform host
 * (~/charge/{uid}/lb/*: packages, bills, recharge orders; ~/unitePay/order/create for the Alipay order), the
 * honour wall (~/user/{uid}/space/{suid}/decoration, HonourWallModle), the feedback service
 * (api.qs-service.example/api-feedback-svc?method=problems|suggestions|upload|feedback) and the asset lookup of
 * the scan job on the school host (/zc/queryAssetInfo.do, CaptureResultZc). The pay SDKs are plain stand-ins
 * that answer unpaid, so an order stays unpaid here and the balance check (~/charge/{uid}/lb/check/{id}/recharge)
 * refuses an unpaid order. Data start from seed-pay.json; orders and feedback are kept.
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 学豆、荣誉墙、问题反馈、资产扫码接口
 */
final class PayEndpoints {

	private PayEndpoints() {
	}

	static final class Package {
		String id;
		double price;
		long amount;
		long gift;
	}

	static final class Bill {
		String uid;
		String title;
		String name;
		int flag;
		int count;
		long dateline;
	}

	static final class Order {
		String id;
		String uid;
		String packageId;
		String payBy;
		boolean paid;
	}

	static final class Honour {
		String uid;
		String name;
		/** 图标文件名：HonourAdapter 拼成 host + /static/images/honor/ + img */
		String img;
		String description;
		boolean got;
	}

	static final class Store {
		List<Package> packages = new ArrayList<Package>();
		List<Bill> bills = new ArrayList<Bill>();
		List<Honour> honours = new ArrayList<Honour>();
		List<Map<String, Object>> assets = new ArrayList<Map<String, Object>>();
		Map<String, Object> feedback = new LinkedHashMap<String, Object>();
		transient List<Order> orders = new ArrayList<Order>();
		transient List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
		transient Seed seed;
	}

	private static final AtomicInteger IDS = new AtomicInteger(1);
	private static Store store;

	static synchronized Store store() throws IOException {
		if (store == null || store.seed != StandIn.seed()) {
			store = OnlineDiskEndpoints.load(Store.class, "seed-pay.json");
			store.orders = new ArrayList<Order>();
			store.feedbacks = new ArrayList<Map<String, String>>();
			store.seed = StandIn.seed();
		}
		return store;
	}

	/** 学豆余额：账单里 flag 0 的加、其余的减 */
	static float balance(String uid) throws IOException {
		Store s = store();
		float balance = 0;
		synchronized (s) {
			for (Bill b : s.bills) {
				if (b.uid.equals(uid)) {
					balance += b.flag == 0 ? b.count : -b.count;
				}
			}
		}
		return balance;
	}

	/** 已得到的荣誉数 */
	static int honoursGot(String uid) throws IOException {
		int got = 0;
		for (Honour h : store().honours) {
			if (h.uid.equals(uid) && h.got) {
				got++;
			}
		}
		return got;
	}

	private static Map<String, Object> result(boolean ok, String msg) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", ok);
		result.put("msg", msg);
		return result;
	}

	/** GET ~/charge/{uid}/lb/config：学豆套餐 */
	static final StandIn.Endpoint BEAN_CONFIG = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (StandIn.seed().user(call.var("uid")) == null) {
				return result(false, "用户不存在");
			}
			Map<String, Object> result = result(true, "");
			result.put("list", store().packages);
			return result;
		}
	};

	/** GET ~/charge/{uid}/lb/record/list（latest 或 year、month，page、limit）：学豆账单，新的在前 */
	static final StandIn.Endpoint BILLS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String uid = call.var("uid");
			if (StandIn.seed().user(uid) == null) {
				return result(false, "用户不存在");
			}
			Store s = store();
			int year = call.intParam("year", 0);
			int month = call.intParam("month", 0);
			boolean latest = call.intParam("latest", 0) > 0;
			List<Bill> mine = new ArrayList<Bill>();
			java.util.Calendar c = java.util.Calendar.getInstance();
			synchronized (s) {
				for (int i = s.bills.size() - 1; i >= 0; i--) {
					Bill b = s.bills.get(i);
					c.setTimeInMillis(b.dateline * 1000);
					if (b.uid.equals(uid) && (latest || c.get(java.util.Calendar.YEAR) == year
							&& c.get(java.util.Calendar.MONTH) + 1 == month)) {
						mine.add(b);
					}
				}
			}
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 20));
			List<Bill> list = new ArrayList<Bill>();
			for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
				list.add(mine.get(i));
			}
			Map<String, Object> result = result(true, "");
			result.put("list", list);
			return result;
		}
	};

	/** POST ~/charge/{uid}/lb/recharge（id 套餐、payBy）：充值订单（未付款） */
	static final StandIn.Endpoint RECHARGE_ORDER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String uid = call.var("uid");
			if (StandIn.seed().user(uid) == null) {
				return result(false, "用户不存在");
			}
			Store s = store();
			Package pkg = null;
			for (Package p : s.packages) {
				if (p.id.equals(call.param("id"))) {
					pkg = p;
				}
			}
			if (pkg == null) {
				return result(false, "请选择充值套餐");
			}
			Order order = new Order();
			order.id = "lb-order-" + IDS.getAndIncrement();
			order.uid = uid;
			order.packageId = pkg.id;
			order.payBy = call.param("payBy", "alipay");
			synchronized (s) {
				s.orders.add(order);
			}
			Map<String, Object> result = result(true, "");
			result.put("id", order.id);
			result.put("payId", order.id);
			return result;
		}
	};

	/** GET ~/charge/{uid}/lb/check/{id}/recharge：到账确认；未付款的订单不到账 */
	static final StandIn.Endpoint RECHARGE_CHECK = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Store s = store();
			synchronized (s) {
				for (Order order : s.orders) {
					if (order.uid.equals(call.var("uid")) && (order.id.equals(call.var("id"))
							|| order.packageId.equals(call.var("id"))) && order.paid) {
						return result(true, "充值成功");
					}
				}
			}
			return result(false, "订单未支付");
		}
	};

	/** POST ~/unitePay/order/create（tradeNo、price、payBy、uid）：支付宝订单信息 */
	static final StandIn.Endpoint PAY_ORDER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Store s = store();
			synchronized (s) {
				for (Order order : s.orders) {
					if (order.id.equals(call.param("tradeNo")) && order.uid.equals(call.param("uid"))) {
						Map<String, Object> result = result(true, "");
						result.put("id", order.id);
						result.put("order", "out_trade_no=\"" + order.id + "\"&total_fee=\"" + call.param("price", "")
								+ "\"&subject=\"" + call.param("productName", "") + "\"");
						return result;
					}
				}
			}
			return result(false, "订单不存在");
		}
	};

	/** GET ~/user/{uid}/space/{suid}/decoration：荣誉墙（已获得 / 未获得） */
	static final StandIn.Endpoint HONOURS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String suid = call.var("suid");
			if (StandIn.seed().user(suid) == null) {
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("success", false);
				result.put("message", "用户不存在");
				return result;
			}
			List<Map<String, Object>> got = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> no = new ArrayList<Map<String, Object>>();
			for (Honour h : store().honours) {
				if (h.uid.equals(suid)) {
					Map<String, Object> bean = new LinkedHashMap<String, Object>();
					bean.put("name", h.name);
					bean.put("img", h.img);
					bean.put("description", h.description);
					(h.got ? got : no).add(bean);
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("success", true);
			result.put("get", got);
			result.put("no", no);
			return result;
		}
	};

	/**
	 * GET //static/images/honor/{img}（HonourAdapter 在以 / 结尾的 host 后再拼 /static）：种子里某个荣誉的图标
	 * （1x1 的 PNG）；没有这个图标时 404
	 */
	static final StandIn.Endpoint HONOUR_ICON = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			for (Honour h : store().honours) {
				if (call.var("img").equals(h.img)) {
					byte[] png = CoreEndpoints.png();
					return new StandIn.Reply(200, "image/png", png);
				}
			}
			return StandIn.notFound("honour icon " + call.var("img"));
		}
	};

	/** api-feedback-svc?method=problems|suggestions|upload|feedback：问题反馈和意见建议 */
	static final StandIn.Endpoint FEEDBACK = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Store s = store();
			String method = call.param("method", "");
			if ("problems".equals(method) || "suggestions".equals(method)) {
				return s.feedback.get(method);
			}
			if ("upload".equals(method)) {
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("fileId", "qs-file-" + IDS.getAndIncrement());
				return result;
			}
			if ("feedback".equals(method)) {
				if (call.param("desciption", "").isEmpty() || call.param("optionId", "").isEmpty()
						|| call.param("typeId", "").isEmpty()) {
					return new StandIn.Reply(400, "application/json; charset=utf-8",
							"{\"message\":\"请选择并填写反馈内容\"}");
				}
				synchronized (s) {
					s.feedbacks.add(new LinkedHashMap<String, String>(call.params));
				}
				return new LinkedHashMap<String, Object>();
			}
			return StandIn.notFound("feedback method " + method);
		}
	};

	/** POST /zc/queryAssetInfo.do（lsh）：按编号查资产 */
	static final StandIn.Endpoint ASSET = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (OnlineDiskEndpoints.schoolUser(call) == null) {
				return new StandIn.Reply(401, "application/json; charset=utf-8", "{\"success\":false}");
			}
			for (Map<String, Object> asset : store().assets) {
				if (asset.get("lsh").equals(call.param("lsh"))) {
					Map<String, Object> result = new LinkedHashMap<String, Object>();
					result.put("name", "zc");
					result.put("value", asset);
					return result;
				}
			}
			// 查不到：既不是资产也不是房间
			Map<String, Object> none = new LinkedHashMap<String, Object>();
			none.put("name", "none");
			return none;
		}
	};

	/** 收到的反馈（按到达顺序），供核对 */
	static List<Map<String, String>> feedbacks() throws IOException {
		return store().feedbacks;
	}
}
