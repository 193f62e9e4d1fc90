/*
 * Holds the app's shared strings: the WeChat app id, the app display name, three base server
 * addresses, and the full request addresses that screens pass to the HTTP helper. Each endpoint
 * field is a static string joined from one of the bases when the class is first initialized.
 * Because Java runs static initializers in textual order, the bases are declared first so every
 * later concatenation sees them. Addresses built on url point at .php scripts, those on url2 at
 * routes without an extension, and in this class url3 feeds only systemUrl. Many addresses end in
 * a query key such as uid= and expect the caller to append the value.
 */
package com.example.yuanren123.learnjanpanese;

public class Constant {
       /**
        * The only final field here, so it is a compile-time constant that the compiler can inline
        * into callers; every other field in this class is a mutable static.
        */
       public final static String APP_ID = "YOUR_WECHAT_APP_ID";  //跟微信申请的 appid

    public static String appName = "示例学堂";//应用名称

    /**
     * Reassigning url, url2 or url3 at runtime does not change any derived field, because each
     * concatenation below ran once, during class initialization, with the value held then. Each
     * base ends in a slash and each path starts without one, so every join yields exactly one
     * separator.
     */
    public static String url = "https://www.api-one.example/";//线上环境
    /**
     * Base for the routes without a .php suffix, such as login, daily practice, activities, word
     * plans and class features.
     */
    public static String url2 = "https://www.api-two.example/";//线上环境
    /**
     * Third base; in this class only systemUrl is built from it.
     */
    public static String url3 = "https://dev-api.example/api/";//线上环境

    public static String agreementUrl = "1";

    /**
     * Login and verification-code requests here go through url2; a separate getCode field further
     * down builds a different verification path on url, with a mobile= query.
     */
    public static String loginNewUrl = Constant.url2 + "njc_user/register";//登录
    public static String newGetCode = Constant.url2 + "njc_user/verfity";//获取验证码

    /**
     * Fields ending in ?uid= or another key= are prefixes, so the caller appends the value. For
     * example, getPlanningUrl + "123" yields url + "learn/getNewPlanning.php?uid=123". Any further
     * parameters then follow with &.
     */
    public static String getPlanningUrl = Constant.url + "learn/getNewPlanning.php?uid=";//规划
    public static String getUserInfo = Constant.url + "learn/getUserInfo.php?uid=";//单词学习首页
    /**
     * Ends at the script name with no query, so any parameters have to be sent separately or
     * appended after a leading ?.
     */
    public static String wordRecord = Constant.url + "learn/wordRecord.php";//单词学习记录保存
    public static String getClockTime = Constant.url + "learn/getClockTime.php?uid=";//获取每日记忆时间

    public static String getBookWords = Constant.url + "book/getBookWords.php?uid=";//单词测验题目
    /**
     * Unlike its neighbours, this address already carries a complete fixed query (title and type),
     * so anything appended needs a leading &.
     */
    public static String getTheme = Constant.url + "more/getTheme.php?title=tasktheme&type=1";//任务巅峰,根据主题获取

    public static String getRank = Constant.url + "learn/getRank.php?uid=";//单词每日排行榜
    /**
     * payInfo and alipayorder build the identical string, as do payWxInfo and wxpayorder. Editing
     * one of a pair leaves the other pointing at the old path.
     */
    public static String payInfo = Constant.url + "pay/alipayorder.php";//支付宝支付
    public static String payWxInfo = Constant.url + "pay/wxpayorder.php";//微信支付
    public static String order = Constant.url + "pay/order.php";//获取订单号
    public static String getCourse = Constant.url + "lesson/getList.php?cid=";//商品列表
    public static String getCourseDetail = Constant.url + "lesson/getLessonInfo.php?lid=";//商品详情
    public static String orderList = Constant.url + "lesson/orderList.php?uid=";//订单列表
    public static String delorder = Constant.url + "lesson/delorder.php?uid=";//删除订单
    public static String wxpayorder = Constant.url + "pay/wxpayorder.php";//微信支付
    public static String alipayorder = Constant.url + "pay/alipayorder.php";//支付宝支付
    public static String wordMark = Constant.url + "learn/wordmark.php";//单词标记
    public static String JdPay = Constant.url + "pay/jdpayorder.php"; //京东支付
    public static String JdBtPay = Constant.url + "pay/jdpaybt.php"; //京东礼品卡支付
    /**
     * Shares the user/ script folder with getIsFirst, showCode and getCoupon below; all four
     * expect a uid value appended.
     */
    public static String userInfo = Constant.url + "user/personalCenterList.php?uid=";//个人中心
    public static String getLevel = Constant.url + "evaluation/getUserEvaLevel.php?uid=";//评估
    /**
     * Keyed by level= rather than uid=, so the caller appends a level value; a uid, if needed,
     * would follow with &.
     */
    public static String getTest = Constant.url + "evaluation/listEvaluationTopic.php?level=";
    public static String upTest = Constant.url + "evaluation/recordEvaDetail.php?uid=";
    public static String getIsFirst = Constant.url + "user/getUserInfo.php?uid=";//是否首次充值
    public static String showCode = Constant.url + "user/InvitationList.php?uid=";//邀请码
    public static String getCoupon = Constant.url + "user/couponList.php?uid=";//获取优惠券
    public static String barriers = Constant.url + "questions/barriersList.php?uid=";//关卡
    /**
     * Keyed by id= instead of uid=, so the appended value is the barrier id.
     */
    public static String barriersById = Constant.url + "questions/getBarrierById.php?id=";//根据关卡id获取试题
    /**
     * Ends at the script with no query, like wordRecord above.
     */
    public static String uplodQuestions = Constant.url + "questions/pushAnswer.php";//提交答案
    public static String errorBookList = Constant.url + "questions/errorBarrierList.php?uid=";//错题本列表
    public static String errorDetail = Constant.url + "questions/errorBarrierDetail.php?uid=";//错题本试题详情

    public static String signList = Constant.url + "integral/signList.php?uid=";//签到列表

    public static String userSign = Constant.url + "integral/usersign.php?uid=";//个人签到

    public static String rankList = Constant.url + "integral/energyRankList.php?uid=";//排行版

    public static String ShopHome = Constant.url + "integral/shoppingList.php";//获取首页列表

    public static String Coin = Constant.url + "integral/userGoldDetail.php?uid=";//我的金币

    public static String shopPay = Constant.url + "integral/userBuyShopping.php";//支付

    public static String myVideo = Constant.url + "integral/userVideoList.php?uid=";//我的视频列表

    public static String getRecords = Constant.url + "integral/orderRecordsList.php?uid=";   //获取金币交易记录

    /**
     * The address-book calls use the uid= prefix form, except addNewAddress and editAddress, which
     * end at the script and carry no query.
     */
    public static String userAddressList = Constant.url + "user/userAddressList.php?uid=";//地址列表
    public static String setDefaultAddress = Constant.url + "user/setDefaultAddress.php?uid=";//设为默认
    public static String deleteAddress = Constant.url + "user/deleteAddress.php?uid=";//删除地址
    public static String addNewAddress = Constant.url + "user/addNewAddress.php";//添加地址
    public static String editAddress = Constant.url + "user/editAddress.php";//编辑地址

    //学习圈
    public static String circleList = Constant.url + "circle/circleList.php?uid=";
    //圈子详情
    public static String circleDetailTop = Constant.url + "circle/circleDetail.php?uid=";
    public static String circleDetailList = Constant.url + "circle/articleList.php?uid=";
    public static String userAddComment = Constant.url + "circle/userAddComment.php";//发圈
    public static String commentList = Constant.url + "circle/commentList.php?uid=";//动态评论列表
    /**
     * addLike and delLike, and AddAttentionCircle and DelAttentionCircle below, form add/remove
     * pairs on the same circle/ folder, each expecting a uid value appended.
     */
    public static String addLike = Constant.url + "circle/userAddLike.php?uid=";   //点赞
    public static String delLike = Constant.url + "circle/userDelLike.php?uid=";   //取消点赞
    public static String AddReport = Constant.url + "circle/userAddReport.php?uid=";   //举报
    public static String AddAttentionCircle = Constant.url + "circle/AddAttentionCircle.php?uid=";   //圈子关注
    public static String DelAttentionCircle = Constant.url + "circle/DelAttentionCircle.php?uid=";   //取消关注
    public static String contactInformation = Constant.url + "more/contactInformation.php";   //联系方式
    public static String userDelComment = Constant.url + "circle/userDelComment.php?uid=";   //删除评论


    //斩词
    public static String userCutWord = Constant.url + "newlearn/userCutWord.php?uid=";
    public static String userCancelCutWord = Constant.url + "newlearn/userCancelCutWord.php?uid=";
    //我的学习班
    public static String userClassList = Constant.url + "miniclass/userClassList.php?uid=";
    public static String randomClassList = Constant.url + "miniclass/randomClassList.php?uid=";
    public static String userJoinClassById = Constant.url + "miniclass/userJoinClassById.php?uid=";
    public static String classDetail = Constant.url + "miniclass/classDetail.php?uid=";
    public static String classRankDetail = Constant.url + "miniclass/classRankDetail.php?uid=";
    public static String userQuitClass = Constant.url + "miniclass/userQuitClass.php?uid=";
    public static String getClassImages = Constant.url + "miniclass/getClassImages.php";
    /**
     * Ends in a bare ?, so the caller appends the whole query itself as key=value pairs joined by
     * &, with no leading &.
     */
    public static String createClass = Constant.url + "miniclass/createClass.php?";


    //加入班级
    public static String userJoinClassByCode = Constant.url + "miniclass/userJoinClassByCode.php?uid=";


    //获取验证码
    public static String getCode = Constant.url + "user/verfity.php?mobile=";

    //再学一遍
    public static String learnAgain = Constant.url + "newlearn/learnAgain.php?uid=";
    //手动增加词书
    public static String addBookPlan = Constant.url + "newlearn/addBookPlan.php?uid=";

    /**
     * search_str= takes the search text as appended; characters such as spaces or & in it would
     * have to be URL-encoded by the caller to stay inside this one parameter.
     */
    public static String Search = Constant.url + "more/inquireWord.php?search_str=";//搜索

    public static String Guidance = Constant.url + "newlearn/addBookPlanList.php?uid=";//手动增加词书

    public static String getLesson = Constant.url + "lesson/lessonList.php";//课程购买列表


    public static String getSystemMessage = Constant.url + "more/listSysInformation.php?uid=";//系统消息
    public static String getCommentMessage = Constant.url + "more/listPrivateInformation.php?uid=";//评论消息
    public static String aboutApp = Constant.url + "more/aboutApp.php";//关于应用


    //任务巅峰
    public static String getUserDecoration = Constant.url + "task/getUserDecoration.php?uid=";
    public static String setDefaultDecoration = Constant.url + "task/setDefaultDecoration.php?uid=";
    public static String UserSignCalendarList = Constant.url + "integral/UserSignCalendarList.php?uid=";

    public static String getLevelData = Constant.url + "task/getLevelData.php";
    //签到
    public static String userPatchSign = Constant.url + "integral/userPatchSign.php?uid=";
    //任务详情
    public static String userTaskDetail = Constant.url + "task/userTaskDetail.php?uid=";
    //分享
    public static String share = Constant.url + "user/share.php?uid=";
    public static String userReceiveExtAward = Constant.url + "task/userReceiveExtAward.php?uid=";
    public static String userRead = Constant.url + "news/userRead.php?uid=";


    //提交日报
    public static String userPatchSignPost = Constant.url + "more/insertDailyReport.php";

    /**
     * Keyed by lesson_id= rather than uid=, so the lesson id is the first value appended and any
     * uid follows with &.
     */
    public static String checkUserLearnPermission = Constant.url + "lesson/checkUserLearnPermission.php?lesson_id=";//检查学习权限

    /**
     * From here to the end, every field is built on url2, except defaultAvatar, which is absolute,
     * and systemUrl, which uses url3.
     */
    public static String myLessonList = Constant.url2 + "live/myLessonList";//我的课程

    //每日练习
    public static String recommendLesson = Constant.url2 + "lesson/recommend_lesson_list";//获取当前匹配的课程
    public static String getLKCompetitionQuestions = Constant.url2 + "competition/getLKCompetitionQuestions";//获取试题
    /**
     * Despite the field name, this builds the competition/recordUserAnswer route; the
     * competition/getUserGradeData route is held by getUserGradeData1 below.
     */
    public static String getUserGradeData = Constant.url2 + "competition/recordUserAnswer";//提交答案
    public static String getUserGradeData1 = Constant.url2 + "competition/getUserGradeData";//获取成绩
    public static String recordUserSubmitTest = Constant.url2 + "competition/recordUserSubmitTest";//提交试卷
    public static String getQuestionResolveList = Constant.url2 + "competition/getQuestionResolveList";//答题记录
    public static String getUserQuestionDetailById = Constant.url2 + "competition/getUserQuestionDetailById";//答题记录

    public static String getHomeData = Constant.url2 + "Apicommon/appHome";  //首页数据接口

    //活动
    public static String postActive = Constant.url2 + "active/ac_list";
    /**
     * The activity routes all share the active/ prefix; postRecordUserAnswer and postMatchTest
     * here are separate from the same-named competition/ and lesson_question/ routes elsewhere in
     * this class.
     */
    public static String posMyTeam = Constant.url2 + "active/my_team_detail";
    public static String postCreateTeam = Constant.url2 + "active/create_team";
    public static String postGetTeamListData = Constant.url2 + "active/get_team_list_data";
    public static String postJoinTeam = Constant.url2 + "active/apply_join_team";
    public static String postSchoolListData = Constant.url2 + "active/get_school_list_data";
    public static String postTeamApply = Constant.url2 + "active/team_apply_list";
    public static String postApproveApply = Constant.url2 + "active/approve_apply";
    public static String postUserTeamLike = Constant.url2 + "active/user_operat_team_like";
    public static String postGetAcDataById = Constant.url2 + "active/getAcDataById";
    public static String postGetAcQuestions = Constant.url2 + "active/getAcQuestions";
    public static String postRecordUserAnswer = Constant.url2 + "active/recordUserAnswer";
    public static String postCheckAcList = Constant.url2 + "active/checkAcList";
    public static String postMatchTest = Constant.url2 + "active/recordUserSubmitTest";
    public static String postTeamMemberGrade = Constant.url2 + "active/getAcTeamMemberGrade";
    public static String postAcRankList = Constant.url2 + "active/AcRankList";
    public static String postUserGetPrizeList = Constant.url2 + "active/userGetPrizeList";
    public static String postGetUserAcAddress = Constant.url2 + "active/getUserAcAddress";
    public static String postCreateUserAcAddress = Constant.url2 + "active/operatUserAcAddress";
    public static String getUnLookApplyCount = Constant.url2 + "active/get_team_unlook_apply_count";
    public static String postTeamDetail = Constant.url2 + "active/get_team_detail";


    //随堂练习
    public static String postMyQuestionList = Constant.url2 + "lesson_question/my_question_list";
    public static String postQuestionGroupList = Constant.url2 + "lesson_question/question_group_list";
    public static String postLessonQuestionsByGroup = Constant.url2 + "lesson_question/getLessonQuestionsByGroup";
    /**
     * The trailing 1 separates this lesson_question/ route from postRecordUserAnswer, which
     * targets active/.
     */
    public static String postRecordUserAnswer1 = Constant.url2 + "lesson_question/recordUserAnswer";
    public static String postQuestionResolveList = Constant.url2 + "lesson_question/getQuestionResolveList";
    public static String postUserQuestionDetailById = Constant.url2 + "lesson_question/getUserQuestionDetailById";
    public static String postRecordUserSubmitTest = Constant.url2 + "lesson_question/recordUserSubmitTest";


    //单词测试规划
    public static String postGetBookLessonList = Constant.url2 + "learn/getBookLessonList";
    public static String postAddBookPlanList = Constant.url2 + "learn/addBookPlanList";
    public static String postAddBookPlan = Constant.url2 + "learn/addBookPlan";
    public static String postSetDayWords = Constant.url2 + "learn/setDayWords";
    public static String postGetBookPlanWords = Constant.url2 + "learn/getBookPlanWords";
    public static String postNextBookLesson = Constant.url2 + "learn/nextBookLesson";
    public static String postGetUserWordIdsByType = Constant.url2 + "learn/getUserWordIdsByType";
    /**
     * Built on the user/ route, although it sits among the learn/ fields.
     */
    public static String postRecordUserBasicInformation = Constant.url2 + "user/recordUserBasicInformation";
    public static String postGetUserReviewWordIds = Constant.url2 + "learn/getUserReviewWordIds";
    public static String postGetAllBookWordsByBid = Constant.url2 + "learn/getAllBookWordsByBid";


    //首页banner
    public static String postGetAdList = Constant.url2 + "ad/newGetAdList";

    //大班课
    public static String postGetPublicLessonRoomData = Constant.url2 + "live/getPublicLessonRoomData";
    public static String postGetLiveDetailById = Constant.url2 + "live/getLiveDetailById";

    //小班课
    public static String postGetClassDetailByRoomId = Constant.url2 + "jc_class/getClassDetailById";
    public static String postGetClassCurseWareData = Constant.url2 + "jc_class/getClasscCurseWareData";
    public static String postGetClassReturnVideoData = Constant.url2 + "jc_class/getClasscReturnVideoData";
    public static String postGetClassEarlyReadData = Constant.url2 + "jc_class/getClasscEarlyReadData";
    /**
     * Several jc_class/ routes in this group are built again later under other field names:
     * postAddEarlyReadComment and addEarlyReadComment hold the same string. A change to an
     * endpoint must therefore be made in each copy.
     */
    public static String postAddEarlyReadComment = Constant.url2 + "jc_class/addEarlyReadComment";
    public static String postGetClassEarlyReadCommentData = Constant.url2 + "jc_class/getClasscEarlyReadCommentData";
    public static String postGetClassEarlyReadDetail = Constant.url2 + "jc_class/getClasscEarlyReadDetail";
    public static String postUserDelEarlyReadComment = Constant.url2 + "jc_class/userDelEarlyReadComment";
    public static String postUserEarlyReadLikeOperation = Constant.url2 + "jc_class/userEarlyReadLikeOperation";

    public static String postGetClassEarlyReadMoreCommentData = Constant.url2 + "jc_class/getClasscEarlyReadMoreCommentData";
    public static String postGetClassMemberData = Constant.url2 + "jc_class/getClassMemberData";
    public static String postAddEarlyReadCommentLookRecord = Constant.url2 + "jc_class/addEarlyReadCommentLookRecord";


    //小班课新接口
    public static String newGetClassDetailById = Constant.url2 + "njc_class/getClassDetailById"; //课详情
    public static String getClassEarlyReadDetail = Constant.url2 + "njc_class/njc_getClassEarlyReadDetail"; //小班课回看详情
    public static String getClassMemberAndCommentData = Constant.url2 + "njc_class/njc_classMemberAndCommentData"; //小班课和现场的同学
    public static String getNewMyLessonList = Constant.url2 + "njc_class/myLessonList";  // 我的小班课列表
    public static String addEarlyReadComment = Constant.url2 + "jc_class/addEarlyReadComment";  // 我发表评论
    public static String getClassEarlyReadCommentData = Constant.url2 + "njc_class/njc_getClasscEarlyReadCommentData";  // 获取评论列表
    public static String userDelEarlyReadComment = Constant.url2 + "jc_class/userDelEarlyReadComment";  // 删除评论
    public static String userEarlyReadLikeOperation = Constant.url2 + "jc_class/userEarlyReadLikeOperation";  // 点赞
    public static String userCommentsList = Constant.url2 + "njc_class/userCommentsList";  // 收到的回复
    public static String njc_earlyReadStatistics = Constant.url2 + "njc_class/njc_earlyReadStatistics";  // 点赞 回复数 未读数量
    public static String njc_earlyReadRemind = Constant.url2 + "njc_class/njc_earlyReadRemind";  // 点击的回复和点赞记录
    public static String userLikeList = Constant.url2 + "njc_class/userLikeList";


    /**
     * A complete absolute address not derived from any base, so changing url or url2 leaves it
     * unchanged.
     */
    public static String defaultAvatar = "http://foo.api-one.example/jingying/word/2020/12/22/4bc3f166a6d5491d24202956f1ddf000.png";  //默认头像


    //小班课大班课录播
    public static String getClasscReturnVideoData = Constant.url2 + "jc_class/getClasscReturnVideoData";
    /**
     * This and getClasscReturnVideoData just above repeat postGetClassCurseWareData and
     * postGetClassReturnVideoData exactly.
     */
    public static String getClasscCurseWareData = Constant.url2 + "jc_class/getClasscCurseWareData";

    public static String recordUserTag = Constant.url2 + "Apicommon/recordUserTag";

    /**
     * Built on url2 under nw_user/, a third user route prefix alongside njc_user/ and user/.
     */
    public static String logoutUrl = Constant.url2 + "nw_user/nw_userDataCleanUp";//注销账号

    /**
     * Joins url3, which already ends in api/, with getSystemUrl. It is the only address built on
     * url3.
     */
    public static String systemUrl = Constant.url3 + "getSystemUrl";//获取系统地址

    public static String postrecordReviewWords = Constant.url2 + "learn/recordUserReviewWord";//单词复习

    public static String newLessonList = Constant.url2 + "lesson/new_lesson_list";
}
