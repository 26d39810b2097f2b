package com.obbeza.model.webh;

/* 提交配送信息 */
public class WebH_11 extends WebH {}
