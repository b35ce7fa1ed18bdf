-- 微信代理 bcaweixin 的演示企业（库 bcawx 的表由代理第一次启动时按映射建立）：公众号 gh_demo 映射到企业 demo；
-- 命令 hello（及 hi、你好）、菜单键 KEY_FLOW 和关注启动流程 weixin-reply，wait、news 启动 weixin-wait、weixin-news；
-- 文字“价格”有固定回复，其余文字回复缺省内容；模板 TM0001 有参数 keyword1。
insert into WX_ENP_REG (ENP_CODE, ENP_NAME, IDX, ENABLE, STATE_ENABLE, MSG_REPLY_TYPE, DEFAULT_REPLY_CONTENT, ATTENSION_RES_TYPE, ATTENSION_RES_TEXT) values ('demo', '演示企业', 0, true, true, 'Text', '请发送 hello 试试', 'BcaFlow', 'weixin-reply');
insert into WX_OPENID_ENP_MAP (WX_OPEN_ID, ENP_CODE, ENP_NAME, MAP_ENABLE) values ('gh_demo', 'demo', '演示企业', true);
insert into WX_CMD_FLOW_MAP (WX_COMMAND_FLOW_MAP_SRL, ENP_CODE, MAIN_COMMAND, SYNONYMS, WF_FLOW_NAME, ENABLE) values (1, 'demo', 'hello', 'hi,你好', 'weixin-reply', true);
insert into WX_CMD_FLOW_MAP (WX_COMMAND_FLOW_MAP_SRL, ENP_CODE, MAIN_COMMAND, WF_FLOW_NAME, ENABLE) values (2, 'demo', 'wait', 'weixin-wait', true);
insert into WX_CMD_FLOW_MAP (WX_COMMAND_FLOW_MAP_SRL, ENP_CODE, MAIN_COMMAND, WF_FLOW_NAME, ENABLE) values (3, 'demo', 'news', 'weixin-news', true);
insert into WX_REPLY_DICT (ENP_CODE, WX_DICT_ITEM_SERIAL, DICT_INPUT, IS_REGX, REPLY_TEXT, IDX) values ('demo', 1, '价格', false, '价格请见官网', 0);
insert into WX_ENP_MITEM (ENP_CODE, MITEM_NAME, MITEM_TEXT, KEY_BY_WEIXIN, MITEM_LEVEL, REPLY_TYPE, REPLY_RES_TEXT, IDX) values ('demo', 'flow', '流程回复', 'KEY_FLOW', 1, 'BcaFlow', 'weixin-reply', 0);
insert into WX_ENP_MITEM (ENP_CODE, MITEM_NAME, MITEM_TEXT, KEY_BY_WEIXIN, MITEM_LEVEL, REPLY_TYPE, REPLY_RES_TEXT, IDX) values ('demo', 'about', '关于我们', 'KEY_ABOUT', 1, 'Text', '演示企业，欢迎光临', 1);
insert into WX_TEMPLATE_INFO (TEMPLATE_ID, ENP_CODE, TEMPLATE_TITLE, DEFAULT_TOPCOLOR) values ('TM0001', 'demo', '发货通知', '#FF0000');
insert into WX_TEMPLATE_ARG (COLUMN_NAME, TEMPLATE_ID, ENP_CODE, DEFAULT_VALUE, DEFAULT_COLOR) values ('keyword1', 'TM0001', 'demo', '订单号', '#173177');
insert into WX_TEMPLATE_ARG (COLUMN_NAME, TEMPLATE_ID, ENP_CODE, DEFAULT_VALUE, DEFAULT_COLOR) values ('remark', 'TM0001', 'demo', '谢谢惠顾', '#173177');
