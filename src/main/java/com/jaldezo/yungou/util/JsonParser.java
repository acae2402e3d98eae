/*
 * Turns JSON text from the server, and a few already parsed JSONObjects, into strings, string maps
 * and bean objects for the rest of the app. Most parsers first call getInfo to take the "info"
 * value out of the response envelope as text, then parse that text again, sometimes one level
 * deeper, as an object or an array. No method lets a JSONException reach its caller: each prints
 * the stack trace and returns what it had built so far, so a failure shows up as "", null, an
 * empty or shortened list, or a bean with only some fields set. saveSiteConfig writes settings to
 * PreferenceStore and APP.alipayNotifyUrl, and saveWxPayParams writes the WeChat pay fields on
 * APP; every other method only returns values.
 */
package com.jaldezo.yungou.util;

import android.widget.Toast;

import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.bean.Address;
import com.jaldezo.yungou.bean.CartSummary;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.bean.GoodsBean;
import com.jaldezo.yungou.bean.GoodsDetailBean;
import com.jaldezo.yungou.bean.ImageBean;
import com.jaldezo.yungou.bean.ImageItem;
import com.jaldezo.yungou.bean.JoinRecord;
import com.jaldezo.yungou.bean.TimeRangeBean;
import com.jaldezo.yungou.bean.NameBean;
import com.jaldezo.yungou.bean.AddressBean;
import com.jaldezo.yungou.bean.OpenResultBean;
import com.jaldezo.yungou.bean.OrderBean;
import com.jaldezo.yungou.bean.OrderResult;
import com.jaldezo.yungou.bean.OrderUserBean;
import com.jaldezo.yungou.bean.PeriodBean;
import com.jaldezo.yungou.bean.PeriodBriefBean;
import com.jaldezo.yungou.bean.CommentBean;
import com.jaldezo.yungou.bean.ProductBean;
import com.jaldezo.yungou.bean.ShareDetail;
import com.jaldezo.yungou.bean.ShareItem;
import com.jaldezo.yungou.bean.ShopItemBean;
import com.jaldezo.yungou.bean.TagBean;
import com.jaldezo.yungou.bean.BannerBean;
import com.jaldezo.yungou.bean.AccountBean;
import com.jaldezo.yungou.bean.WinnerBean;
import com.jaldezo.yungou.bean.WinningRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so nothing is cached between calls and each call parses
 * its input again from the start.
 */
public class JsonParser {
    /**
     * Reads the top-level "code" field as text. With Android's org.json a numeric code comes back
     * as its decimal text, so 200 in the JSON is returned as "200".
     */
    public static String getCode(String jString) {
        JSONObject jObject = null;
        String code = "";
        // An empty string skips parsing and returns "". A null input throws NullPointerException
        // on this line, which sits outside the try, and only JSONException is caught below.
        if (!jString.equals("")) {
            try {
                jObject = new JSONObject(jString);
                code = jObject.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Also "" when the text is not a JSON object or has no code key. A caller cannot tell an
        // empty code from a failed parse.
        return code;
    }//getCode()

    /**
     * Reads every key into locals before writing any of them to PreferenceStore. A missing key
     * then leaves the stored settings untouched, so they are never half updated. The exception is
     * APP.alipayNotifyUrl: it is assigned during the reads, so a key missing after "alipay_notify_url"
     * leaves APP.alipayNotifyUrl updated while the stored settings keep their old values.
     */
    public static void saveSiteConfig(String jString) {
        JSONObject jObject = null;
        // Empty input returns at once, with no setting and no APP field touched.
        if (!jString.equals("")) {
            try {
                jObject = new JSONObject(jString);
                String commonProblem = jObject.getString("common_problem");
                String serviceProvision = jObject.getString("service_provision");
                String userAgreement = jObject.getString("user_agreement");
                String calculationDetails = jObject.getString("calculation_details");
                String graphicDetails = jObject.getString("graphic_details");
                String goodsShareUrl = jObject.getString("goods_share_order");
                String helpUrl = jObject.getString("help_url");
                APP.alipayNotifyUrl = jObject.getString("alipay_notify_url");
                String wxAppId = jObject.getString("weichat_id");
                String wxAppKey = jObject.getString("weichat_key");

                String qqAppId = jObject.getString("qq_id");
                String aiAppId = jObject.getString("aipay_appid");
                String aiAppKey = jObject.getString("aipay_pri_key");
                String aiAppAccount = jObject.getString("aipay_account");
                String aiAppNotify = jObject.getString("aipay_notify_url");
                String aiAppPlat = jObject.getString("aipay_plat_key");
                // Both counters are read with getInt. A value that cannot be read as an int throws
                // here, before any of the writes below has run.
                int nperId = jObject.getInt("base_issue_num");
                int winNum=jObject.getInt("base_luck_num");
                // Seventeen values are written here, one setter each. Each write fetches
                // PreferenceStore again with the application context kept in APP.
                PreferenceStore.getInstance(APP.appContext).setCommonProblem(commonProblem);
                PreferenceStore.getInstance(APP.appContext).setServiceProvision(serviceProvision);
                PreferenceStore.getInstance(APP.appContext).setUserAgreement(userAgreement);
                PreferenceStore.getInstance(APP.appContext).setCalculationDetails(calculationDetails);
                PreferenceStore.getInstance(APP.appContext).setGraphicDetails(graphicDetails);
                PreferenceStore.getInstance(APP.appContext).setGoodsShareUrl(goodsShareUrl);
                // help_url is stored through setAbout, so the stored name differs from the JSON
                // key.
                PreferenceStore.getInstance(APP.appContext).setAbout(helpUrl);
                // weichat_id goes to setWxAppk and, on the next line, weichat_key goes to
                // setWxApps.
                PreferenceStore.getInstance(APP.appContext).setWxAppk(wxAppId);
                PreferenceStore.getInstance(APP.appContext).setWxApps(wxAppKey);

                PreferenceStore.getInstance(APP.appContext).setQqAppid(qqAppId);
                PreferenceStore.getInstance(APP.appContext).setAiAppid(aiAppId);
                PreferenceStore.getInstance(APP.appContext).setAiAppkey(aiAppKey);
                PreferenceStore.getInstance(APP.appContext).setAiAppaccount(aiAppAccount);
                PreferenceStore.getInstance(APP.appContext).setAiAppnotify(aiAppNotify);
                PreferenceStore.getInstance(APP.appContext).setAiAppplat(aiAppPlat);
                // base_issue_num is stored as NperId and base_luck_num as WinNum, both as ints.
                PreferenceStore.getInstance(APP.appContext).setNperId(nperId);
                PreferenceStore.getInstance(APP.appContext).setWinNum(winNum);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }//saveSiteConfig()

    /**
     * Same pattern as getCode for the top-level "uid" key. The result is "" for empty input, for
     * text that does not parse and when the key is missing.
     */
    public static String getUid(String jString) {
        JSONObject jObject = null;
        String result = "";
        if (!jString.equals("")) {
            try {
                jObject = new JSONObject(jString);
                result = jObject.getString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }//getUid()

    /**
     * Reads the top-level "phone" field. It returns "" in every failing case, and a null input
     * throws before the try.
     */
    public static String getPhone(String jString) {
        JSONObject jObject = null;
        String result = "";
        if (!jString.equals("")) {
            try {
                jObject = new JSONObject(jString);
                result = jObject.getString("phone");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }//getPhone

    /**
     * Reads "nick_name" and returns "" when that fails. getNickname further down reads "nickname"
     * instead and returns null on failure.
     */
    public static String getNickName(String jString) {
        JSONObject jObject = null;
        String result = "";
        if (!jString.equals("")) {
            try {
                jObject = new JSONObject(jString);
                result = jObject.getString("nick_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the top-level "money" field as a string, or "" on empty input or any failure. A
     * caller that needs a number must parse it itself.
     */
    public static String getMoney(String jString) {
        JSONObject jObject = null;
        String result = "";
        if (!jString.equals("")) {
            try {
                jObject = new JSONObject(jString);
                result = jObject.getString("money");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Builds one map per slide from the array under info. The JSON key src is stored under the map
     * key "url", while content, type and title keep their own names.
     */
    public static List<Map<String, String>> parseSliders(String jString) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        JSONArray jArray = null;
        try {
            // When getInfo fails it returns "", and new JSONArray("") throws. A bad envelope
            // therefore ends in an empty list rather than an error, and the list parsers below
            // follow the same path.
            jArray = new JSONArray(JsonParser.getInfo(jString));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                String url = jsonObj.getString("src");
                String content = jsonObj.getString("content");
                String type = jsonObj.getString("type");
                String title = jsonObj.getString("title");
                Map<String, String> map = new HashMap<String, String>();
                map.put("url", url);
                map.put("content", content);
                map.put("type", type);
                map.put("title", title);
                // A map is added only after all four keys are read. An element missing any of them
                // ends the loop and keeps only the earlier maps: a bad third element leaves two
                // maps.
                list.add(map);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds one Address per element of the info array and copies all eleven fields. The key
     * spelling provice is used as it stands on both sides.
     */
    public static List<Address> parseAddressList(String jString) {
        List<Address> list = new ArrayList<Address>();
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(JsonParser.getInfo(jString));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                Address address = new Address();
                address.name = jsonObj.getString("name");
                address.phone = jsonObj.getString("phone");
                address.provice = jsonObj.getString("provice");
                address.city = jsonObj.getString("city");
                address.area = jsonObj.getString("area");
                address.address = jsonObj.getString("address");
                address.address_id = jsonObj.getString("address_id");
                address.type = jsonObj.getString("type");
                address.provice_id = jsonObj.getString("provice_id");
                address.city_id = jsonObj.getString("city_id");
                address.area_id = jsonObj.getString("area_id");
                // Same prefix rule as parseSliders: a failing element ends the loop, and the
                // addresses read before it stay in the list.
                list.add(address);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each key is copied into the bean field of the same name. "remain_num" must be numeric, or the
     * loop stops at that element.
     */
    public static List<PeriodBriefBean> parsePeriodList(String jString) {
        List<PeriodBriefBean> list = new ArrayList<PeriodBriefBean>();
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(JsonParser.getInfo(jString));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                PeriodBriefBean periodBrief = new PeriodBriefBean();
                periodBrief.nper_id = jsonObj.getString("nper_id");
                periodBrief.init_times = jsonObj.getString("init_times");
                periodBrief.unit_price = jsonObj.getString("unit_price");
                periodBrief.min_times = jsonObj.getString("min_times");
                periodBrief.status = jsonObj.getString("status");
                periodBrief.sum_times = jsonObj.getString("sum_times");
                periodBrief.deposer_type = jsonObj.getString("deposer_type");
                periodBrief.participant_num = jsonObj.getString("participant_num");
                periodBrief.nper_create_time = jsonObj.getString("nper_create_time");
                periodBrief.good_id = jsonObj.getString("good_id");
                periodBrief.name = jsonObj.getString("name");
                periodBrief.index_img = jsonObj.getString("index_img");
                periodBrief.buy_times = jsonObj.getString("buy_times");
                periodBrief.image_src = jsonObj.getString("image_src");
                periodBrief.remain_num = jsonObj.getInt("remain_num");
                // An element is added only after all fifteen of its reads succeed. The returned
                // list is therefore always a prefix of the server array.
                list.add(periodBrief);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Elements carry "name", "desc", "link", "src" and "sort", each kept under its own name.
     */
    public static List<AddressBean> parseNavList(String jString) {
        List<AddressBean> list = new ArrayList<AddressBean>();
        JSONArray jArray = null;
        try {
            // The info value must itself be a JSON array. If info holds an object, this
            // constructor throws and the result is empty.
            jArray = new JSONArray(JsonParser.getInfo(jString));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                AddressBean nav = new AddressBean();
                nav.name = jsonObj.getString("name");
                nav.desc = jsonObj.getString("desc");
                nav.link = jsonObj.getString("link");
                nav.src = jsonObj.getString("src");
                nav.sort = jsonObj.getString("sort");
                list.add(nav);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }//parseNavList

    /**
     * Here info is an object whose "announce_done" value holds the array. The path is response,
     * then info, then announce_done, then each element.
     */
    public static List<WinnerBean> parseAnnounceList(String jString) {
        List<WinnerBean> list = new ArrayList<WinnerBean>();
        JSONArray jArray = null;
        try {
            String info = JsonParser.getInfo(jString);
            // Parsing info as an object throws when info is "" or holds an array, and the method
            // then returns an empty list.
            JSONObject jObject = new JSONObject(info);
            String announce_done = jObject.getString("announce_done");
            jArray = new JSONArray(announce_done);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                WinnerBean winner = new WinnerBean();
                winner.nper_id = jsonObj.getString("nper_id");
                winner.nick_name = jsonObj.getString("nick_name");
                winner.status = jsonObj.getString("status");
                winner.luck_uid = jsonObj.getString("luck_uid");
                winner.luck_num = jsonObj.getString("luck_num");
                winner.open_time = jsonObj.getString("open_time");
                winner.num = jsonObj.getString("num");
                winner.user_pic = jsonObj.getString("user_pic");
                winner.reg_ip = jsonObj.getString("reg_ip");
                winner.user_face = jsonObj.getString("user_face");
                // Ten keys are read per winner, including both user_pic and user_face. A missing
                // one drops that winner and every winner after it.
                list.add(winner);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each key is copied into the JoinRecord field of the same name.
     */
    public static List<JoinRecord> parseGoodsList(String jString) {
        List<JoinRecord> list = new ArrayList<JoinRecord>();
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(JsonParser.getInfo(jString));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                JoinRecord record = new JoinRecord();
                record.nper_id = jsonObj.getString("nper_id");
                record.status = jsonObj.getString("status");
                record.participant_num = jsonObj.getString("participant_num");
                record.sum_times = jsonObj.getString("sum_times");
                record.luck_uid = jsonObj.getString("luck_uid");
                record.nick_name = jsonObj.getString("nick_name");
                record.good_id = jsonObj.getString("good_id");
                record.name = jsonObj.getString("name");
                record.index_img = jsonObj.getString("index_img");
                record.join_num = jsonObj.getString("join_num");
                record.img_path = jsonObj.getString("img_path");
                // A missing key in element k leaves only elements 0 to k-1 in the list.
                list.add(record);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Only four keys are read per element.
     */
    public static List<AccountBean> parseRecentOrders(String jString) {
        List<AccountBean> list = new ArrayList<AccountBean>();
        JSONArray jArray = null;
        try {
            // The four values are read in order and the bean is added after the last read. A
            // record missing goods_name is dropped along with every later record.
            jArray = new JSONArray(JsonParser.getInfo(jString));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                AccountBean account = new AccountBean();
                account.username = jsonObj.getString("username");
                account.create_time = jsonObj.getString("create_time");
                account.goods_name = jsonObj.getString("goods_name");
                account.nper_id = jsonObj.getString("nper_id");
                list.add(account);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the keys of parsePeriodList plus deposer_name, progress and limit_num, and builds
     * PeriodBean objects instead. remain_num is the only int read, and progress and limit_num stay
     * as text.
     */
    public static List<PeriodBean> parseNperList(String jString) {
        List<PeriodBean> list = new ArrayList<PeriodBean>();
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(JsonParser.getInfo(jString));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                PeriodBean period = new PeriodBean();
                period.nper_id = jsonObj.getString("nper_id");
                period.init_times = jsonObj.getString("init_times");
                period.unit_price = jsonObj.getString("unit_price");
                period.min_times = jsonObj.getString("min_times");
                period.status = jsonObj.getString("status");
                period.sum_times = jsonObj.getString("sum_times");
                period.deposer_type = jsonObj.getString("deposer_type");
                period.participant_num = jsonObj.getString("participant_num");

                period.nper_create_time = jsonObj.getString("nper_create_time");
                period.good_id = jsonObj.getString("good_id");
                period.name = jsonObj.getString("name");
                period.index_img = jsonObj.getString("index_img");
                period.buy_times = jsonObj.getString("buy_times");
                period.deposer_name = jsonObj.getString("deposer_name");

                period.image_src = jsonObj.getString("image_src");
                period.progress = jsonObj.getString("progress");
                period.remain_num = jsonObj.getInt("remain_num");
                period.limit_num = jsonObj.getString("limit_num");
                // Same prefix behaviour: one element without limit_num or progress ends the list
                // at that point.
                list.add(period);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps cart rows onto DetailedInfo with renamed fields: cart_id goes to cartId and img_path to
     * imageSrc. The two count keys cross over, participant_num to num and num to detailedComnum.
     */
    public static List<DetailedInfo> parseCartList(String jString) {
        List<DetailedInfo> list = new ArrayList<DetailedInfo>();
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(JsonParser.getInfo(jString));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                DetailedInfo detail = new DetailedInfo();
                detail.name = jsonObj.getString("name");
                detail.nper_id = jsonObj.getString("nper_id");
                detail.cartId = jsonObj.getString("cart_id");
                detail.sumTimes = jsonObj.getString("sum_times");
                detail.num = jsonObj.getString("participant_num");
                // The row's "num" is read with getInt while participant_num above stays a string.
                // A cart row whose num cannot be read as an int throws and ends the loop.
                detail.detailedComnum = jsonObj.getInt("num");
                detail.imageSrc = jsonObj.getString("img_path");
                detail.unitPrice = jsonObj.getString("unit_price");
                // remain_num is the second int field. The other nine fields are strings.
                detail.remainNum = jsonObj.getInt("remain_num");
                detail.minTimes = jsonObj.getString("min_times");
                detail.deposerType = jsonObj.getString("deposer_type");
                list.add(detail);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }//parseCartList

    /**
     * Reads info.status in two steps: the top-level "info" value is taken as text and then parsed
     * again as an object. Unlike getCode there is no empty-string check, so "" goes to the parser,
     * throws and comes back as "".
     */
    public static String getStatus(String jString) {
        String result = "";
        JSONObject jObject = null;
        String goodsInfo = "";
        try {
            jObject = new JSONObject(jString);
            // With Android's org.json, getString on an object value returns that object's JSON
            // text. That is why the next line can parse it again.
            goodsInfo = jObject.getString("info");
            jObject = new JSONObject(goodsInfo);
            result = jObject.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }//getStatus()

    /**
     * Same two-step unwrap as getStatus, written inline instead of through getInfo. Every field is
     * a string except code_list_num, which is read as an int.
     */
    public static GoodsBean parseNperDetail(String jString) {
        GoodsBean goods = new GoodsBean();
        JSONObject jObject = null;
        String goodsInfo = "";
        try {
            jObject = new JSONObject(jString);
            goodsInfo = jObject.getString("info");
            jObject = new JSONObject(goodsInfo);
            goods.nper_id = jObject.getString("nper_id");
            goods.init_times = jObject.getString("init_times");
            goods.unit_price = jObject.getString("unit_price");
            goods.min_times = jObject.getString("min_times");
            goods.status = jObject.getString("status");
            goods.deposer_type = jObject.getString("deposer_type");

            goods.nper_create_time = jObject.getString("nper_create_time");
            goods.sum_times = jObject.getString("sum_times");
            goods.good_id = jObject.getString("good_id");
            goods.name = jObject.getString("name");
            // pic_list, participant_record and code_list are kept as the raw JSON text of their
            // values and are not turned into lists here.
            goods.pic_list = jObject.getString("pic_list");
            goods.deposer_name = jObject.getString("deposer_name");
            goods.img_path = jObject.getString("img_path");
            goods.participant_record = jObject.getString("participant_record");
            goods.participant_num = jObject.getString("participant_num");
            goods.code_list = jObject.getString("code_list");
            // code_list_num is the last read. A failure anywhere earlier leaves it at the bean's
            // default, while the fields read before the failure keep their values.
            goods.code_list_num = jObject.getInt("code_list_num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goods;
    }//parseNperDetail

    /**
     * Reads the parseNperDetail keys except sum_times and participant_num, and adds open_time and
     * an int countdown.
     */
    public static ShopItemBean parseOpenDetail(String jString) {
        ShopItemBean item = new ShopItemBean();
        JSONObject jObject = null;
        String goodsInfo = "";
        try {
            jObject = new JSONObject(jString);
            goodsInfo = jObject.getString("info");
            jObject = new JSONObject(goodsInfo);
            item.nper_id = jObject.getString("nper_id");
            item.init_times = jObject.getString("init_times");
            item.unit_price = jObject.getString("unit_price");
            item.min_times = jObject.getString("min_times");
            item.status = jObject.getString("status");
            item.deposer_type = jObject.getString("deposer_type");

            item.nper_create_time = jObject.getString("nper_create_time");
            item.open_time = jObject.getString("open_time");
            item.good_id = jObject.getString("good_id");
            item.name = jObject.getString("name");
            item.pic_list = jObject.getString("pic_list");
            item.deposer_name = jObject.getString("deposer_name");
            item.img_path = jObject.getString("img_path");
            item.participant_record = jObject.getString("participant_record");
            // countdown must be readable as an int. If it is not, the parse stops here and leaves
            // code_list and code_list_num unset.
            item.countdown = jObject.getInt("countdown");
            item.code_list = jObject.getString("code_list");
            item.code_list_num = jObject.getInt("code_list_num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }//parseOpenDetail

    /**
     * Reads the period fields plus the winner's data: luck_num, luck_uid, luck_order_id,
     * luck_join_num, nick_name, user_face, reg_ip and announce_time. nper_open_time and
     * code_list_num are the only int reads.
     */
    public static GoodsDetailBean parseWinnerDetail(String jString) {
        GoodsDetailBean detail = new GoodsDetailBean();
        JSONObject jObject = null;
        String goodsInfo = "";
        try {
            jObject = new JSONObject(jString);
            goodsInfo = jObject.getString("info");
            jObject = new JSONObject(goodsInfo);
            detail.nper_id = jObject.getString("nper_id");
            detail.init_times = jObject.getString("init_times");
            detail.unit_price = jObject.getString("unit_price");
            detail.min_times = jObject.getString("min_times");
            detail.status = jObject.getString("status");
            detail.deposer_type = jObject.getString("deposer_type");
            detail.sum_times = jObject.getString("sum_times");

            detail.nper_create_time = jObject.getString("nper_create_time");
            // nper_open_time is read as an int, but announce_time further down stays a string, so
            // the two times reach the bean in different forms.
            detail.nper_open_time = jObject.getInt("nper_open_time");
            detail.nick_name = jObject.getString("nick_name");
            detail.luck_order_id = jObject.getString("luck_order_id");
            detail.luck_num = jObject.getString("luck_num");
            detail.luck_uid = jObject.getString("luck_uid");

            detail.good_id = jObject.getString("good_id");
            detail.name = jObject.getString("name");
            detail.pic_list = jObject.getString("pic_list");
            detail.deposer_name = jObject.getString("deposer_name");
            detail.luck_join_num = jObject.getString("luck_join_num");
            detail.user_face = jObject.getString("user_face");
            detail.img_path = jObject.getString("img_path");

            detail.announce_time = jObject.getString("announce_time");
            detail.participant_record = jObject.getString("participant_record");
            detail.code_list = jObject.getString("code_list");
            detail.reg_ip = jObject.getString("reg_ip");
            detail.code_list_num = jObject.getInt("code_list_num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Walks response, then info, then nper_info and fills five PeriodBean fields. The period name
     * comes from goods_name, and the bean's other fields keep their defaults.
     */
    public static PeriodBean parseNperInfo(String jString) {
        PeriodBean period = new PeriodBean();
        JSONObject jObject = null;
        String nperInfo = "";
        try {
            // Each level is parsed from text. An info value that is "" or not an object throws
            // here, and the bean comes back with none of these fields set.
            jObject = new JSONObject(JsonParser.getInfo(jString));
            nperInfo = jObject.getString("nper_info");
            jObject = new JSONObject(nperInfo);
            period.name = jObject.getString("goods_name");
            period.nper_id = jObject.getString("nper_id");
            period.open_time = jObject.getString("open_time");
            period.luck_num = jObject.getString("luck_num");
            period.status = jObject.getString("status");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return period;
    }

    /**
     * Walks response, then info, then order_info, which is an array, and keeps order_id, num and
     * pay_time for each order.
     */
    public static List<OrderBean> parseOrderInfoList(String jString) {
        List<OrderBean> list = new ArrayList<OrderBean>();

        JSONObject jObject = null;
        String nperInfo = "";
        JSONArray jArray = null;
        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            nperInfo = jObject.getString("order_info");
            // An info object without order_info, or with an order_info value that is not an array,
            // ends in an empty list.
            jArray = new JSONArray(nperInfo);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                OrderBean order = new OrderBean();
                order.order_id = jsonObj.getString("order_id");
                order.num = jsonObj.getString("num");
                order.pay_time = jsonObj.getString("pay_time");

                list.add(order);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }//parseOrderInfoList


    /**
     * Returns info.total_num as text. It is "" when the envelope, the info object or the key is
     * missing.
     */
    public static String getTotalNum(String jString) {
        String result = "";
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            result = jObject.getString("total_num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads info.code_list_arr as an array of plain values and wraps each one in a TagBean.
     * getString(i) turns a numeric element into its text form.
     */
    public static List<TagBean> parseCodeList(String jString) {
        JSONArray jArray = null;
        List<TagBean> list = new ArrayList<TagBean>();
        JSONObject jObject = null;

        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            String code_list_arr = jObject.getString("code_list_arr");
            // The raw array text is logged before it is parsed, so the log entry appears even when
            // the next line throws.
            Logger.e("夺宝号码：" + code_list_arr);
            jArray = new JSONArray(code_list_arr);
            for (int i = 0; i < jArray.length(); i++) {
                TagBean node = new TagBean();
                node.tagName = jArray.getString(i);
                // An element is added only once its getString succeeds. Elements before a failing
                // one stay in the list.
                list.add(node);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns info.code_list_num as a string, whereas parseNperDetail reads the same key with
     * getInt.
     */
    public static String getCodeListNum(String jString) {
        String result = "";
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            result = jObject.getString("code_list_num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the value of info.participant_record as text. An array or object value arrives as
     * its JSON form, ready to be parsed again.
     */
    public static String getParticipantRecord(String jString) {
        String result = "";
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            result = jObject.getString("participant_record");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Expects a bare array, not a response envelope, and does not call getInfo. Passing a whole
     * response object makes the JSONArray constructor throw, and the result is an empty list.
     */
    public static List<OrderUserBean> parseRankList(String jString) {
        JSONArray jArray = null;
        List<OrderUserBean> users = new ArrayList<OrderUserBean>();
        try {

            jArray = new JSONArray(jString);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                OrderUserBean node = new OrderUserBean();
                node.nick_name = jsonObj.getString("nick_name");
                node.reg_ip = jsonObj.getString("reg_ip");
                node.user_pic = jsonObj.getString("user_pic");
                // count is read as a string, like the other six fields of each node.
                node.count = jsonObj.getString("count");
                node.uid = jsonObj.getString("uid");
                node.user_face = jsonObj.getString("user_face");
                node.pay_time = jsonObj.getString("pay_time");
                users.add(node);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Reads a top-level recharge_info key from whatever text it receives. parseRechargeList passes
     * it the info text that getInfo has already unwrapped.
     */
    public static String getRechargeInfo(String jString) {
        String result = "";
        JSONObject jObject = null;
        try {

            jObject = new JSONObject(jString);
            result = jObject.getString("recharge_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<ProductBean> parseRechargeList(String jString) {

        List<ProductBean> products = new ArrayList<>();
        JSONArray jArray = null;
        try {
            // Two unwraps happen in one line: getInfo takes info, then getRechargeInfo takes
            // recharge_info from it. A failure in either returns "", and the JSONArray constructor
            // below turns that into an empty result.
            String info = JsonParser.getRechargeInfo(JsonParser.getInfo(jString));
            jArray = new JSONArray(info);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                ProductBean temp = new ProductBean();
                temp.price = jObject.getString("price");
                temp.pay_time = jObject.getString("pay_time");
                temp.plat_form = jObject.getString("plat_form");
                temp.pay_status = jObject.getString("pay_status");
                // Each product is added after its four string reads succeed. A row without
                // pay_status drops that row and all later rows.
                products.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return products;
    }

    /**
     * Category elements must have "cate_id", "name", "imgid" and "img_path".
     */
    public static List<ImageItem> parseGoodsCateList(String jString) {

        List<ImageItem> list = new ArrayList<ImageItem>();
        JSONArray jArray = null;
        try {
            // Categories come straight from the info array. A category missing img_path is dropped
            // together with every later one, because the exception leaves the loop.
            jArray = new JSONArray(JsonParser.getInfo(jString));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                ImageItem node = new ImageItem();

                node.cate_id = jsonObj.getString("cate_id");
                node.name = jsonObj.getString("name");
                node.imgid = jsonObj.getString("imgid");
                node.img_path = jsonObj.getString("img_path");
                list.add(node);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }//parseGoodsCateList


    /**
     * Takes a bare array of objects, with no envelope, and keeps only each object's img_path.
     */
    public static List<ImageBean> parseImageList(String jString) {

        JSONArray jArray = null;
        List<ImageBean> list = new ArrayList<ImageBean>();
        try {
            jArray = new JSONArray(jString);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                // img_path is read twice, once for the log line and once for the bean. The first
                // read already fails for an element without the key, so nothing is logged for an
                // element that is not added.
                String img = jObject.getString("img_path");
                Logger.e(" 图片：  " + img);
                ImageBean image = new ImageBean();
                image.img_path = jObject.getString("img_path");
                list.add(image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Turns a bare array of plain values into maps, each holding a single "img_path" entry.
     */
    public static List<Map<String, String>> parseBannerMaps(String jString) {
        JSONArray jArray = null;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Only an empty string shows the toast. A non-empty string that is not an array also gives
        // an empty list, but shows no toast.
        if (!jString.equals("")) {
            try {
                jArray = new JSONArray(jString);
                for (int i = 0; i < jArray.length(); i++) {
                    String img = jArray.getString(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("img_path", img);
                    list.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }//end try
        } else {
            // Toast.makeText needs a thread with a Looper, so the empty-input path must run on
            // such a thread, for example the main thread.
            Toast.makeText(APP.appContext, "没有轮播图片", Toast.LENGTH_SHORT).show();
        }
        return list;
    }

    /**
     * Works on arrays of plain path strings rather than objects. Each element becomes an ImageBean
     * whose img_path holds the element's text.
     */
    public static List<ImageBean> parseImageStrings(String jString) {
        List<ImageBean> list = new ArrayList<ImageBean>();
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(jString);
            for (int i = 0; i < jArray.length(); i++) {
                ImageBean image = new ImageBean();
                image.img_path = jArray.getString(i);
                list.add(image);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Takes a bare array with no envelope. Each element's text becomes the tagName of a new
     * TagBean, in array order.
     */
    public static List<TagBean> parseCodeStrings(String jString) {
        List<TagBean> list = new ArrayList<TagBean>();
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(jString);
            for (int i = 0; i < jArray.length(); i++) {
                TagBean image = new TagBean();
                image.tagName = jArray.getString(i);
                list.add(image);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Takes info.total_price as the money text and counts the entries of info.cart_info. number is
     * the count of cart rows, not the sum of their quantities: rows with num 3 and 5 give number
     * 2.
     */
    public static CartSummary parseCartSummary(String jString) {
        JSONObject jObject = null;
        CartSummary cart = new CartSummary();
        try {
            String info = new JSONObject(jString).getString("info");
            jObject = new JSONObject(info);
            cart.money = jObject.getString("total_price");
            // If total_price is read but cart_info is missing or not an array, money is set and
            // number keeps its default.
            String json = jObject.getString("cart_info");

            JSONArray jArray = new JSONArray(json);
            cart.number = jArray.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cart;
    }//parseCartSummary

    /**
     * One NameBean per cart_info entry. The entry's "num" is kept as a string in num.
     */
    public static List<NameBean> parseCartItems(String jString) {
        JSONArray jArray = null;
        List<NameBean> list = new ArrayList<>();
        JSONObject jObject = null;
        try {
            String info = JsonParser.getInfo(jString);
            jObject = new JSONObject(info);
            // This is the same info.cart_info array that parseCartSummary counts, so both methods
            // can read one response.
            String json = jObject.getString("cart_info");
            jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                NameBean node = new NameBean();
                node.name = jsonObj.getString("name");
                node.num = jsonObj.getString("num");
                list.add(node);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }//parseCartItems

    /**
     * Reads fifteen fields from info. nick_name goes into username, and the rest keep their key
     * names.
     */
    public static ShareDetail parseShareDetail(String jString) {
        ShareDetail detail = new ShareDetail();
        JSONObject jObject = null;
        try {
            String info = new JSONObject(jString).getString("info");
            jObject = new JSONObject(info);
            detail.share_id = jObject.getString("share_id");
            detail.order_id = jObject.getString("order_id");
            detail.nper_id = jObject.getString("nper_id");
            detail.goods_id = jObject.getString("goods_id");
            detail.uid = jObject.getString("uid");
            detail.username = jObject.getString("nick_name");
            detail.title = jObject.getString("title");
            // pic_list stays as text. An array value here arrives as its JSON form, which
            // parseImageStrings can read.
            detail.pic_list = jObject.getString("pic_list");
            detail.content = jObject.getString("content");
            detail.luck_num = jObject.getString("luck_num");
            detail.create_time = jObject.getString("create_time");
            detail.goods_name = jObject.getString("goods_name");
            detail.user_face = jObject.getString("user_face");
            detail.join_num = jObject.getString("join_num");
            detail.open_time = jObject.getString("open_time");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail;
    }//parseShareDetail


    /**
     * Reads the payment outcome from info. total_price goes into total_pice with getInt while
     * money and order_num stay strings. A total that cannot be read as an int stops the parse
     * before order_num is set.
     */
    public static OrderResult parsePayResult(String jString) {
        OrderResult result = new OrderResult();
        JSONObject jObject = null;
        try {
            String info = new JSONObject(jString).getString("info");
            jObject = new JSONObject(info);
            result.money = jObject.getString("money");
            result.order_id = jObject.getString("order_id");
            result.pay_type = jObject.getString("pay_type");
            result.total_pice = jObject.getInt("total_price");
            result.order_num = jObject.getString("order_num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }//parsePayResult


    /**
     * Builds one OpenResultBean per element of the info array from twelve keys. countdown is the
     * only int read, and an element whose countdown cannot be read as an int ends the list there.
     */
    public static List<OpenResultBean> parseLuckyList(String jString) {
        List<OpenResultBean> list = new ArrayList<OpenResultBean>();
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(JsonParser.getInfo(jString));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                OpenResultBean node = new OpenResultBean();

                node.nper_id = jsonObj.getString("nper_id");
                node.luck_user_count = jsonObj.getString("luck_user_count");
                node.status = jsonObj.getString("status");
                node.open_time = jsonObj.getString("open_time");
                node.nick_name = jsonObj.getString("nick_name");
                node.luck_num = jsonObj.getString("luck_num");
                node.name = jsonObj.getString("name");
                node.index_img = jsonObj.getString("index_img");
                node.deposer_name = jsonObj.getString("deposer_name");
                node.image_src = jsonObj.getString("image_src");
                node.countdown = jsonObj.getInt("countdown");
                node.limit_num = jsonObj.getString("limit_num");
                list.add(node);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }//parseLuckyList

    /**
     * Reads share items from the info array. Compared with parseShareDetail it adds complete and
     * img_src, and does not read order_id, luck_num, join_num or open_time.
     */
    public static List<ShareItem> parseShareList(String jString) {
        List<ShareItem> list = new ArrayList<ShareItem>();
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(JsonParser.getInfo(jString));
            // The whole array is logged before any element is read, on every call that receives a
            // valid array.
            Logger.e("ssss   " + jArray.toString());

            for (int i = 0; i < jArray.length(); i++) {

                JSONObject jsonObj = jArray.getJSONObject(i);
                ShareItem shareItem = new ShareItem();
                shareItem.share_id = jsonObj.getString("share_id");
                shareItem.complete = jsonObj.getString("complete");
                shareItem.goods_id = jsonObj.getString("goods_id");
                shareItem.nper_id = jsonObj.getString("nper_id");
                shareItem.uid = jsonObj.getString("uid");
                shareItem.username = jsonObj.getString("nick_name");
                shareItem.title = jsonObj.getString("title");
                shareItem.pic_list = jsonObj.getString("pic_list");
                shareItem.content = jsonObj.getString("content");
                shareItem.create_time = jsonObj.getString("create_time");
                shareItem.goods_name = jsonObj.getString("goods_name");
                shareItem.img_src = jsonObj.getString("img_src");
                shareItem.user_face = jsonObj.getString("user_face");
                list.add(shareItem);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }//parseShareList


    /**
     * Fills WinningRecord with renamed fields: nper_id to commoditynperid, participant_num to
     * winningperiod, sum_times to winningalways, good_id to commodityid, name to commodityname and
     * img_path to commodityImg. The winner's name comes from nick_name and winstatus from status.
     */
    public static List<WinningRecord> parseWinList(String jString) {
        List<WinningRecord> list = new ArrayList<WinningRecord>();
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(JsonParser.getInfo(jString));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                WinningRecord node = new WinningRecord();
                node.commoditynperid = jsonObj.getString("nper_id");
                node.winningperiod = jsonObj.getString("participant_num");
                node.winningalways = jsonObj.getString("sum_times");
                node.winslucky_uid = jsonObj.getString("luck_uid");
                node.winslucky_user = jsonObj.getString("nick_name");

                node.index_img = jsonObj.getString("index_img");
                node.commodityid = jsonObj.getString("good_id");
                node.commodityname = jsonObj.getString("name");
                node.winsjoinnum = jsonObj.getString("join_num");
                node.commodityImg = jsonObj.getString("img_path");
                node.winstatus = jsonObj.getString("status");
                node.winningtime = jsonObj.getString("open_time");
                node.winningnumber = jsonObj.getString("luck_num");
                list.add(node);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }//parseWinList


    /**
     * Uses the same bean and most of the same keys as parseWinList, with three differences. The
     * winner's name comes from luck_user, winstatus comes from prize_status, and win_record_id is
     * also read.
     */
    public static List<WinningRecord> parseWinRecords(String jString) {
        List<WinningRecord> list = new ArrayList<WinningRecord>();
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(JsonParser.getInfo(jString));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.getJSONObject(i);
                WinningRecord node = new WinningRecord();
                node.commoditynperid = jsonObj.getString("nper_id");
                node.winningperiod = jsonObj.getString("participant_num");
                node.winningalways = jsonObj.getString("sum_times");
                node.winningnumber = jsonObj.getString("luck_num");
                node.winslucky_uid = jsonObj.getString("luck_uid");
                node.winslucky_user = jsonObj.getString("luck_user");
                node.winningtime = jsonObj.getString("open_time");
                node.index_img = jsonObj.getString("index_img");
                node.commodityid = jsonObj.getString("good_id");
                node.commodityname = jsonObj.getString("name");
                node.winsjoinnum = jsonObj.getString("join_num");
                node.commodityImg = jsonObj.getString("img_path");

                node.winstatus = jsonObj.getString("prize_status");
                node.win_record_id = jsonObj.getString("win_record_id");
                // Each record needs all fourteen keys. A record without win_record_id is dropped
                // together with every record after it.
                list.add(node);
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }//parseWinRecords

    /**
     * The list is under info then status_info. Each element again has its own "status_info" field,
     * which is read into status_info.
     */
    public static List<CommentBean> parseStatusList(String jString) {
        JSONArray jArray = null;
        List<CommentBean> list = new ArrayList<CommentBean>();
        JSONObject jObject = null;

        try {
            String info = JsonParser.getInfo(jString);
            jObject = new JSONObject(info);
            String status_info = jObject.getString("status_info");
            jArray = new JSONArray(status_info);
            for (int i = 0; i < jArray.length(); i++) {

                JSONObject sObject = jArray.getJSONObject(i);
                CommentBean node = new CommentBean();
                // All four values are read as strings. An element that lacks prize_status_id cuts
                // the list off at that element.
                node.prize_status_id = sObject.getString("prize_status_id");
                node.status = sObject.getString("status");
                node.status_info = sObject.getString("status_info");
                node.create_time = sObject.getString("create_time");
                list.add(node);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }//parseStatusList

    /**
     * Returns info.now_status as text, or "" when the envelope, the info object or the key is
     * missing.
     */
    public static String getNowStatus(String jString) {
        JSONObject jObject = null;
        String result = "";
        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            result = jObject.getString("now_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads num from the info object itself, not from a cart row, and returns it as text or "".
     */
    public static String getNum(String jString) {
        JSONObject jObject = null;
        String result = "";
        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            result = jObject.getString("num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns info.default_address as text; an object value arrives as its JSON form.
     * parseDefaultAddress and parseDefaultAddressWithId parse that text again.
     */
    public static String getDefaultAddress(String jString) {
        JSONObject jObject = null;
        String address = "";
        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            address = jObject.getString("default_address");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return address;
    }


    /**
     * Builds an Address from info.default_address with seven fields, address_id included. type and
     * the three region ids are not read here.
     */
    public static Address parseDefaultAddressWithId(String jString) {
        Address address = new Address();
        // The whole response is logged before any parsing.
        Logger.e("地址：" + jString);
        try {
            String add = JsonParser.getDefaultAddress(jString);
            // If getDefaultAddress returned "", this constructor throws and the Address comes back
            // with none of these fields set.
            JSONObject jObject = new JSONObject(add);
            address.name = jObject.getString("name");
            address.phone = jObject.getString("phone");
            address.provice = jObject.getString("provice");
            address.city = jObject.getString("city");
            address.address = jObject.getString("address");
            address.area = jObject.getString("area");
            address.address_id = jObject.getString("address_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Does the same as parseDefaultAddressWithId but without address_id. A default address that
     * has no address_id key still fills all six fields here.
     */
    public static Address parseDefaultAddress(String jString) {
        Address address = new Address();
        Logger.e("地址：" + jString);
        try {
            String add = JsonParser.getDefaultAddress(jString);
            JSONObject jObject = new JSONObject(add);
            address.name = jObject.getString("name");
            address.phone = jObject.getString("phone");
            address.provice = jObject.getString("provice");
            address.city = jObject.getString("city");
            address.address = jObject.getString("address");
            address.area = jObject.getString("area");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return address;
    }


    /**
     * Parses the single record at info.win_record, reached through getWinRecord. The keys match
     * parseWinList except that goods_id replaces good_id and win_record_id is also read.
     */
    public static WinningRecord parseWinRecord(String jString) {
        JSONObject jObject = null;
        WinningRecord record = new WinningRecord();
        try {
            String info = JsonParser.getWinRecord(jString);
            jObject = new JSONObject(info);
            record.commoditynperid = jObject.getString("nper_id");

            record.commodityid = jObject.getString("goods_id");
            record.winningnumber = jObject.getString("luck_num");
            record.commodityname = jObject.getString("name");
            record.index_img = jObject.getString("index_img");
            record.commodityImg = jObject.getString("img_path");
            record.winstatus = jObject.getString("status");

            record.winningperiod = jObject.getString("participant_num");
            record.winningalways = jObject.getString("sum_times");
            record.winslucky_uid = jObject.getString("luck_uid");
            record.winslucky_user = jObject.getString("nick_name");
            record.winsjoinnum = jObject.getString("join_num");

            record.winningtime = jObject.getString("open_time");


            // win_record_id is read last, so a record without it still has every other field
            // filled.
            record.win_record_id = jObject.getString("win_record_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * Returns info.win_record as text for parseWinRecord to parse again. It is "" when any level
     * is missing.
     */
    public static String getWinRecord(String jString) {
        JSONObject jObject = null;
        String result = "";
        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            result = jObject.getString("win_record");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads "code", "version", "url" and "desc" from the info object.
     */
    public static BannerBean parseVersionInfo(String jString) {
        JSONObject jObject = null;
        BannerBean version = new BannerBean();
        try {
            // The version fields sit directly in info. version.code comes from info.code, not from
            // the top-level code that getCode returns.
            jObject = new JSONObject(JsonParser.getInfo(jString));
            version.code = jObject.getString("code");
            version.version = jObject.getString("version");
            version.url = jObject.getString("url");
            version.desc = jObject.getString("desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns info.logistics_info as text. parseLogistics parses this result again, so a failure
     * here leaves both logistics fields unset.
     */
    public static String getLogisticsInfo(String jString) {
        JSONObject jObject = null;
        String result = "";
        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            result = jObject.getString("logistics_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The logistics number and company both come from info then logistics_info.
     */
    public static TimeRangeBean parseLogistics(String jString) {
        JSONObject jObject = null;
        TimeRangeBean logistics = new TimeRangeBean();
        try {
            jObject = new JSONObject(JsonParser.getLogisticsInfo(jString));
            logistics.logistics_number = jObject.getString("logistics_number");
            logistics.logistics_company = jObject.getString("logistics_company");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return logistics;
    }


    /**
     * @param jString
     * @return 取得附属的值
     */
    public static String getInfo(String jString) {
        JSONObject jObject = null;
        String result = "";
        try {
            jObject = new JSONObject(jString);
            // For an object or array value, getString gives the value's JSON text. This lets most
            // parsers above hand the result to new JSONObject or new JSONArray.
            result = jObject.getString("info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns "" on any failure. Callers that parse this "" throw their own JSONException and
        // fall back to their empty result, so a bad envelope does not surface as an exception.
        return result;
    }//getInfo


    /**
     * Returns info.flag as text: a boolean true comes back as "true", and the result is "" on
     * failure.
     */
    public static String getFlag(String jString) {
        JSONObject jObject = null;
        String result = "";
        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            result = jObject.getString("flag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }//getFlag

    /**
     * Returns info.img_path, or "" when the envelope, the info object or the key is missing.
     */
    public static String getImgPath(String jString) {
        JSONObject jObject = null;
        String result = "";
        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            result = jObject.getString("img_path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }//getImgPath

    /**
     * Returns info.url as text. parseVersionInfo reads the same key together with code, version
     * and desc.
     */
    public static String getUrl(String jString) {
        JSONObject jObject = null;
        String result = "";
        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            result = jObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }//getUrl

    /**
     * Returns info.nper_id as text, or "" on any failure.
     */
    public static String getNperId(String jString) {
        JSONObject jObject = null;
        String nper_id = "";
        try {
            jObject = new JSONObject(JsonParser.getInfo(jString));
            nper_id = jObject.getString("nper_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nper_id;
    }//getNperId


    /**
     * Reads user_pic from the top level rather than from info, unlike the getters just above.
     */
    public static String getUserPic(String jString) {
        JSONObject jObject = null;
        String result = "";
        try {
            jObject = new JSONObject(jString);
            result = jObject.getString("user_pic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }//getUserPic

    /**
     * Reads the top-level message field and returns "" when it is absent or the text does not
     * parse.
     */
    public static String getMessage(String jString) {
        JSONObject jObject = null;
        String message = "";
        try {
            jObject = new JSONObject(jString);
            message = jObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }//getMessage


    /**
     * Reads the top-level session_id. There is no empty-input check: "" is parsed, throws, and
     * returns "" too.
     */
    public static String getSessionId(String jString) {
        JSONObject jObject = null;
        String sessionId = "";
        try {

            jObject = new JSONObject(jString);
            sessionId = jObject.getString("session_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sessionId;
    }//getSessionId()

    // Returns "" for an empty input and null when parsing fails.
    public static String getOpenId(String jString) {
        String openId = null;
        JSONObject jObject = null;

        try {
            if (!jString.equals("")) {
                jObject = new JSONObject(jString);
                openId = jObject.getString("openid");
            } else {
                openId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openId;
    }//getOpenId()

    /**
     * Follows the getOpenId contract for access_token: "" for empty input, and null when the text
     * cannot be parsed or lacks the key.
     */
    public static String getAccessToken(String jString) {
        String token = null;
        JSONObject jObject = null;
        try {
            if (!jString.equals("")) {
                jObject = new JSONObject(jString);
                token = jObject.getString("access_token");
            } else {
                token = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Reads "nickname" and follows the getOpenId contract: "" only for empty input, null on any
     * failure, null input included.
     */
    public static String getNickname(String jString) {
        String nickname = null;
        JSONObject jObject = null;
        try {
            if (!jString.equals("")) {
                jObject = new JSONObject(jString);
                nickname = jObject.getString("nickname");

            } else {
                nickname = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nickname;
    }

    /**
     * Reads headimgurl and follows the getOpenId contract for empty, failing and null input.
     */
    public static String getHeadImgUrl(String jString) {
        String headimgurl = null;
        JSONObject jObject = null;
        try {
            if (!jString.equals("")) {
                jObject = new JSONObject(jString);
                headimgurl = jObject.getString("headimgurl");
            } else {
                headimgurl = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headimgurl;
    }

    /**
     * Reads unionid and follows the getOpenId contract for empty, failing and null input.
     */
    public static String getUnionId(String jString) {
        String unionid = null;
        JSONObject jObject = null;
        try {
            if (!jString.equals("")) {
                jObject = new JSONObject(jString);
                unionid = jObject.getString("unionid");
            } else {
                unionid = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unionid;
    }



    /**
     * Takes an object that is already parsed. Because Exception is caught, it returns null both
     * when nickname is missing and when jObject itself is null.
     */
    public static String getQqNickname(JSONObject jObject) {
        String nickname = null;
        try {
            nickname = jObject.getString("nickname");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nickname;
    }

    /**
     * Returns only the figureurl_qq_2 field, or null when the key is absent or jObject is null.
     */
    public static String getQqFigureUrl(JSONObject jObject) {
        String figureurl = null;
        try {
            figureurl = jObject.getString("figureurl_qq_2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return figureurl;
    }

    // Stores the WeChat pay request parameters from the "info" object into APP.
    public static boolean saveWxPayParams(String jString) {
        boolean flag = false;
        JSONObject jObject = null;
        try {
            // Empty input skips everything and returns false without touching APP. A null input
            // throws inside the try and also returns false.
            if (!jString.equals("")) {
                jObject = new JSONObject(JsonParser.getInfo(jString));
                APP.partnerId = jObject.getString("partnerid");
                APP.appid = jObject.getString("appid");
                APP.prepayId = jObject.getString("prepayid");
                APP.sign = jObject.getString("sign");
                APP.nonceStr = jObject.getString("noncestr");
                // The fields are set one by one, so a key missing part way leaves the earlier APP
                // fields already replaced while flag stays false. For example, a response without
                // sign updates only partnerId, appid and prepayId.
                APP.timeStamp = jObject.getString("timestamp");
                // true means all six values were read and stored during this call.
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

}//end public class JsonParser
