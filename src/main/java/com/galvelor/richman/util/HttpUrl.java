/*
 * Collects the fixed endpoint addresses the app requests, as public static strings that any caller
 * can read and reassign. Most are only prefixes: those ending in "?", "q=", "id=" or "c3_id="
 * expect the caller to append the query value before the request is made.
 */
package com.galvelor.richman.util;

/**
 * @description 基础url
 */
public class HttpUrl {
    // 百度广告
    public static String adPath = "http://cloud.backend.example/yunying/spzt.php?" +
            "app_id=YOUR_APP_ID&app_version=Andorid1.0.0&app_channel=baidu";

    // 百度商品
    public static String pItem = "http://cloud.backend.example/goto/item.php?" +
            "app_id=YOUR_APP_ID&sche=koudaiyichu&app_version=Andorid1.0.0&app_channel=baidu&id=";

    //今天买什么
    public static String today_path = "http://list.backend.example/jkjby/view/list_api.php";
    //明日预告
    public static String tomorrow_path = "http://list.backend.example/jkjby/view/tomorrow_api.php";

    //特价商铺
    public static String store_path = "http://testapp.backend.example/soft/shop/api/get_shops.php?";
    /**
     * Ends with "?", so the caller adds the shop and paging parameters; it shares a host with
     * store_path above.
     */
    public static String store_product_path = "http://testapp.backend.example/soft/shop/api/get_shop_items.php?";

    //淘宝商品
    public static String shopping_cat_path = "http://list.backend.example/jkjby/view/tmzk_menu_api.php?";
    /**
     * Like the menu address above, this one needs its query string appended.
     */
    public static String shopping_product_path = "http://list.backend.example/jkjby/view/tmzk_api.php?";
    /**
     * The search term goes right after q=; any encoding must happen before it is appended, because
     * this is a plain string.
     */
    public static String shopping_search_path = "http://search.example/wotaotao/web/search.php?q=";
    public static String shopping_cat_left_path = "http://list.backend.example/jkjby/view/top_taobao_menu_api.php";
    /**
     * Another q= prefix, with the tab=mall parameter already fixed in it.
     */
    public static String shopping_cat_left_product_path = "http://testapp.backend.example/soft/search.php?tab=mall&q=";

    /**
     * Unlike the prefixes, this address is complete: it always asks for page 1 with a limit of 10.
     */
    public static String store_top10_path = "http://cloud.backend.example/outdata/data.php?page=1&limit=10";
    public static String store_top3_path = "http://discount.backend.example/jkjby/view/tmzk_menu_api_tuijian.php";
    /**
     * Needs an id value appended after c3_id=.
     */
    public static String store_ch_product_path = "http://discount.backend.example/smzdm/view/smzdm_items.php?c3_id=";
    /**
     * From here to store_today_path the values are full page addresses with no trailing parameter
     * to fill in.
     */
    public static String store_phone_path = "http://wvs.m.taobao.com";  //手机商店
    public static String store_game_path = "http://wvs.m.taobao.com/game_card.htm";  //游戏点卡
    public static String store_clearance_path = "http://m.taobao.com/channel/chn/mm/qing/index.php";  //清凉一夏
    public static String store_brand_path = "http://yyz.m.taobao.com/lady/pptmsale.html";  //品牌大促
    public static String store_day_path = "http://m.taobao.com/channel/chn/mm/tejia/index.php";  //特价商品
    public static String store_today_path = "http://yyz.m.taobao.com/cu/daily.html";  //今日秒杀

    /**
     * The item id is appended after id=.
     */
    public static String com_path = "http://cloud.backend.example/items/dbck.php?id=";

    /**
     * The order-list addresses here share one page and differ only in the fragment after #.
     */
    public static String me_book_path = "http://h5.m.taobao.com/my/index.htm#!orderList-4/-Z1";
    public static String me_logistics_path = "http://h5.m.taobao.com/my/index.htm#!orderList-5/-Z1";
    public static String me_shopping_cart_path = "http://h5.m.taobao.com/cart/index.htm#cart";
    public static String me_history_product_path = "http://my.m.taobao.com/view_items.htm";

    /**
     * A complete address whose app_id, version and channel parameters are already filled in.
     */
    public static String moreApp = "http://cloud.backend.example/yunying/applist.php?app_id=YOUR_APP_ID&app_version=Android1.0.0&app_channel=baidu";

}
