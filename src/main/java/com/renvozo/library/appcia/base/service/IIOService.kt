package com.renvozo.library.appcia.base.service

/**
 * IO 监控服务
 */
interface IIOService
