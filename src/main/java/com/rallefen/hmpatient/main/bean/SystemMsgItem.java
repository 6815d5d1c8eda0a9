package com.rallefen.hmpatient.main.bean;

/**
 * desc   : 系统消息的item实体
 */
public class SystemMsgItem {
}
