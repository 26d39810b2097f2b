/*
 * Backend stand-in (not part of the app): the Car, Profit and Exchange modules. Each car gets a device on
 * creation; once the car has a licence number (not a licence picture awaiting review) its daily readings are the seed's "days" taken in turn, from readings.days before the car was
 * added up to today. A day's earning is its reading's hj; the last 7 days' earnings are frozen.
 */
package stub.backend;

import java.time.LocalDate;
import java.util.*;

import com.obbeza.model.webh.*;

import stub.backend.BackendServer.Call;
import stub.backend.BackendServer.No;
import stub.backend.BackendServer.User;

class Garage {
	final BackendServer s;
	final Map<Integer, LocalDate> since = new HashMap<>();	// first day of each car's readings

	Garage(BackendServer s) { this.s = s; }

	Object call(String action, Call c) {
		User u = c.user;
		switch (action) {
		case "Car/brand": return s.seed.brands;
		case "Car/series": return s.seed.series.getOrDefault(c.p("brand_id"), new WebH_15.Series[0]);
		case "Car/model": return s.seed.models.getOrDefault(c.p("series_id"), new WebH_16.Model[0]);
		case "Car/insurer": return s.seed.insurers;
		case "Car/index": return BackendServer.page(u.cars.toArray(new WebH_18.Car[0]), c, WebH_18.Info.class);
		case "Car/edit": {
			if (c.p("c_lcn_no").isEmpty()) throw new No("请填写车牌号");
			WebH_18.Car car = c.i("car_id") > 0 ? car(u, c) : newCar(u);
			BackendServer.fill(car, c.params(), "car_id", "status", "obdid", "img", "order_id");
			return car;
		}
		case "Car/del": u.cars.remove(car(u, c)); return "删除成功";
		case "Car/uploadImg": {
			WebH_18.Car car = c.i("car_id") > 0 ? car(u, c) : newCar(u);
			if (car.c_lcn_no == null) car.c_lcn_no = "*-*";	// a licence picture only: the car waits for review
			car.img = s.upload(c);
			return car;
		}
		case "Car/status": {
			car(u, c);
			WebH_52.Status[] all = BackendServer.deepCopy(s.seed.status);
			double t = System.currentTimeMillis() / 1000.0;
			for (int i = 0; i < all.length; i++)
				all[i].val = Math.round((all[i].val + Math.sin(t + i) * (all[i].normal_max - all[i].normal_min) / 10) * 10) / 10f;
			return all;
		}
		case "Car/dayLog": {
			WebH_39 h = new WebH_39();
			h.date = c.p("date");
			h.info = reading(car(u, c), date(c.p("date")));
			if (h.info == null) throw new No("当天没有行驶记录");
			return h;
		}
		case "Car/monthLog": {
			WebH_18.Car car = car(u, c);
			LocalDate first = date(c.p("date").length() == 7 ? c.p("date") + "-01" : c.p("date")).withDayOfMonth(1);
			List<WebH_38.Monthlog> logs = new ArrayList<>();
			for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
				WebH_39.Info r = reading(car, d);
				if (r == null) continue;
				WebH_38.Monthlog m = new WebH_38.Monthlog();
				m.pdate = r.pdate;
				m.obdid = r.obdid;
				m.car_status = Integer.parseInt(r.car_status);
				logs.add(m);
			}
			return logs.toArray(new WebH_38.Monthlog[0]);
		}
		case "Car/yearLog": {
			WebH_18.Car car = car(u, c);
			LocalDate end = c.p("date").isEmpty() ? LocalDate.now() : date(c.p("date"));
			WebH_40.Info info = new WebH_40.Info();
			info.month = new WebH_40.StatisMonth[3];
			info.week = new WebH_40.StatisWeek[7];
			for (int i = 0; i < 3; i++) {
				WebH_40.StatisMonth m = info.month[i] = new WebH_40.StatisMonth();
				LocalDate first = end.minusMonths(2 - i).withDayOfMonth(1);
				m.mday = first.getMonthValue();
				for (LocalDate d = first; d.getMonth() == first.getMonth() && !d.isAfter(end); d = d.plusDays(1))
					add(reading(car, d), m);
			}
			for (int i = 0; i < 7; i++) {
				WebH_40.StatisWeek w = info.week[i] = new WebH_40.StatisWeek();
				LocalDate d = end.minusDays(6 - i);
				w.wday = d.getDayOfWeek().getValue();
				WebH_40.StatisMonth one = new WebH_40.StatisMonth();
				add(reading(car, d), one);
				w.t_mileage = one.t_mileage;
				w.t_days = one.t_days;
			}
			return info;
		}
		case "Profit/index": {
			float[] m = money(u);
			WebH_30.Info info = new WebH_30.Info();
			info.total_money = m[0];
			info.freeze_money = m[1];
			info.cash_money = m[2];
			info.hdjl = m[3];
			info.order = u.orders.isEmpty() ? null : u.orders.get(u.orders.size() - 1);
			if (info.order != null) {	// drive days: the readings of the order's car, those that earned among them
				info.order.run_num = info.order.stop_num = 0;
				for (WebH_18.Car car : u.cars)
					if (car.obdid.equals(info.order.obdid))
						for (LocalDate d = since.get(car.car_id); !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
							WebH_39.Info t = day(car, d);
							if (t == null || !"1".equals(t.car_status)) continue;
							info.order.run_num++;
							if (t.hj > 0) info.order.stop_num++;
						}
			}
			return info;
		}
		case "Profit/chart": {
			float[] m = money(u);
			SortedMap<LocalDate, float[]> days = days(u);
			WebH_31.Info info = new WebH_31.Info();
			info.total_money = String.valueOf(m[0]);
			info.freeze_money = String.valueOf(m[1]);
			info.cash_money = String.valueOf(m[2]);
			info.day_amt = String.valueOf(u.orders.isEmpty() ? 0 : u.orders.get(u.orders.size() - 1).day_amt);
			info.day_frozen_amt = String.valueOf(BackendServer.round2(days.getOrDefault(LocalDate.now(), new float[4])[2]));
			info.data = new WebH_31.Record[5];
			float hbtotal = 0;
			for (float[] v : days.headMap(LocalDate.now().minusDays(4)).values()) hbtotal += v[1];
			for (int i = 0; i < 5; i++) {
				LocalDate d = LocalDate.now().minusDays(4 - i);
				float[] v = days.getOrDefault(d, new float[4]);
				WebH_31.Record r = info.data[i] = new WebH_31.Record();
				r.date = d.toString();
				r.jb = v[0];
				r.hb = v[1];
				r.hbtotal = hbtotal += v[1];
				r.hj = BackendServer.round2(v[2]);
				r.status = v[3] > 0 ? 1 : 0;
			}
			return info;
		}
		case "Profit/logs": {	// optionally of one month (date=yyyy-MM) and one ptype
			List<WebH_32.Log> list = new ArrayList<>();
			for (WebH_32.Log l : logs(u))
				if (l.pdate.startsWith(c.p("date")) && (c.p("ptype").isEmpty() || l.ptype == c.i("ptype"))) list.add(l);
			return BackendServer.page(list.toArray(new WebH_32.Log[0]), c, WebH_32.Info.class);
		}
		case "Profit/getInfo": {
			float[] m = money(u);
			WebH_34.Info info = new WebH_34.Info();
			info.total_money = m[0];
			info.freeze_money = String.valueOf(m[1]);
			info.cash_money = String.valueOf(m[2]);
			float year = 0;
			for (Map.Entry<LocalDate, float[]> e : days(u).entrySet())
				if (e.getKey().getYear() == LocalDate.now().getYear()) year += e.getValue()[2];
			info.year_in = BackendServer.round2(year);
			return info;
		}
		case "Exchange/goods": return s.seed.goods.getOrDefault(c.p("ptype"), new WebH_36.Goods[0]);
		case "Exchange/buy": {
			WebH_36.Goods g = null;
			for (WebH_36.Goods[] list : s.seed.goods.values())
				for (WebH_36.Goods x : list) if (x.id == c.i("good_id")) g = x;
			if (g == null) throw new No("商品不存在");
			if (c.p("extdata").isEmpty()) throw new No("请填写充值号码");
			String pass = null;
			for (String key : s.keys) if (pass == null) pass = BackendServer.decrypt(key, c.p("cashpass"));
			if (u.cashpass == null) throw new No("请先设置兑现密码");
			if (!u.cashpass.equals(pass)) throw new No("兑现密码不正确");
			int num = Math.max(c.i("num"), 1);
			float amt = g.price * num;
			if (amt > money(u)[2]) throw new No("可兑换余额不足");
			WebH_35.Exchlog e = new WebH_35.Exchlog();
			e.eid = ++s.seq;
			e.goods_id = g.id;
			e.goods_name = g.title;
			e.num = String.valueOf(num);
			e.posttime = BackendServer.now();
			e.status = 1;
			e.status_text = "已付款";
			e.price = String.valueOf(g.price);
			e.amt = String.valueOf(BackendServer.round2(amt));
			e.extdata = c.p("extdata");
			e.message = "兑换已受理，充值到 " + e.extdata;
			u.exchs.add(0, e);
			WebH_37.Info info = new WebH_37.Info();
			info.total_money = e.amt;	// what the exchange cost
			return info;
		}
		case "Exchange/logs": {	// optionally of one status
			List<WebH_35.Exchlog> list = new ArrayList<>();
			for (WebH_35.Exchlog e : u.exchs) if (c.p("status").isEmpty() || e.status == c.i("status")) list.add(e);
			return BackendServer.page(list.toArray(new WebH_35.Exchlog[0]), c, WebH_35.Info.class);
		}
		}
		throw new No("没有这个接口: " + action);
	}

	WebH_18.Car newCar(User u) {
		WebH_18.Car car = new WebH_18.Car();
		car.car_id = ++s.seq;
		car.obdid = "OBD" + (100000 + car.car_id);
		since.put(car.car_id, LocalDate.now().minusDays(Integer.parseInt(s.settings.getProperty("readings.days", "60"))));
		u.cars.add(car);
		return car;
	}

	/** The user's car named by car_id; without car_id the user's first car. */
	static WebH_18.Car car(User u, Call c) {
		if (c.i("car_id") == 0 && !u.cars.isEmpty()) return u.cars.get(0);
		return BackendServer.find(u.cars, "car_id", c.i("car_id"), "车辆不存在");
	}

	static LocalDate date(String s) {
		try { return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s); }
		catch (Exception e) { throw new No("日期不正确: " + s); }
	}

	/** The seed reading a car's device reports for a day (shared, not a copy), or null when it has none. */
	WebH_39.Info day(WebH_18.Car car, LocalDate d) {
		LocalDate first = since.get(car.car_id);
		if (car.c_lcn_no == null || car.c_lcn_no.contains("*-*") || d.isBefore(first) || d.isAfter(LocalDate.now())) return null;
		return s.seed.days[(int) ((d.toEpochDay() + car.car_id) % s.seed.days.length)];
	}

	/** The device reading of a car for a day, with its odometer figures, or null. */
	WebH_39.Info reading(WebH_18.Car car, LocalDate day) {
		if (day(car, day) == null) return null;
		float odo = 10000, hbtotal = 0;
		for (LocalDate d = since.get(car.car_id); d.isBefore(day); d = d.plusDays(1)) {
			odo += day(car, d).mileage;
			hbtotal += day(car, d).hb;
		}
		WebH_39.Info r = BackendServer.deepCopy(day(car, day));
		r.pdate = day.toString();
		r.obdid = car.obdid;
		r.start_mileage = r.gps_start_mileage = String.valueOf(BackendServer.round2(odo));
		r.end_mileage = r.gps_end_mileage = String.valueOf(BackendServer.round2(odo + r.mileage));
		r.hbtotal = hbtotal + r.hb;
		return r;
	}

	static void add(WebH_39.Info r, WebH_40.StatisMonth m) {
		if (r == null || !"1".equals(r.car_status)) return;
		m.t_mileage += Math.round(r.mileage);
		m.t_days++;
	}

	/** Per day, over all the user's cars: {jb, hb, hj, cars that ran}. */
	SortedMap<LocalDate, float[]> days(User u) {
		SortedMap<LocalDate, float[]> m = new TreeMap<>();
		for (WebH_18.Car car : u.cars)
			for (LocalDate d = since.get(car.car_id); !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
				WebH_39.Info t = day(car, d);
				if (t == null) continue;
				float[] v = m.computeIfAbsent(d, k -> new float[4]);
				v[0] += t.jb;
				v[1] += t.hb;
				v[2] += t.hj;
				v[3] += "1".equals(t.car_status) ? 1 : 0;
			}
		return m;
	}

	/** {total, frozen (last 7 days), cashable, exchanged} */
	float[] money(User u) {
		float earned = 0, frozen = 0, spent = 0;
		for (Map.Entry<LocalDate, float[]> e : days(u).entrySet()) {
			earned += e.getValue()[2];
			if (e.getKey().isAfter(LocalDate.now().minusDays(7))) frozen += e.getValue()[2];
		}
		for (WebH_35.Exchlog e : u.exchs) spent += Float.parseFloat(e.amt);
		float total = BackendServer.round2(earned - spent);
		return new float[] { total, BackendServer.round2(frozen), BackendServer.round2(total - frozen), BackendServer.round2(spent) };
	}

	/**
	 * Money log, newest first: a cash line (ptype 2) for each car's earning day and for each exchange, and a 金币
	 * (ptype 0) and a 惠币 (ptype 1) line for each driving day; each type keeps its own running balance.
	 */
	WebH_32.Log[] logs(User u) {
		List<WebH_32.Log> list = new ArrayList<>();
		for (WebH_18.Car car : u.cars)
			for (LocalDate d = since.get(car.car_id); !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
				WebH_39.Info t = day(car, d);
				if (t == null) continue;
				if ("1".equals(t.car_status)) {
					list.add(log(u, d + " 20:00:00", 0, t.jb, "行驶金币 " + car.c_lcn_no, 0));
					list.add(log(u, d + " 20:00:00", 1, t.hb, "行驶惠币 " + car.c_lcn_no, 0));
				}
				if (t.hj > 0) list.add(log(u, d + " 20:00:00", 2, t.hj, "行驶奖励 " + car.c_lcn_no, 0));
			}
		for (WebH_35.Exchlog e : u.exchs) list.add(log(u, e.posttime, 2, -Float.parseFloat(e.amt), "兑换 " + e.goods_name, 1));
		list.sort(Comparator.comparing(l -> l.pdate));
		float[] balance = new float[3];
		for (WebH_32.Log l : list) {
			l.initval = String.valueOf(BackendServer.round2(balance[l.ptype]));
			l.endval = String.valueOf(BackendServer.round2(balance[l.ptype] += l.chgval));
		}
		Collections.reverse(list);
		return list.toArray(new WebH_32.Log[0]);
	}

	static WebH_32.Log log(User u, String pdate, int ptype, float chg, String memo, int out) {
		WebH_32.Log l = new WebH_32.Log();
		l.pdate = pdate;
		l.pid = u.info.uid;
		l.ptype = ptype;
		l.isfrozen = out;
		l.chgval = chg;
		l.memo = memo;
		return l;
	}
}
