/*
 * Backend stand-in (not part of the app): the Insurance and Order modules and the payment page.
 * A quote (getScheme) is kept as a WebH_13.Info under its order number; calcFee prices the chosen kinds,
 * verifyInfo takes the people, confirm shows it all, buy makes the order; paying it on the page
 * /pay?id=<order_id> issues the policy numbers.
 */
package stub.backend;

import java.time.LocalDate;
import java.util.*;

import com.obbeza.model.webh.*;

import stub.backend.BackendServer.Call;
import stub.backend.BackendServer.No;
import stub.backend.BackendServer.User;

class Policies {
	static class Quote {
		User user;
		WebH_18.Car car;
		WebH_47.Kind[] kinds;
		WebH_48.Info fee;
		int product;
		final WebH_13.Info d = new WebH_13.Info();
		boolean verified, bought;
	}

	final BackendServer s;
	final Map<String, Quote> quotes = new HashMap<>();
	final Map<Integer, WebH_13.Info> details = new HashMap<>();
	final Map<Integer, WebH_12.Order> orders = new HashMap<>();

	Policies(BackendServer s) { this.s = s; }

	Object call(String action, Call c) {
		User u = c.user;
		switch (action) {
		case "Insurance/getParams": return s.seed.rates;
		case "Insurance/province": return s.seed.provinces;
		case "Insurance/area": {
			List<WebH_45.Area> list = new ArrayList<>();
			for (WebH_45.Area a : s.seed.areas) if (a.province_id == c.i("province_id")) list.add(a);
			return list.toArray(new WebH_45.Area[0]);
		}
		case "Insurance/getVehicleInfo": {
			List<WebH_46.CarInfo> list = new ArrayList<>();
			for (WebH_46.CarInfo v : s.seed.vehicles)
				if ((v.C_VEHICLE_NAME + v.C_VEHICLE_BRAND + v.C_VEHICLE_FAMILY + v.C_VEHICLE_MODEL + v.C_VEHICLE_CODE).contains(c.p("name"))) list.add(v);
			return list.toArray(new WebH_46.CarInfo[0]);
		}
		case "Insurance/getScheme": {
			Quote q = new Quote();
			q.user = u;
			q.car = c.i("car_id") > 0 ? Garage.car(u, c) : null;
			if (q.car != null) BackendServer.copy(q.car, q.d);
			BackendServer.fill(q.d, c.params(), "corder_id", "status", "detail", "dh");
			for (WebH_46.CarInfo v : s.seed.vehicles)
				if (v.C_VEHICLE_CODE.equals(q.d.c_brnd_cde) || v.C_VEHICLE_NAME.equals(q.d.c_vehicle_name)) {
					q.d.c_brnd_cde = v.C_VEHICLE_CODE;
					q.d.c_vehicle_name = v.C_VEHICLE_NAME;
					q.d.c_vehicle_brand = v.C_VEHICLE_BRAND;
					q.d.c_import_flag = v.C_IMPORT_FLAG;
					if (BackendServer.empty(q.d.n_vehicle_price)) q.d.n_vehicle_price = String.valueOf((int) v.N_VEHICLE_PRICE);
					if (BackendServer.empty(q.d.n_limit_load_person)) q.d.n_limit_load_person = String.valueOf(v.N_LIMIT_LOAD_PERSON);
					if (BackendServer.empty(q.d.c_ext_msr)) q.d.c_ext_msr = String.valueOf(v.C_EXT_MSR);
				}
			if (BackendServer.empty(q.d.c_lcn_no)) throw new No("请填写车牌号");
			if (BackendServer.empty(q.d.n_vehicle_price)) q.d.n_vehicle_price = "100000";
			if (BackendServer.empty(q.d.n_limit_load_person)) q.d.n_limit_load_person = "5";
			float price = Float.parseFloat(q.d.n_vehicle_price);
			int seats = (int) Float.parseFloat(q.d.n_limit_load_person);
			q.kinds = BackendServer.deepCopy(s.seed.kinds);
			for (WebH_47.Kind k : q.kinds) {
				if (k.N_DEFAULT_AMT == 0) {	// amount = the car's price, premium = N_KIND_PREM percent of it
					k.N_DEFAULT_AMT = (int) price;
					k.N_KIND_PREM = BackendServer.round2(price * k.N_KIND_PREM / 100);
				}
				if (k.N_SEAT_NUM > 1) k.N_SEAT_NUM = seats - 1;
			}
			String no = "Q" + System.currentTimeMillis() + (++s.seq);
			quotes.put(no, q);
			WebH_47.Info info = new WebH_47.Info();
			info.products = s.seed.products;
			info.BASE = new WebH_47.Base();
			info.BASE.C_ORDER_NO = no;
			info.BASE.C_YS_FLAG = "Y";
			info.BASE.C_DRIVER_NUM = "1";
			info.BASE.C_LAST_BUS_END = info.BASE.C_LAST_TRA_END = "";
			info.KIND_LIST = new WebH_47.kindList();
			info.KIND_LIST.KIND = q.kinds;
			return info;
		}
		case "Insurance/calcFee": {
			Quote q = quote(c);
			WebH_3.Info r = s.seed.rates;
			WebH_48.Info info = new WebH_48.Info();
			info.KIND_LIST = new WebH_48.kindList2();
			info.KIND_LIST.KIND = new ArrayList<>();
			info.BASE = new WebH_48.Base2();
			info.BASE.C_ORDER_NO = c.p("order_no");
			String chosen = c.p("kinds");
			if (chosen.isEmpty()) for (WebH_47.Kind k : q.kinds) chosen += k.C_KIND_CDE + ",";
			for (String one : chosen.split(",")) {
				if (one.trim().isEmpty()) continue;
				String[] ca = one.trim().split(":");
				WebH_47.Kind k = null;
				for (WebH_47.Kind x : q.kinds) if (x.C_KIND_CDE.equals(ca[0])) k = x;
				if (k == null) throw new No("没有这个险种: " + ca[0]);
				WebH_48.Kind2 k2 = new WebH_48.Kind2();
				k2.C_KIND_CDE = k.C_KIND_CDE;
				k2.C_KIND_NAME = k.C_KIND_NAME;
				k2.N_SEQ_NO = k.N_SEQ_NO;
				k2.N_SEATNUM = k.N_SEAT_NUM;
				k2.N_AMT = ca.length > 1 && !ca[1].isEmpty() ? Float.parseFloat(ca[1]) : k.N_DEFAULT_AMT;
				k2.N_BEN_PRM = BackendServer.round2(k.N_KIND_PREM * k2.N_AMT / k.N_DEFAULT_AMT * Math.max(k.N_SEAT_NUM, 1));
				k2.N_PRM = BackendServer.round2(k2.N_BEN_PRM * r.yh[0]);
				info.KIND_LIST.KIND.add(k2);
				info.BASE.N_PRM += k2.N_BEN_PRM;
				info.BASE.N_REAL_PRM += k2.N_PRM;
			}
			if (!"0".equals(c.p("jqx"))) {	// compulsory traffic insurance and vehicle tax, unless jqx=0
				int seats = (int) Float.parseFloat(q.d.n_limit_load_person), cc = (int) Float.parseFloat(q.d.c_ext_msr == null ? "1600" : q.d.c_ext_msr);
				info.BASE.N_TRAFF_PRM = r.jqx[0][seats < 6 ? 0 : 1];
				info.BASE.N_TRAFF_REAL_PRM = BackendServer.round2(info.BASE.N_TRAFF_PRM * r.yh[1]);
				int[] steps = { 1000, 1600, 2000, 2500, 3000, 4000 };
				int i = 0;
				while (i < steps.length && cc > steps[i]) i++;
				info.BASE.N_TAX_PRM = info.BASE.N_TAX_REAL_PRM = r.ccs[i];
			}
			info.BASE.N_PRM = BackendServer.round2(info.BASE.N_PRM);
			info.BASE.N_REAL_PRM = BackendServer.round2(info.BASE.N_REAL_PRM);
			q.fee = info;
			q.verified = false;
			WebH_13.Info d = q.d;
			q.product = c.i("product_id") > 0 ? c.i("product_id") : 1;
			d.n_prm = String.valueOf(info.BASE.N_PRM);
			d.n_real_amt = String.valueOf(info.BASE.N_REAL_PRM);
			d.n_tax_prm = String.valueOf(info.BASE.N_TAX_PRM);
			d.n_tax_real_prm = String.valueOf(info.BASE.N_TAX_REAL_PRM);
			d.n_traff_prm = String.valueOf(info.BASE.N_TRAFF_PRM);
			d.n_traff_real_prm = String.valueOf(info.BASE.N_TRAFF_REAL_PRM);
			d.detail = new ArrayList<>();
			for (WebH_48.Kind2 k2 : info.KIND_LIST.KIND) d.detail.add(BackendServer.copy(k2, new WebH_13.Detail()));
			return info;
		}
		case "Insurance/verifyInfo": {
			Quote q = quote(c);
			if (q.fee == null) throw new No("请先计算保费");
			if (c.i("product_id") > 0) q.product = c.i("product_id");	// the plan joined on SureActivity
			WebH_13.Info d = q.d;
			BackendServer.fill(d, c.params(), "corder_id", "status", "detail", "dh");
			if (BackendServer.empty(d.c_app_nme) || BackendServer.empty(d.c_app_ident_no) || BackendServer.empty(d.c_app_tel))
				throw new No("请填写投保人姓名、证件号码和电话");
			if (BackendServer.empty(d.c_insrnt_nme)) {	// the insured defaults to the applicant
				d.c_insrnt_nme = d.c_app_nme; d.c_insrnt_sex = d.c_app_sex; d.c_insrnt_ident_type = d.c_app_ident_type;
				d.c_insrnt_ident_no = d.c_app_ident_no; d.c_insrnt_tel = d.c_app_tel; d.c_insrnt_email = d.c_app_email;
				d.c_insrnt_addr = d.c_app_addr; d.c_insrnt_zipcode = d.c_app_zipcode;
			}
			if (BackendServer.empty(d.c_contact_name)) { d.c_contact_name = d.c_app_nme; d.c_contact_tel = d.c_app_tel; }
			LocalDate bgn = LocalDate.now().plusDays(1);
			if (BackendServer.empty(d.t_insrnc_bgn_tm)) d.t_insrnc_bgn_tm = bgn + " 00:00:00";
			if (BackendServer.empty(d.t_insrnc_end_tm)) d.t_insrnc_end_tm = bgn.plusYears(1).minusDays(1) + " 23:59:59";
			if (BackendServer.empty(d.t_traff_bgn_tm)) d.t_traff_bgn_tm = d.t_insrnc_bgn_tm;
			if (BackendServer.empty(d.t_traff_end_tm)) d.t_traff_end_tm = d.t_insrnc_end_tm;
			d.c_appnt = d.c_tax_appnt = "";
			d.transrdate = BackendServer.now();
			d.serialdecimal = String.valueOf(System.nanoTime());
			q.verified = true;
			WebH_49.Info info = new WebH_49.Info();
			info.MAIN = new WebH_49.Main();
			info.MAIN.SERIALDECIMAL = d.serialdecimal;
			info.MAIN.ERR_INFO = "";
			info.MAIN.RESULTCODE = "1";
			info.MAIN.TRANSRDATE = d.transrdate;
			info.MAIN.BUSINESS_CODE = c.p("order_no");
			return info;
		}
		case "Insurance/confirm": {
			Quote q = verified(c);
			WebH_50.Info info = new WebH_50.Info();
			info.INSURANCE = BackendServer.copy(q.d, new WebH_50.Insurance());
			info.PARTICIPANT = BackendServer.copy(q.d, new WebH_50.Participant());
			info.VHL = BackendServer.copy(q.d, new WebH_50.Vhl());
			info.KIND_LIST = new WebH_50.KindList3();
			info.KIND_LIST.KIND = new WebH_50.Kind3[q.d.detail.size()];
			for (int i = 0; i < q.d.detail.size(); i++) info.KIND_LIST.KIND[i] = BackendServer.copy(q.d.detail.get(i), new WebH_50.Kind3());
			return info;
		}
		case "Insurance/buy": {
			Quote q = verified(c);
			if (q.bought) throw new No("该订单已提交");
			q.bought = true;
			WebH_12.Order o = new WebH_12.Order();
			o.order_id = q.d.corder_id = ++s.seq;
			o.order_no = c.p("order_no");
			o.posttime = BackendServer.now();
			o.car_no = q.d.c_lcn_no;
			o.product_id = q.product;
			for (WebH_47.Product p : s.seed.products) if (p.product_id == o.product_id) o.product_name = p.product_name;
			o.start_date = q.d.t_insrnc_bgn_tm.substring(0, 10);
			o.end_date = q.d.t_insrnc_end_tm.substring(0, 10);
			o.n_real_amt = q.fee.BASE.N_REAL_PRM;
			o.n_tax_real_prm = q.fee.BASE.N_TAX_REAL_PRM;
			o.n_traff_real_prm = q.fee.BASE.N_TRAFF_REAL_PRM;
			o.n_amt = BackendServer.round2(o.n_real_amt + o.n_traff_real_prm + o.n_tax_real_prm);	// what the order costs
			o.day_amt = BackendServer.round2(o.n_amt / 365);
			o.obdid = q.car == null ? null : q.car.obdid;
			if (q.car != null) q.car.order_id = o.order_id;
			q.d.status = "0";
			u.orders.add(o);
			orders.put(o.order_id, o);
			details.put(o.order_id, q.d);
			WebH_51 h = new WebH_51();
			h.url = BackendServer.HOST + "/pay?id=" + o.order_id;
			h.info = new WebH_51.Info();
			h.info.POLICY_LIST = new WebH_51.PolicyList();
			h.info.POLICY_LIST.POLICY = new WebH_51.Policy[] { policy("0501", o), policy("0506", o) };
			return h;
		}
		case "Order/index": {
			List<WebH_12.Order> list = new ArrayList<>(u.orders);
			Collections.reverse(list);
			return BackendServer.page(list.toArray(new WebH_12.Order[0]), c, WebH_12.Info.class);
		}
		case "Order/detail": order(u, c); return details.get(c.i("id"));
		case "Order/cash": {
			if (order(u, c).status != 0) throw new No("该订单不需要支付");
			WebH_53 h = new WebH_53();
			h.info = "请在支付页面完成支付";
			h.url = BackendServer.HOST + "/pay?id=" + c.i("id");
			return h;
		}
		case "Order/close": {
			WebH_12.Order o = order(u, c);
			if (o.status != 0) throw new No("该订单不能关闭");
			o.status = 2;
			details.get(o.order_id).status = "2";
			return "订单已关闭";
		}
		}
		throw new No("没有这个接口: " + action);
	}

	static WebH_51.Policy policy(String code, WebH_12.Order o) {
		WebH_51.Policy p = new WebH_51.Policy();
		p.BUSINESS_CODE = code;
		p.C_PROPOSAL_NO = "T" + code + o.order_id;
		return p;
	}

	Quote quote(Call c) {
		Quote q = quotes.get(c.p("order_no"));
		if (q == null || q.user != c.user) throw new No("投保单不存在");
		return q;
	}

	Quote verified(Call c) {
		Quote q = quote(c);
		if (!q.verified) throw new No("请先提交投保人信息");
		return q;
	}

	static WebH_12.Order order(User u, Call c) { return BackendServer.find(u.orders, "order_id", c.i("id"), "订单不存在"); }

	/** /pay?id=N shows the order and a pay link; /pay/done?id=N pays it: status 1, policy numbers issued. */
	String payPage(String path, String id) {
		WebH_12.Order o = id != null && id.matches("\\d+") ? orders.get(Integer.parseInt(id)) : null;
		if (o == null) return "<html><body><p>订单不存在</p></body></html>";
		if (path.equals("/pay/done") && o.status == 0) {
			o.status = 1;
			o.policyno = new WebH_12.PolicyNo();
			o.policyno.syx = "SYX" + o.order_no;
			o.policyno.jqx = o.n_traff_real_prm > 0 ? "JQX" + o.order_no : null;
			details.get(o.order_id).dh = o.policyno;
			details.get(o.order_id).status = "1";
		}
		return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><h3>订单 " + o.order_no + "</h3><p>车牌 "
				+ o.car_no + "，" + o.product_name + "，应付 " + o.n_amt + " 元</p>"
				+ (o.status == 0 ? "<p><a id=\"pay\" href=\"/pay/done?id=" + o.order_id + "\">确认支付</a></p>"
						: "<p id=\"paid\">" + (o.status == 1 ? "支付成功" : "订单已关闭") + "</p>")
				+ "</body></html>";
	}
}
