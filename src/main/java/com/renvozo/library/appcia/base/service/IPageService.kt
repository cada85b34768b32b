package com.renvozo.library.appcia.base.service

/**
 * 页面监控服务
 */
interface IPageService
