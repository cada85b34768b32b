/*
 * Lists the modules whose moduleName is sent by ModuleEnterReporter as the "module" value.
 */
package com.renvozo.library.appcia.event

enum class ModuleType(val moduleName: String) {

    Beauty("Beauty"),//美颜

    CloudService("CloudService"),//云服务

    Camera("Camera"),

    Puzzle("Puzzle"),

    VideoEdit("VideoEdit"),

    VideoBeauty("VideoBeauty"),

    Retouch("Retouch"),

    Video("Video"),

    Poster("Poster")//海报
}
