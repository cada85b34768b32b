package com.renvozo.library.appcia.director

/**
 * 主进程指挥家：使用 BaseDirector 的全部服务
 */
class Director : BaseDirector()
