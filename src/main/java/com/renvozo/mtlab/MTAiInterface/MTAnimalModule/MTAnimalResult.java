/*
 * Holds one pet-detection pass: a normalize flag, the detected animals, the data size, the
 * orientation and the run time. Cloning gives the copy its own size and its own copy of each
 * animal.
 */
package com.renvozo.mtlab.MTAiInterface.MTAnimalModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 宠物识别结果类
 */
public class MTAnimalResult implements Cloneable {

    public boolean normalize;
    //检测到的宠物结构
    public MTAnimal[] animals;
    //数据对应的尺寸
    public MTAiEngineSize size;
    // 图像选择信息 0: 代表不用旋转
    public int orientation;
    //耗时信息
    public float runTime;

    /**
     * Each animal is copied through MTAnimal.clone, which also copies its box and points. An empty
     * animals array stays shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        MTAnimalResult obj = (MTAnimalResult)super.clone();
        if (obj != null) {
            if (this.size != null) {
                obj.size = new MTAiEngineSize(this.size.width, this.size.height);
            }
            if (this.animals != null && this.animals.length > 0) {
                MTAnimal[] items = new MTAnimal[this.animals.length];
                for (int i = 0; i < this.animals.length; ++i) {
                    items[i] = (MTAnimal)this.animals[i].clone();
                }
                obj.animals = items;
            }
        }
        return obj;
    }
}
