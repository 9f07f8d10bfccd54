/*
 * Endpoint addresses for the phone API, each built at class load by appending a relative path to
 * SERVER. Entries containing %d are String.format templates that take one integer. Paths starting
 * with "i/" sit under the user-personalised and profile-change headings, while the others are
 * public lookups, login and registration.
 */
package com.renvinix.znlib.model;

public class UrlConstants {

	/**
	 * Base address ending in a slash, so the paths below are appended without a leading one;
	 * changing it moves every endpoint at once.
	 */
	public static final String SERVER = "https://server.example/mb/phone/";
	
	//点赞
	public static final String SUBMIT_PRAISE = SERVER + "like/submit";
	//获取点赞数量
	public static final String COUNT_PRAISE = SERVER + "like/get_count";
	
	// 搜索
	public static final String GET_BY_KEYWORDS = SERVER + "keywords/%d";

	// 检索项
	public static final String GET_TYPES = SERVER + "type/get_all_type";
	
	// 领域
	public static final String GET_ALL_INDUSTRIES = SERVER + "get_industries";
	/**
	 * Unlike the path-style templates, this one puts the id in a query parameter:
	 * String.format(GET_CATEGORYS, 5) yields ...categorys/get_by_type?id=5.
	 */
	public static final String GET_CATEGORYS = SERVER + "categorys/get_by_type?id=%d";

	// 资讯
	public static final String GET_ZHI_XUN = SERVER + "list/%d";
	// 资讯详情
	public static final String GET_ZHI_XUN_CONTENT = SERVER + "detail/%d";
	//获取评论
	public static final String GET_COMMENTS_FOR_BLOG = SERVER + "comment/get_comments_for_blog";
	//广告
	public static final String GET_ADVERTISEMENTS = SERVER + "get_ads";
	//广告详情
	public static final String GET_ADVERTISEMENT = SERVER + "get_ad_detail";
	
	// 用户个性化
	//加入购物车
	public static final String Add_TO_SHOPPINGCART = SERVER + "i/maimai/add_to_shoppingcart";
	//提交评论
	public static final String SUBMIT_COMMENT = SERVER + "i/comment/submit";
	//获取用户收藏状态
	public static final String IS_STORE = SERVER + "collect/get";
	//收藏以及取消
	public static final String SUBMIT_STORE = SERVER + "i/collect/submit";
	/**
	 * Pairs with SUBMIT_STORE and IS_STORE; the path text is sent exactly as written, so any
	 * change here changes the request.
	 */
	public static final String CACEL_STORE = SERVER + "i/collect/cancle";
	//发布帖子
	public static final String SUBMIT_TIEBA = SERVER + "i/tieba/submit";
	//经纪人获取生意
	public static final String SHENGYI_RECEIVE = SERVER + "i/jinjiren_shengyi/receive";
	//猎头联系方式
	public static final String LIETOU_CONTACT = SERVER + "i/jinjiren_lietou/contact";
	//发布活动
	public static final String HUODONG_RELEASE = SERVER + "i/coffee_hd/release";
	//报名活动
	public static final String HUODONG_APPLY = SERVER + "i/coffee_hd/apply";
	//提交入职申请
	public static final String JOB_SUBMIT = SERVER + "i/coffee_job/submit";
	//我的发布
	public static final String MY_RELEASE = SERVER + "i/my_release/list";
	//我的收藏
	public static final String MY_COLLECT = SERVER + "i/my_collect/list";
	//我的评论
	public static final String MY_COMMENT = SERVER + "i/my_comment/list";
	//我参加的
	public static final String MY_JOIN = SERVER + "i/my_join/list";
	//我的购物车
	public static final String MY_SHOPPINGCART = SERVER + "i/my_shoppingcart/list";

	// 用户个人信息更改
	public static final String PATH_API_USER_EDIT = SERVER + "i/update";
	/**
	 * Head image change gets its own route, separate from the general field update above.
	 */
	public static final String PATH_API_USER_EDIT_HEAD = SERVER + "i/update_head_img";
	/**
	 * Like the other account changes, this route sits under the "i/" prefix.
	 */
	public static final String PATH_API_USER_UPDATE_PASSWORD = SERVER + "i/update_password";
	// 获取用户信息
	public static final String PATH_API_USER_INFO = SERVER + "query_info";
	// 用户登录
	public static final String PATH_API_USER_LOGIN = SERVER + "login";
	// 获取验证码
	public static final String PATH_API_USER_VCODE = SERVER + "get_vcode";
	// 用户注册
	public static final String PATH_API_USER_REGISTER = SERVER + "regist";
	// 用户找回密码
	public static final String PATH_API_USER_FIND_PASSWORD = SERVER + "forget_password";
	// 退出登录
	public static final String PATH_API_USER_LOGOUT = SERVER + "i/quit";
		
}
